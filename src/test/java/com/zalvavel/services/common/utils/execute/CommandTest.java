/*
 * Tests that Command joins its name and arguments with single spaces; an argument containing a
 * space, such as my app.apk, is not quoted.
 */
package com.zalvavel.services.common.utils.execute;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class CommandTest {

    @Test
    void nameAndArgumentsAreJoinedWithSpaces() {
        Command command = new Command("adb");
        assertEquals("adb", command.getAsString());
        command.addArg("install");
        command.addArgs(List.of("-r", "my app.apk"));
        assertEquals("adb install -r my app.apk", command.getAsString());
    }
}

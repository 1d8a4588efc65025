/*
 * Tests that SshOutput reports error output only when its error list has entries; an empty or null
 * error list counts as none, whatever the standard output holds.
 */
package com.zalvavel.services.common.utils.ssh;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class SshOutputTest {

    @Test
    void onlyANonEmptyErrorListCountsAsErrorOutput() {
        assertTrue(new SshOutput(List.of(), List.of("permission denied")).hasErrorOutput());
        assertFalse(new SshOutput(List.of("ok"), List.of()).hasErrorOutput());
        assertFalse(new SshOutput(List.of("ok"), null).hasErrorOutput());
    }
}

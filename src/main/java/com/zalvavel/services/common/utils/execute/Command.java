/*
 * Holds a program name, an ordered list of arguments and a quoting flag, and renders them as one
 * space-separated string. Arguments are appended in call order. getArgs returns the live list, so
 * changes a caller makes to it show up in getAsString. The quoting flag defaults to true and is
 * only stored here, then read back through shouldHandleQuoting.
 */
package com.zalvavel.services.common.utils.execute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class Command {

    private String name;
    private List<String> args;
    private boolean handleQuoting = true;

    public Command(final String name) {
        this.name = name;
        this.args = new ArrayList<>();
    }

    public Command(final String name, final boolean handleQuoting) {
        this.name = name;
        this.handleQuoting = handleQuoting;
        this.args = new ArrayList<>();
    }

    public void setHandleQuoting(final boolean handleQuoting) {
        this.handleQuoting = handleQuoting;
    }

    public boolean shouldHandleQuoting() {
        return handleQuoting;
    }

    public String getName() {
        return name;
    }

    public List<String> getArgs() {
        return args;
    }

    public void addArg(final String arg) {
        args.add(arg);
    }

    public void addArgs(final Collection<String> args) {
        this.args.addAll(args);
    }

    /**
     * The name and arguments are joined with single spaces and no quoting, whatever handleQuoting
     * says. For example, name "ls" with args "-l" and "/tmp" gives "ls -l /tmp". A null name or
     * argument appears as "null".
     */
    public String getAsString() {
        final List<String> command = new ArrayList<>();
        command.add(name);
        command.addAll(args);

        return command.stream().collect(Collectors.joining(" "));
    }

    @Override
    public String toString() {
        return "ShellCommand{" +
                "name='" + name + '\'' +
                ", args=" + args +
                '}';
    }

}

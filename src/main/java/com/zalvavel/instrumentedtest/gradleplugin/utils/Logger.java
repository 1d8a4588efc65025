package com.zalvavel.instrumentedtest.gradleplugin.utils;

/**
 * Console output of the plugin, on standard output. Colours are ANSI escape sequences given by the
 * callers; each coloured line is reset to the default colour at its end. Debug lines are printed
 * only while DEBUG is set.
 */
public final class Logger {

    private static final String RESET = "\u001B[0m";
    private static final String RED = "\u001B[38;5;175m";
    private static final String GREY = "\u001B[38;5;244m";
    private static final String DEBUG_PREFIX = "[DEBUG] ";

    /**
     * Read anew on every call, so setting it takes effect for all later lines.
     */
    public static boolean DEBUG = false;

    private Logger() {
    }

    public static void log(String message) {
        System.out.println(message);
    }

    public static void log(String message, String ansiColour) {
        System.out.println(ansiColour + message + RESET);
    }

    public static void logDebug(String message) {
        if (DEBUG) {
            System.out.println(DEBUG_PREFIX + message);
        }
    }

    /**
     * Each "{}" in the format takes the next argument, in order; placeholders beyond the arguments
     * stay as they are, arguments beyond the placeholders are dropped.
     */
    public static void logDebug(String format, Object... args) {
        if (DEBUG) {
            System.out.println(DEBUG_PREFIX + formatMessage(format, args));
        }
    }

    /**
     * Prints the throwable's message in red; the stack trace follows only in debug mode.
     */
    public static void logError(Throwable throwable) {
        // Prints the throwable's toString, so the class name comes first, e.g. "Error:
        // java.io.IOException: disk full".
        System.out.println(RED + "Error: " + throwable + RESET);
        if (DEBUG) {
            throwable.printStackTrace(System.out);
        }
    }

    /**
     * Prints the message meant for the user in red, then the detailed message in grey.
     */
    public static void logError(String userMessage, String detailedMessage) {
        System.out.println(RED + userMessage + RESET);
        // A null detail prints no line rather than the word "null".
        if (detailedMessage != null) {
            System.out.println(GREY + detailedMessage + RESET);
        }
    }

    static String formatMessage(String format, Object... args) {
        // With no arguments the format is returned unchanged, so a "{}" in it is printed as
        // written.
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        StringBuilder sb = new StringBuilder();
        int argIndex = 0;
        int start = 0;
        int placeholder;
        // E.g. ("a {} b {}", 1) gives "a 1 b {}", and ("{}", 1, 2) gives "1"; a null argument
        // prints as "null".
        while (argIndex < args.length && (placeholder = format.indexOf("{}", start)) >= 0) {
            sb.append(format, start, placeholder).append(args[argIndex++]);
            start = placeholder + 2;
        }
        sb.append(format.substring(start));
        return sb.toString();
    }
}

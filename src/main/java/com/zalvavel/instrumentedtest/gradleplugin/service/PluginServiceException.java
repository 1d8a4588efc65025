package com.zalvavel.instrumentedtest.gradleplugin.service;

/**
 * A plugin service run that ended in a way that fails the build.
 */
public class PluginServiceException extends Exception {

    /**
     * Holds only a message, no cause, so the message must say on its own why the build fails.
     */
    public PluginServiceException(String message) {
        super(message);
    }
}

package com.zalvavel.services.common.concurrent.runnable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a named runnable that provides logging facility for any runtime exceptions (both Exception and Error)
 * thrown by the inner delegated runnable
 */
public class LoggedRunnable extends DelegatableRunnable {

    private static final Logger logger = LoggerFactory.getLogger(LoggedRunnable.class);

    private String runnableName;

    public LoggedRunnable(Runnable delegateRunnable, String runnableName) {
        super(delegateRunnable);
        this.runnableName = runnableName;
    }

    /**
     * Always returns true, so logging never stops the exception from reaching the caller.
     */
    @Override
    protected boolean handleException(Exception e) {
        super.handleException(e);

        logger.warn("Un-expected runnable exception (Runnable: " + runnableName + ")", e);

        return true;
    }

    @Override
    protected void handleError(Error e) {
        super.handleError(e);

        logger.error("Un-expected runnable error (Runnable: " + runnableName + ")", e);
    }

    @Override
    public String toString() {
        return "LoggedRunnable{" +
                "runnableName='" + runnableName + '\'' +
                "} " + super.toString();
    }
}

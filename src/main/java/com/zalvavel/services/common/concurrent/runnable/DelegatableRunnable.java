/*
 * Wraps another Runnable and runs it between two hooks, so subclasses can add work before and
 * after it and choose how failures are handled. run calls doBeforeDelegation, then the delegate,
 * then doAfterDelegation in a finally block. Exceptions go to handleException, whose return value
 * decides whether they are rethrown. Errors go to handleError and are always rethrown.
 */
package com.zalvavel.services.common.concurrent.runnable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a delegatable runnable that executes before and after the delegation to the inner delegated runnable
 */
public abstract class DelegatableRunnable implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(DelegatableRunnable.class);

    protected Runnable delegateRunnable;

    public DelegatableRunnable(Runnable delegateRunnable) {
        this.delegateRunnable = delegateRunnable;
    }

    @Override
    public void run() {
        // Called outside the try, so if it throws, neither the delegate nor doAfterDelegation
        // runs.
        doBeforeDelegation();

        try {
            delegateRunnable.run();
        } catch (Exception e) {
            boolean reThrowException = handleException(e);

            if (reThrowException) {
                throw e;
            }
        } catch (Error e) {
            handleError(e);

            throw e;
        } finally {
            doAfterDelegation();
        }
    }

    protected void doBeforeDelegation() {
    }

    protected boolean handleException(Exception e) {
        return true;
    }

    protected void handleError(Error e) {
    }

    protected void doAfterDelegation() {
    }

    @Override
    public String toString() {
        return "DelegatableRunnable{" +
                "delegateRunnable=" + delegateRunnable +
                '}';
    }
}

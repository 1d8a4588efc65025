/*
 * Appends a postfix to the current thread's name while the delegate runs, then restores the
 * previous name. doBeforeDelegation saves the old name in a ThreadDetails and renames the thread.
 * doAfterDelegation runs from the base class's finally block, so it sets the saved name back even
 * when the delegate throws. The saved details sit in an instance field between the two hooks,
 * which ties an instance to one run at a time.
 */
package com.zalvavel.services.common.concurrent.runnable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a named runnable that adds the runnable name to the active thread name
 */
public class NamedRunnable extends DelegatableRunnable {

    private static final Logger logger = LoggerFactory.getLogger(NamedRunnable.class);

    private static final String NAME_SEPARATOR = "-";

    /**
     * Defaults to the runtime class's simple name, so a subclass instance uses the subclass name.
     * On a thread named "pool-1-thread-3", a plain NamedRunnable gives
     * "pool-1-thread-3-NamedRunnable".
     */
    private String threadNamePostfix = getClass().getSimpleName();
    private ThreadDetails threadDetails;

    public NamedRunnable(Runnable delegateRunnable) {
        super(delegateRunnable);
    }

    public NamedRunnable(Runnable delegateRunnable, String threadNamePostfix) {
        super(delegateRunnable);
        this.threadNamePostfix = threadNamePostfix;
    }

    @Override
    protected void doBeforeDelegation() {
        super.doBeforeDelegation();

        threadDetails = initThreadExecutionDetails();
    }

    @Override
    protected void doAfterDelegation() {
        super.doAfterDelegation();

        resetThreadExecutionDetails(threadDetails);
    }

    private ThreadDetails initThreadExecutionDetails() {
        //Change thread name
        Thread currentThread = Thread.currentThread();

        String name = currentThread.getName();

        ThreadDetails threadDetails = new ThreadDetails(name);

        String newName = name + NAME_SEPARATOR + threadNamePostfix;
        // The trace check skips building the message string when trace logging is off.
        if (logger.isTraceEnabled()) {
            logger.trace("Changing thread name to " + newName);
        }
        currentThread.setName(newName);

        return threadDetails;
    }

    private void resetThreadExecutionDetails(ThreadDetails threadDetails) {
        Thread currentThread = Thread.currentThread();

        String oldName = threadDetails.getName();
        if (logger.isTraceEnabled()) {
            logger.trace("Resetting thread name to " + oldName);
        }
        currentThread.setName(oldName);
    }

    /**
     * Returns the postfix, not the thread's current name.
     */
    public String getName() {
        return threadNamePostfix;
    }

    @Override
    public String toString() {
        return "NamedRunnable{" +
                "threadNamePostfix='" + threadNamePostfix + '\'' +
                ", threadDetails=" + threadDetails +
                "} " + super.toString();
    }

}

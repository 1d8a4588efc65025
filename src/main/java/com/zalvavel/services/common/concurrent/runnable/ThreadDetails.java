package com.zalvavel.services.common.concurrent.runnable;

/**
 * What is kept of a thread before a runnable changes it, so it can be restored afterwards.
 */
public class ThreadDetails {

    /**
     * Only the name is kept, so only the name can be restored.
     */
    private final String name;

    public ThreadDetails(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ThreadDetails{" +
                "name='" + name + '\'' +
                '}';
    }
}

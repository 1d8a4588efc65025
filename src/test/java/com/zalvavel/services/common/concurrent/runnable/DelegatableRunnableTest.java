/*
 * Tests DelegatableRunnable and two of its subclasses. Recording logs each hook call into the
 * shared calls list, and takeCalls drains that list between steps, so each assertion sees only the
 * hooks of one run. The tests fix the hook order, how exceptions and errors reach their handlers,
 * and how LoggedRunnable and NamedRunnable behave on success and on failure.
 */
package com.zalvavel.services.common.concurrent.runnable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DelegatableRunnableTest {

    private final List<String> calls = new ArrayList<>();

    class Recording extends DelegatableRunnable {
        /**
         * Value that handleException returns: true makes run rethrow the exception, false swallows
         * it.
         */
        private final boolean rethrow;

        Recording(Runnable delegate, boolean rethrow) {
            super(delegate);
            this.rethrow = rethrow;
        }

        @Override
        protected void doBeforeDelegation() {
            calls.add("before");
        }

        @Override
        protected boolean handleException(Exception e) {
            calls.add("exception " + e.getMessage());
            return rethrow;
        }

        @Override
        protected void handleError(Error e) {
            calls.add("error " + e.getMessage());
        }

        @Override
        protected void doAfterDelegation() {
            calls.add("after");
        }
    }

    /**
     * Copies and then clears the log so the next run starts from an empty list.
     */
    private List<String> takeCalls() {
        List<String> taken = new ArrayList<>(calls);
        calls.clear();
        return taken;
    }

    @Test
    void hooksRunInOrderAndFailuresGoThroughTheHandlers() {
        new Recording(() -> calls.add("run"), true).run();
        assertEquals(List.of("before", "run", "after"), takeCalls());
        // With rethrow false the exception is handled and run returns normally, yet the after hook
        // still runs.
        new Recording(() -> { throw new IllegalStateException("dropped"); }, false).run();
        assertEquals(List.of("before", "exception dropped", "after"), takeCalls());
        assertThrows(IllegalStateException.class, () -> new Recording(() -> { throw new IllegalStateException("kept"); }, true).run());
        assertEquals(List.of("before", "exception kept", "after"), takeCalls());
        // An Error goes to handleError and is rethrown even with rethrow false, and the after hook
        // still runs.
        assertThrows(Error.class, () -> new Recording(() -> { throw new Error("fatal"); }, false).run());
        assertEquals(List.of("before", "error fatal", "after"), takeCalls());
    }

    @Test
    void loggedRunnableRethrowsWhatItLogs() {
        IllegalStateException failure = new IllegalStateException("upload failed");
        // assertSame checks that the very object thrown by the delegate is rethrown, not a wrapper
        // around it.
        assertSame(failure, assertThrows(IllegalStateException.class, () -> new LoggedRunnable(() -> { throw failure; }, "upload").run()));
        Error error = new Error("fatal");
        assertSame(error, assertThrows(Error.class, () -> new LoggedRunnable(() -> { throw error; }, "upload").run()));
    }

    @Test
    void namedRunnableRenamesTheThreadOnlyWhileItRuns() {
        String original = Thread.currentThread().getName();
        // The thread name becomes the current name, a dash and the given name, or NamedRunnable
        // when no name is given.
        new NamedRunnable(() -> calls.add(Thread.currentThread().getName()), "Upload").run();
        new NamedRunnable(() -> calls.add(Thread.currentThread().getName())).run();
        assertEquals(List.of(original + "-Upload", original + "-NamedRunnable"), takeCalls());
        assertEquals(original, Thread.currentThread().getName());
        assertThrows(IllegalStateException.class, () -> new NamedRunnable(() -> { throw new IllegalStateException(); }).run());
        // The old name is restored even when the delegate throws.
        assertEquals(original, Thread.currentThread().getName());
    }
}

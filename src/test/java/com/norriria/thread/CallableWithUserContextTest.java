/*
 * Checks that CallableWithUserContext carries a user-context stack to another thread.
 * UserContextHolder keeps a stack per thread, so a plain task on the executor sees an empty
 * holder, while the wrapped task sees the submitter's stack. A later plain task on the same pooled
 * thread is empty again.
 */
package com.norriria.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norriria.usercontext.UserContextHolder;
import com.norriria.usercontext.UserContextImpl;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;

class CallableWithUserContextTest {

    @Test
    void theSubmittersStackIsInstalledOnTheExecutingThread() throws Exception {
        // A single-thread executor runs all three tasks on one thread, so each check looks at the
        // same thread's holder.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            UserContextHolder.setUserContext(new UserContextImpl("acme", "alice", "token"));
            assertTrue(executor.submit(UserContextHolder::isUserContextEmpty).get());
            Callable<String> read = () -> UserContextHolder.getCurrentUserContext().getTenantId() + "/" + UserContextHolder.getCurrentUserContext().getUserId();
            // The stack is read on the test thread when the wrapper is built, and the wrapper
            // installs it around the call on the executor thread.
            assertEquals("acme/alice", executor.submit(new CallableWithUserContext<>(UserContextHolder.getUserContextStack(), read)).get());
            // the pooled thread does not keep the submitter's contexts for later work
            assertTrue(executor.submit(UserContextHolder::isUserContextEmpty).get());
        } finally {
            executor.shutdownNow();
            // Clears the test thread's own stack, which was set at the start.
            UserContextHolder.removeUserContext();
        }
    }
}

package com.norriria.thread;

import com.norriria.usercontext.UserContext;
import com.norriria.usercontext.UserContextHolder;

import java.util.Stack;
import java.util.concurrent.Callable;

/**
 * Runs a callable with a captured user-context stack installed on the executing thread, so work
 * handed to another thread sees the submitter's contexts.
 */
public class CallableWithUserContext<V> implements Callable<V> {

    private Stack<UserContext> userContextStack;
    private final Callable<V> callable;

    public CallableWithUserContext(Stack<UserContext> userContextStack, Callable<V> callable) {
        this.userContextStack = userContextStack;
        this.callable = callable;
    }

    @Override
    public V call() throws Exception {
        // The stack is installed before the call and the thread's own stack is put back after
        // it, so a pooled thread does not keep the submitter's contexts.
        Stack<UserContext> previousUserContextStack = UserContextHolder.getUserContextStack();
        UserContextHolder.setUserContextStack(userContextStack);

        try {
            return callable.call();
        } finally {
            UserContextHolder.setUserContextStack(previousUserContextStack);
        }
    }
}

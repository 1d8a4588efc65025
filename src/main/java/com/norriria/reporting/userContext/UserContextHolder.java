package com.norriria.reporting.userContext;

import com.norriria.authentication.AuthenticatorUtils;
import com.norriria.common.log.LoggingUtils;
import com.norriria.common.spring.SpringContextBridge;

import java.util.ListIterator;
import java.util.Objects;
import java.util.Stack;

/**
 * This class holds the UserContext stack in a thread local variable
 */
public final class UserContextHolder {

    private UserContextHolder() {
    }

    /**
     * Per-thread stack. Index 0 is the context that started the operation, and the top is the most
     * recently pushed one. Threads never share a stack.
     */
    private static final ThreadLocal<Stack<UserContext>> HOLDER = new ThreadLocal<>();

    public static boolean isUserContextEmpty() {
        Stack<UserContext> stack = HOLDER.get();

        return stack == null || stack.isEmpty();
    }

    /**
     * This will return the current used UserContext.
     * If we have at least 2 contexts, and the two top ones have same tenantId and different userId, we would like to get the user, so we would have its roles.
     *
     * @return current user context
     * @throws com.norriria.reporting.userContext.UserContextStackEmptyException - when userContext stack is empty
     */
    public static UserContext getCurrentUserContext() {
        Stack<UserContext> stack = HOLDER.get();
        if (stack == null || stack.isEmpty()) {
            throw new UserContextStackEmptyException();
        }

        if (stack.size() == 1) { // if there is one context, that is the one
            return stack.peek();
        }
        // Looked up from Spring on every call with two or more contexts, so the application
        // context must be running by then.
        AuthenticatorUtils authenticatorUtils = SpringContextBridge.getBean(AuthenticatorUtils.class);

        // Get the internal user representing Perfecto Integration
        String integrationUser = authenticatorUtils.getIntegrationUser();

        // Walk from the top down while the tenant equals the top's tenant. The first context whose
        // user is not the integration user wins, so its roles apply. Example: [A/u1, B/u2,
        // B/integration] gives B/u2, while [A/u1, B/integration] stops at A and falls back to the
        // top, B/integration.
        ListIterator<UserContext> iterator = stack.listIterator(stack.size());
        String currentTenantId = stack.peek().getTenantId();

        while (iterator.hasPrevious()) {
            UserContext el = iterator.previous();
            if (!el.getTenantId().equals(currentTenantId)) {
                break;
            } else if (!Objects.equals(integrationUser, el.getUserId())) {
                return el;
            }
        }

        return getTopUserContext();
    }

    /**
     * This will return a copy of the actual user, at the bottom of the stack.
     * The actual user is the one who actually starts the operation.
     *
     * @return the actual user context as copied
     * @throws com.norriria.reporting.userContext.UserContextStackEmptyException - when userContext stack is empty
     */
    public static UserContext getActualUserContext() {
        Stack<UserContext> stack = HOLDER.get();
        if (stack == null || stack.isEmpty()) {
            throw new UserContextStackEmptyException();
        }
        // Callers get a copy, so setters on it leave the stacked context unchanged. TenantInfo is
        // still shared by reference.
        return copyUserContext(stack.elementAt(0)); // the first is the one which started it
    }

    public static void setUserContext(UserContext userContext) {
        // Replaces the whole stack with this single context, discarding any nested contexts pushed
        // earlier.
        cleanUserContext();

        pushUserContext(userContext);
    }

    private static void cleanUserContext() {
        Stack<UserContext> stack = HOLDER.get();
        if (stack != null) {
            stack.clear();
        }
        cleanLogThreadLocals();
    }

    public static void removeUserContext() {
        cleanUserContext();
        // Clearing first also unsets the MDC keys. remove() then drops the thread-local, so a
        // pooled thread keeps no stack.
        HOLDER.remove();
    }

    /**
     * @return the top user context
     * @throws com.norriria.reporting.userContext.UserContextStackEmptyException - when userContext stack is empty
     */
    public static UserContext getTopUserContext() {
        Stack<UserContext> stack = HOLDER.get();
        if (stack == null || stack.isEmpty()) {
            throw new UserContextStackEmptyException();
        }
        return stack.peek();
    }

    public static void pushUserContext(UserContext userContext) {
        if (userContext == null) {
            throw new IllegalArgumentException("Cannot push <null> UserContext");
        }

        Stack<UserContext> stack = HOLDER.get();
        if (stack == null) {
            stack = new Stack<>();
            HOLDER.set(stack);
        }

        stack.push(userContext);
        // The logging MDC always reflects the top of the stack.
        pushLogThreadLocals(userContext);
    }

    public static void popUserContext() {
        Stack<UserContext> stack = HOLDER.get();
        if (stack == null || stack.isEmpty()) {
            throw new UserContextStackEmptyException();
        }
        stack.pop();
        // After a pop, the MDC is set back to the new top, or cleared when nothing remains.
        if (stack.isEmpty()) {
            cleanLogThreadLocals();
        } else {
            pushLogThreadLocals(stack.peek());
        }
    }

    public static void setUserContextStack(Iterable<UserContext> userContexts) {
        // Iteration order is push order: the first element becomes the bottom (actual user) and
        // the last becomes the top. An empty iterable leaves the thread with no stack.
        removeUserContext();
        for (UserContext userContext : userContexts) {
            pushUserContext(userContext);
        }
    }

    public static Stack<UserContext> getUserContextStack() {
        Stack<UserContext> stack = HOLDER.get();
        // Returns copies in bottom-to-top order. It is never null, and it is empty when the thread
        // has no stack.
        Stack<UserContext> result = new Stack<>();
        if (stack != null) {
            for (UserContext userContext : stack) {
                result.add(copyUserContext(userContext));
            }
        }
        return result;
    }

    private static UserContextImpl copyUserContext(UserContext userContext) {
        return new UserContextImpl(userContext);
    }

    private static void pushLogThreadLocals(UserContext userContext) {
        LoggingUtils.setTenantIdMDC(userContext.getTenantId());
        LoggingUtils.setUserIdMDC(userContext.getUserId());
    }

    private static void cleanLogThreadLocals() {
        LoggingUtils.unsetTenantIdMDC();
        LoggingUtils.unsetUserIdMDC();
    }
}

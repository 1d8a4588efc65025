/*
 * Every read returns a newly converted copy. Calling setAccessToken or setOfflineToken on a
 * returned context therefore does not change what the holder keeps until the context is stored
 * again with setUserContext or pushUserContext. The reporting holder's empty-stack exception is
 * translated into this package's UserContextStackEmptyException for the current, actual and top
 * reads and for pop. The other methods pass through without translation.
 */
package com.norriria.usercontext;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Delegates to the reporting-core com.norriria.reporting.userContext.UserContextHolder,
 * converting between the reporting user contexts and {@link UserContext}.
 */
public final class UserContextHolder {

    /**
     * Only static methods are offered, so no instances are created.
     */
    private UserContextHolder() {
    }

    public static boolean isUserContextEmpty() {
        return com.norriria.reporting.userContext.UserContextHolder.isUserContextEmpty();
    }

    public static UserContext getCurrentUserContext() {
        try {
            com.norriria.reporting.userContext.UserContext currentUserContext = com.norriria.reporting.userContext.UserContextHolder.getCurrentUserContext();
            return UserContextConverter.copyReportingUserContextToPerfecto(currentUserContext);
        } catch (com.norriria.reporting.userContext.UserContextStackEmptyException e) {
            throw new UserContextStackEmptyException();
        }
    }

    public static UserContext getActualUserContext() {
        try {
            com.norriria.reporting.userContext.UserContext actualUserContext = com.norriria.reporting.userContext.UserContextHolder.getActualUserContext();
            return UserContextConverter.copyReportingUserContextToPerfecto(actualUserContext);
        } catch (com.norriria.reporting.userContext.UserContextStackEmptyException e) {
            throw new UserContextStackEmptyException();
        }
    }

    public static void setUserContext(UserContext userContext) {
        com.norriria.reporting.userContext.UserContextHolder.setUserContext(UserContextConverter.copyPerfectoUserContextToReporting(userContext));
    }

    public static void removeUserContext() {
        com.norriria.reporting.userContext.UserContextHolder.removeUserContext();
    }

    public static UserContext getTopUserContext() {
        try {
            com.norriria.reporting.userContext.UserContext topUserContext = com.norriria.reporting.userContext.UserContextHolder.getTopUserContext();

            return UserContextConverter.copyReportingUserContextToPerfecto(topUserContext);
        } catch (com.norriria.reporting.userContext.UserContextStackEmptyException e) {
            throw new UserContextStackEmptyException();
        }
    }

    public static void pushUserContext(UserContext userContext) {
        com.norriria.reporting.userContext.UserContextHolder.pushUserContext(UserContextConverter.copyPerfectoUserContextToReporting(userContext));
    }

    public static void popUserContext() {
        try {
            com.norriria.reporting.userContext.UserContextHolder.popUserContext();
        } catch (com.norriria.reporting.userContext.UserContextStackEmptyException e) {
            throw new UserContextStackEmptyException();
        }
    }

    /**
     * Elements are converted in iteration order, and a null element becomes a null entry in the
     * list handed to the reporting holder.
     */
    public static void setUserContextStack(Iterable<UserContext> userContexts) {
        List<com.norriria.reporting.userContext.UserContext> reportingUserContexts = new ArrayList<>();
        for (UserContext userContext : userContexts) {
            reportingUserContexts.add(UserContextConverter.copyPerfectoUserContextToReporting(userContext));
        }

        com.norriria.reporting.userContext.UserContextHolder.setUserContextStack(reportingUserContexts);
    }

    /**
     * Never returns null; an absent reporting stack yields an empty one. A Stack iterates from
     * bottom to top and add appends, so the copy keeps the same order. For example, contexts A
     * then B pushed give [A, B] with B on top. CallableWithUserContext uses this copy to save a
     * thread's stack and restore it after a task.
     */
    public static Stack<UserContext> getUserContextStack() {
        Stack<com.norriria.reporting.userContext.UserContext> userContextStack = com.norriria.reporting.userContext.UserContextHolder.getUserContextStack();
        Stack<UserContext> result = new Stack<>();
        if (userContextStack != null) {
            for (com.norriria.reporting.userContext.UserContext userContext : userContextStack) {
                result.add(UserContextConverter.copyReportingUserContextToPerfecto(userContext));
            }
        }
        return result;
    }

}

package com.norriria.common.log;

import org.slf4j.MDC;

/**
 * Keeps the tenant and user of the current thread in the slf4j MDC, so log patterns can print them
 * with %X{tenantId} and %X{userId}.
 */
public final class LoggingUtils {

    public static final String TENANT_ID_MDC_KEY = "tenantId";
    public static final String USER_ID_MDC_KEY = "userId";

    private LoggingUtils() {
    }

    /**
     * A null tenant id removes the key.
     */
    public static void setTenantIdMDC(String tenantId) {
        // MDC values are per thread and stay until removed, so pooled threads carry them into
        // later work unless unset.
        setMDC(TENANT_ID_MDC_KEY, tenantId);
    }

    /**
     * A null user id removes the key.
     */
    public static void setUserIdMDC(String userId) {
        setMDC(USER_ID_MDC_KEY, userId);
    }

    public static void unsetTenantIdMDC() {
        MDC.remove(TENANT_ID_MDC_KEY);
    }

    public static void unsetUserIdMDC() {
        MDC.remove(USER_ID_MDC_KEY);
    }

    private static void setMDC(String key, String value) {
        // Removing keeps the key out of the map instead of mapping it to null.
        if (value == null) {
            MDC.remove(key);
        } else {
            MDC.put(key, value);
        }
    }
}

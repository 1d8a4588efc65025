/*
 * Copies user contexts field by field between this package's types and the reporting package's
 * types, in both directions, including the nested tenant info. Each method maps a null input to
 * null and otherwise builds a new object. Tenant id, user id and access token go through the
 * constructor, and every other field is set afterwards. A field added to either side has to be
 * copied in both directions, or it is lost whenever a context passes through UserContextHolder.
 */
package com.norriria.usercontext;

class UserContextConverter {
    /**
     * Used whenever a context is stored into the reporting holder, either through set, push or a
     * whole stack.
     */
    static com.norriria.reporting.userContext.UserContextImpl copyPerfectoUserContextToReporting(UserContext currentUserContext) {
        com.norriria.reporting.userContext.UserContextImpl userContext = null;
        if (currentUserContext != null) {
            userContext = new com.norriria.reporting.userContext.UserContextImpl(
                    currentUserContext.getTenantId(),
                    currentUserContext.getUserId(),
                    currentUserContext.getAccessToken());
            userContext.setFirstName(currentUserContext.getFirstName());
            userContext.setLastName(currentUserContext.getLastName());
            userContext.setOfflineToken(currentUserContext.getOfflineToken());
            // The setter receives the set exactly as the getter returned it.
            userContext.setRoles(currentUserContext.getRoles());
            // The tenant info is carried over so it survives a round trip through the holder.
            userContext.setTenantInfo(copyPerfectoTenantInfoToReporting(currentUserContext.getTenantInfo()));
        }
        return userContext;
    }

    /**
     * Copies only domain, sub-domain and external tenant id; copyReportingTenantInfoToPerfecto
     * mirrors it field for field.
     */
    private static com.norriria.reporting.userContext.TenantInfo copyPerfectoTenantInfoToReporting(com.norriria.usercontext.TenantInfo tenantInfo) {
        com.norriria.reporting.userContext.TenantInfo result = null;
        if (tenantInfo != null) {
            result = new com.norriria.reporting.userContext.TenantInfo();
            result.setDomain(tenantInfo.getDomain());
            result.setSubDomain(tenantInfo.getSubDomain());
            result.setTenantExternalId(tenantInfo.getTenantExternalId());
        }
        return result;
    }

    private static com.norriria.usercontext.TenantInfo copyReportingTenantInfoToPerfecto(com.norriria.reporting.userContext.TenantInfo tenantInfo) {
        com.norriria.usercontext.TenantInfo result = null;
        if (tenantInfo != null) {
            result = new com.norriria.usercontext.TenantInfo();
            result.setDomain(tenantInfo.getDomain());
            result.setSubDomain(tenantInfo.getSubDomain());
            result.setTenantExternalId(tenantInfo.getTenantExternalId());
        }
        return result;
    }

    /**
     * Used on every read from the reporting holder, so each read yields a separately built
     * context.
     */
    static com.norriria.usercontext.UserContextImpl copyReportingUserContextToPerfecto(com.norriria.reporting.userContext.UserContext currentUserContext) {
        com.norriria.usercontext.UserContextImpl userContext = null;
        if (currentUserContext != null) {
            userContext = new com.norriria.usercontext.UserContextImpl(
                    currentUserContext.getTenantId(),
                    currentUserContext.getUserId(),
                    currentUserContext.getAccessToken());
            userContext.setFirstName(currentUserContext.getFirstName());
            userContext.setLastName(currentUserContext.getLastName());
            userContext.setOfflineToken(currentUserContext.getOfflineToken());
            userContext.setRoles(currentUserContext.getRoles());
            userContext.setTenantInfo(copyReportingTenantInfoToPerfecto(currentUserContext.getTenantInfo()));
        }
        return userContext;
    }

}

/*
 * Defines one user's context within a tenant: ids, names, roles, tenant details, and replaceable
 * access and offline tokens, plus role checks. It is declared Serializable so implementations can
 * be serialized.
 */
package com.norriria.reporting.userContext;

import java.io.Serializable;
import java.util.Set;

public interface UserContext extends Serializable {

    String getTenantId();

    String getUserId();

    /**
     * @return the accessToken
     */
    String getAccessToken();


    /**
     * @return the offlineToken
     */
    String getOfflineToken();

    /**
     * @return the roles
     */
    Set<String> getRoles();

    String getFirstName();

    String getLastName();

    /**
     * Tokens and tenant info are the only members this contract lets callers replace; ids, names
     * and roles are read-only here.
     */
    void setAccessToken(String accessToken);

    void setOfflineToken(String offlineToken);

    TenantInfo getTenantInfo();

    void setTenantInfo(TenantInfo tenantInfo);

    boolean isAdminUser();

    boolean hasAllRoles(String... roleNames);

    boolean hasAnyRole(String... roleNames);

    boolean isPerforceSupportTenant();

    boolean isPerforceSupportUser();
}

/*
 * Describes the user a request runs as, with tenant, user id, tokens, roles and names, plus role
 * checks. The tokens can be replaced in place, and the type is Serializable so that
 * implementations can be stored or sent.
 */
package com.norriria.usercontext;

import java.io.Serializable;
import java.util.Set;

public interface UserContext extends Serializable {
    String getTenantId();

    String getUserId();

    String getAccessToken();

    String getOfflineToken();

    Set<String> getRoles();

    String getFirstName();

    String getLastName();

    void setAccessToken(String accessToken);

    void setOfflineToken(String offlineToken);

    /**
     * UserContextConverter still copies this in both directions.
     */
    @Deprecated
    TenantInfo getTenantInfo();

    @Deprecated
    void setTenantInfo(TenantInfo tenantInfo);

    boolean isAdminUser();

    boolean hasAllRoles(String... roles);

    boolean hasAnyRole(String... roles);

    boolean isPerforceSupportTenant();

    boolean isPerforceSupportUser();
}

/*
 * Holds one user's context as plain mutable fields and answers role and tenant checks from them.
 * The copy constructor copies each field of another context and adds its roles into this object's
 * own set. getRoles hands out a fresh HashSet on every call, so callers cannot change the stored
 * roles through it. toString prints only the last few characters of each token.
 */
package com.norriria.reporting.userContext;

import com.norriria.Utils;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.common.collect.Sets;

public class UserContextImpl implements UserContext {
    private static final Logger LOGGER = LoggerFactory.getLogger(UserContextImpl.class);
    /**
     * isAdminUser is true when the roles share at least one name with this set; matching is exact
     * and case-sensitive.
     */
    private static final Set<String> ADMIN_ROLES = Sets.newHashSet("administrator", "rnd_admin", "conf_admin");
    /**
     * Number of trailing token characters toString shows.
     */
    private static final int TOKEN_TAIL_LENGTH = 5;

    private String tenantId;
    private String userId;
    private String accessToken;
    private String offlineToken;
    /**
     * Starts empty, so a default instance has no roles and the copy constructor can addAll into
     * it.
     */
    private Set<String> roles = new HashSet<>();
    private String firstName;
    private String lastName;
    private TenantInfo tenantInfo;

    public UserContextImpl() {
    }

    public UserContextImpl(String tenantId, String userId, String accessToken) {
        this();
        this.userId = userId;
        this.tenantId = tenantId;
        this.accessToken = accessToken;
    }

    /**
     * other and its getRoles() must be non-null; tenantInfo ends up as the same object other
     * holds, while roles go into this instance's own set.
     */
    public UserContextImpl(UserContext other) {
        this();
        this.tenantId = other.getTenantId();
        this.userId = other.getUserId();
        this.accessToken = other.getAccessToken();
        this.offlineToken = other.getOfflineToken();
        this.firstName = other.getFirstName();
        this.lastName = other.getLastName();
        this.tenantInfo = other.getTenantInfo();
        this.roles.addAll(other.getRoles());
    }

    @Override
    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    public void setTenantInfo(TenantInfo tenantInfo) {
        this.tenantInfo = tenantInfo;
    }

    @Override
    public TenantInfo getTenantInfo() {
        return this.tenantInfo;
    }
    
    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String getOfflineToken() {
        return offlineToken;
    }

    @Override
    public void setOfflineToken(String offlineToken) {
        this.offlineToken = offlineToken;
    }

    /**
     * @param roles the roles to set
     */
    public void setRoles(Set<String> roles) {
        // Stores the given set itself, so later changes the caller makes to that set show up in
        // role checks.
        this.roles = roles;
    }

    /**
     * @return the roles
     */
    @Override
    public Set<String> getRoles() {
        return new HashSet<>(roles);
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public boolean isAdminUser() {
        return !Sets.intersection(roles, ADMIN_ROLES).isEmpty();
    }

    @Override
    public boolean hasAllRoles(String... roleNames) {
        return Utils.hasAllRoles(roles,roleNames);
    }

    @Override
    public boolean hasAnyRole(String... roleNames) {
        return Utils.hasAnyRoles(roles,roleNames);
    }

    @Override
    public boolean isPerforceSupportTenant() {
        // Case-insensitive match against the literal tenant id; a null tenantId gives false rather
        // than throwing.
        return "perforce-support".equalsIgnoreCase(tenantId);
    }

    @Override
    public boolean isPerforceSupportUser() {
        // True for any user of that tenant, or for a user whom hasAnyRole reports as holding
        // conf_admin in any tenant.
        return isPerforceSupportTenant() || hasAnyRole("conf_admin");
    }

    @Override
    public String toString() {
        return "UserContextImpl{" + "tenantId='" + tenantId + '\'' + ", userId='" + userId + '\'' + ", accessToken='" + lastFew(accessToken, TOKEN_TAIL_LENGTH) + '\'' + ", offlineToken='" + lastFew(offlineToken, TOKEN_TAIL_LENGTH) + '\'' + ", roles=" + roles + ", firstName='" + firstName + '\'' + ", lastName='" + lastName + "', tenantInfo=" + tenantInfo +'}';
    }

    /**
     * Returns the last length characters, or the whole string when it is shorter. With length 5,
     * "abcdefgh" gives "defgh" and "abc" gives "abc" because the start index is clamped at 0. null
     * stays null.
     */
    private String lastFew(String s, int length) {
        if (s != null) {
            return s.substring(Math.max(0, s.length() - length));
        }
        return null;
    }
}

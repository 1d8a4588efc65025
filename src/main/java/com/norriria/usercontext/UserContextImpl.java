/*
 * Holds one user's identity, tokens, roles and names, and answers role questions against the roles
 * set. isAdminUser looks for any of three fixed admin roles. hasAllRoles and hasAnyRole delegate
 * to Utils. The support checks combine the tenant id with the conf_admin role. getRoles hands out
 * a copy while setRoles keeps the set it is given, so a caller cannot change the roles through the
 * getter. toString shows only the tail of each token.
 */
package com.norriria.usercontext;

import com.norriria.Utils;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import com.google.common.collect.Sets;

/**
 * The user context of this package; mirrors com.norriria.reporting.userContext.UserContextImpl,
 * which UserContextHolder converts it to and from.
 */
public class UserContextImpl implements UserContext {
    /**
     * Matched by exact, case-sensitive string equality; for example, Administrator is not treated
     * as an admin role.
     */
    private static final Set<String> ADMIN_ROLES = Sets.newHashSet("administrator", "rnd_admin", "conf_admin");
    /**
     * Number of trailing token characters that toString keeps.
     */
    private static final int TOKEN_TAIL_LENGTH = 5;

    private String tenantId;
    private String userId;
    private String accessToken;
    private String offlineToken;
    /**
     * Starts empty, so role checks on a new context return false instead of failing on null.
     */
    private Set<String> roles = new HashSet<>();
    private String firstName;
    private String lastName;
    private TenantInfo tenantInfo;

    public UserContextImpl() {
    }

    /**
     * Sets only the three identifying fields; roles stay empty and the remaining fields stay null.
     */
    public UserContextImpl(String tenantId, String userId, String accessToken) {
        this();
        this.tenantId = tenantId;
        this.userId = userId;
        this.accessToken = accessToken;
    }

    @Override
    public String getTenantId() {
        return tenantId;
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
     * Keeps the given set by reference; null is stored as an empty set, so getRoles never returns
     * null (the reporting stack copies the roles with new HashSet<>(roles)).
     */
    public void setRoles(Set<String> roles) {
        this.roles = roles != null ? roles : new HashSet<>();
    }

    @Override
    public Set<String> getRoles() {
        // Because this is a copy, adding or removing roles on the result does not change this
        // context.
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
    @Deprecated
    public TenantInfo getTenantInfo() {
        return tenantInfo;
    }

    @Override
    @Deprecated
    public void setTenantInfo(TenantInfo tenantInfo) {
        this.tenantInfo = tenantInfo;
    }

    @Override
    public boolean isAdminUser() {
        // Sets.intersection returns a view without building a new set; holding any one of the
        // listed admin roles is enough.
        return !Sets.intersection(roles, ADMIN_ROLES).isEmpty();
    }

    @Override
    public boolean hasAllRoles(String... roles) {
        return Utils.hasAllRoles(this.roles, roles);
    }

    @Override
    public boolean hasAnyRole(String... roles) {
        return Utils.hasAnyRoles(this.roles, roles);
    }

    @Override
    public boolean isPerforceSupportTenant() {
        // The comparison ignores case, so a tenant id of Perforce-Support also matches; a null
        // tenantId gives false.
        return "perforce-support".equalsIgnoreCase(tenantId);
    }

    @Override
    public boolean isPerforceSupportUser() {
        // A user of any tenant who holds conf_admin counts, and isAdminUser also treats such a
        // user as an admin.
        return isPerforceSupportTenant() || hasAnyRole("conf_admin");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserContextImpl that = (UserContextImpl) o;
        // Compares the full tokens, not the shortened form toString shows, so the same user with a
        // refreshed access token is unequal.
        return Objects.equals(tenantId, that.tenantId) &&
                Objects.equals(userId, that.userId) &&
                Objects.equals(accessToken, that.accessToken) &&
                Objects.equals(offlineToken, that.offlineToken) &&
                Objects.equals(roles, that.roles) &&
                Objects.equals(firstName, that.firstName) &&
                Objects.equals(lastName, that.lastName) &&
                Objects.equals(tenantInfo, that.tenantInfo);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields as equals. Since setters change them, a context used as a
        // hash key must not be modified while it is stored.
        return Objects.hash(tenantId, userId, accessToken, offlineToken, roles, firstName, lastName, tenantInfo);
    }

    @Override
    public String toString() {
        // Tokens pass through lastFew so only their tail reaches the output; roles and tenantInfo
        // print through their own toString.
        return "UserContextImpl{" + "tenantId='" + tenantId + '\'' + ", userId='" + userId + '\'' + ", accessToken='" + lastFew(accessToken) + '\'' + ", offlineToken='" + lastFew(offlineToken) + '\'' + ", roles=" + roles + ", firstName='" + firstName + '\'' + ", lastName='" + lastName + "', tenantInfo=" + tenantInfo + '}';
    }

    private static String lastFew(String s) {
        // For abcdefgh the start index is 8 - 5 = 3 and the result is defgh. For a string shorter
        // than five characters Math.max keeps the start at 0, so abc is returned whole.
        return s == null ? null : s.substring(Math.max(0, s.length() - TOKEN_TAIL_LENGTH));
    }
}

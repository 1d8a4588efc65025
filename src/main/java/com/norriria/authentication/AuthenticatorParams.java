/*
 * Carries a tenant id and an authentication URL as a value object. Both are set only by the
 * constructor and only read afterwards, and equals and hashCode use the same two fields, so equal
 * parameters hash alike and can serve as map keys.
 */
package com.norriria.authentication;

import java.util.Objects;

/**
 * Tenant and authentication URL shared by all authenticator parameters; an empty authentication
 * URL means the configured default.
 */
public class AuthenticatorParams {
    private String tenantId;
    private String authenticationUrl;

    public AuthenticatorParams(String tenantId, String authenticationUrl) {
        this.tenantId = tenantId;
        this.authenticationUrl = authenticationUrl;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAuthenticationUrl() {
        return authenticationUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class comparison means a subclass instance never equals a plain one, even when
        // both fields match.
        if (o == null || getClass() != o.getClass()) return false;
        AuthenticatorParams that = (AuthenticatorParams) o;
        return Objects.equals(tenantId, that.tenantId) && Objects.equals(authenticationUrl, that.authenticationUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tenantId, authenticationUrl);
    }
}

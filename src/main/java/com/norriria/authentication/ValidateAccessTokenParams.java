/*
 * Holds a tenant, authentication URL, public key and access token, and compares them by value.
 * equals and hashCode both fold in the parent's result, so two instances match only if the
 * inherited fields match too. The getClass() check stops a subclass instance from equaling a base
 * instance.
 */
package com.norriria.authentication;

import java.util.Objects;

public class ValidateAccessTokenParams extends AuthenticatorParams {

    private String publicKey;
    /**
     * Has package access, unlike publicKey, so classes in this package can read or reassign it
     * directly.
     */
    String accessToken;

    public ValidateAccessTokenParams(String tenantId, String authenticationUrl, String publicKey, String accessToken) {
        super(tenantId, authenticationUrl);
        this.publicKey = publicKey;
        this.accessToken = accessToken;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        ValidateAccessTokenParams that = (ValidateAccessTokenParams) o;
        return Objects.equals(publicKey, that.publicKey) && Objects.equals(accessToken, that.accessToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), publicKey, accessToken);
    }
}

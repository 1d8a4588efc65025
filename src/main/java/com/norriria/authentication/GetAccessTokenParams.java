/*
 * Carries the offline token and optional client id, on top of the inherited tenant and
 * authentication URL, for a getAccessToken call. Equality and hash cover these two fields plus the
 * superclass fields.
 */
package com.norriria.authentication;

import java.util.Objects;

public class GetAccessTokenParams extends AuthenticatorParams {
    private String offlineToken;
    private String clientId;

    /**
     * A null or empty clientId makes BaseAuthenticatorImpl fall back to its configured
     * offline-token client id.
     */
    public GetAccessTokenParams(String tenantId, String clientId, String authenticationUrl, String offlineToken) {
        super(tenantId, authenticationUrl);
        this.clientId = clientId;
        this.offlineToken = offlineToken;
    }

    public String getClientId() {
        return clientId;
    }

    public String getOfflineToken() {
        return offlineToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof keeps instances of a subclass from ever
        // equalling this class.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        GetAccessTokenParams that = (GetAccessTokenParams) o;
        return Objects.equals(offlineToken, that.offlineToken) && Objects.equals(clientId, that.clientId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), offlineToken, clientId);
    }
}

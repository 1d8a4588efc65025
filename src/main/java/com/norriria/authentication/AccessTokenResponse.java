package com.norriria.authentication;

import com.google.gson.annotations.SerializedName;

/**
 * Token endpoint response. Lifetimes are in seconds; a refresh lifetime of 0 means the refresh
 * token does not expire. The creation time is set by the client, not read from the response.
 */
public class AccessTokenResponse {

    /**
     * The JSON names follow the OAuth 2.0 token response, and Gson maps them onto these fields.
     */
    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    /**
     * This is in seconds, while tokenTimeCreation is in milliseconds. For example, created at
     * 1000000 ms with 300 s gives expiry at 1300000 ms.
     */
    @SerializedName("expires_in")
    private long accessTokenExpiresIn;

    @SerializedName("refresh_expires_in")
    private long refreshTokenExpiresIn;

    /**
     * Because the field is transient, Gson neither reads nor writes it.
     */
    private transient long tokenTimeCreation;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getAccessTokenExpiresIn() {
        return accessTokenExpiresIn;
    }

    public long getRefreshTokenExpiresIn() {
        return refreshTokenExpiresIn;
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getTokenTimeCreation() {
        return tokenTimeCreation;
    }

    public void setTokenTimeCreation(long tokenTimeCreation) {
        this.tokenTimeCreation = tokenTimeCreation;
    }
}

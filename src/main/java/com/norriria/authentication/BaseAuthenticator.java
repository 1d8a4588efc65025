package com.norriria.authentication;

import com.norriria.usercontext.UserContext;

/**
 * Token handling against the tenant's realm: access tokens from offline tokens, validation,
 * realm public keys and user contexts built from tokens.
 */
public interface BaseAuthenticator {

    /**
     * Each operation takes its own parameter type, so inputs can grow without changing these
     * signatures.
     */
    String getAccessToken(GetAccessTokenParams params);

    boolean validateAccessToken(ValidateAccessTokenParams params);

    String getPublicKey(PublicKeyParams params);

    UserContext createUserContext(UserContextParams params);
}

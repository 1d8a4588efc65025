/*
 * Names the tenant and authentication URL whose realm public key is fetched.
 */
package com.norriria.authentication;

public class PublicKeyParams extends AuthenticatorParams {
    
    public PublicKeyParams(String tenantId, String authenticationUrl) {
        super(tenantId, authenticationUrl);
    }
}

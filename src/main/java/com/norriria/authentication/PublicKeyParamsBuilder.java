/*
 * Builds PublicKeyParams from a tenant id and the inherited authentication URL field.
 */
package com.norriria.authentication;

public class PublicKeyParamsBuilder extends AuthenticationParamsBuilder<PublicKeyParamsBuilder> {

    public PublicKeyParamsBuilder(String tenantId) {
        super(tenantId);
    }

    public PublicKeyParams build() {
        return new PublicKeyParams(tenantId, authenticationUrl);
    }
}

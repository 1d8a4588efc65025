package com.norriria.authentication;

/**
 * Base of the parameter builders; T is the concrete builder, so the with-methods here chain into
 * the subclass's own with-methods.
 */
public abstract class AuthenticationParamsBuilder<T extends AuthenticationParamsBuilder<T>> {
    /**
     * Set only by the constructor, so every builder carries a tenant.
     */
    protected String tenantId;
    protected String authenticationUrl;

    public AuthenticationParamsBuilder(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Left unset, the authenticator falls back to its configured URL.
     */
    @SuppressWarnings("unchecked")
    public T withAuthenticationUrl(String authenticationUrl) {
        this.authenticationUrl = authenticationUrl;
        // The cast holds only when the subclass names itself as T.
        return (T) this;
    }
}

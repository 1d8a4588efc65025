/*
 * Fetches a tenant's details over HTTP from a tenant-management REST endpoint and keeps them in an
 * in-memory cache. postConstruct has to run before getTenant, because it builds the cache, whose
 * entries expire a configurable number of seconds after they are written. On a miss, getTenant
 * loads the entry through retrieveTenantInfo. That method resolves the base URL through the lookup
 * service, gets an access token for the operator tenant and sends a GET request. A missing tenant
 * is raised as TenantNotFoundException inside the loader and returned to the caller as null, so
 * not-found answers are never stored in the cache.
 */
package com.norriria.tenantManagement;

import com.norriria.authentication.AuthenticatorUtils;
import com.norriria.authentication.BaseAuthenticator;
import com.norriria.authentication.GetAccessTokenParams;
import com.norriria.authentication.GetAccessTokenParamsBuilder;
import com.norriria.common.error.PerfectoException;
import com.norriria.common.http.PerfectoUrlResolver;
import com.norriria.http.client.api.RequestParams;
import com.norriria.http.client.impl.HttpClientFactory;
import com.norriria.lookup.LookupService;
import com.norriria.tenantManagement.api.TenantDetails;
import com.norriria.tenantManagement.error.TenantNotFoundException;

import jakarta.annotation.PostConstruct;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.util.concurrent.UncheckedExecutionException;

@Component
public class TenantManagementClient {

    private static final Logger logger = LoggerFactory.getLogger(TenantManagementClient.class);

    /**
     * Path appended to the resolved base URL; for tenant id "acme" the suffix becomes this value
     * followed by "/tenants/acme".
     */
    public static final String URL = "tenant-management-webapp/rest/v1/tenant-management";
    /**
     * Lookup key for the base URL; it is read again on every fetch, so a change applies from the
     * next cache miss onward.
     */
    public static final String REPORTING_OPERATOR_URL_PROPERTY = "reporting.operator.url.template";
    public static final String DEFAULT_OPERATOR_REPORTING_URL = "https://operator.app.zalvavel.com";
    public static final String TENANT_EXPIRATION_TIME_PROPERTY = "tenant-details.tenantExpirationTime";
    public static final int DEFAULT_TENANT_EXPIRATION_TIME = 600;//seconds

    private HttpClientFactory httpClientFactory;
    private BaseAuthenticator baseAuthenticator;
    private AuthenticatorUtils authenticatorUtils;
    private LookupService lookupService;
    /**
     * Assigned only in postConstruct, so getTenant relies on that method having run first.
     */
    private Cache<String, TenantDetails> inMemoryTenantDetailsCache;

    @Autowired
    public TenantManagementClient(LookupService lookupService, HttpClientFactory httpClientFactory, BaseAuthenticator baseAuthenticator, AuthenticatorUtils authenticatorUtils) {
        this.lookupService = lookupService;
        this.httpClientFactory = httpClientFactory;
        this.baseAuthenticator = baseAuthenticator;
        this.authenticatorUtils = authenticatorUtils;
    }

    /**
     * The expiry property is read once here, so changing it later does not affect the cache that
     * was already built; recordStats only turns on hit and miss counting.
     */
    @PostConstruct
    public void postConstruct() {
        int tenantExpirationTimeInSeconds = lookupService.get(TENANT_EXPIRATION_TIME_PROPERTY, DEFAULT_TENANT_EXPIRATION_TIME);
        // Entries expire the given seconds after they were fetched, however often they are read,
        // so a tenant's details are fetched again every 600 seconds by default.
        inMemoryTenantDetailsCache = CacheBuilder.newBuilder()
                .recordStats()
                .expireAfterWrite(tenantExpirationTimeInSeconds, TimeUnit.SECONDS)
                .build();
    }

    /**
     * When several threads ask for the same missing key, the Guava cache runs the loader only
     * once. Exceptions from the loader reach this method wrapped in ExecutionException or
     * UncheckedExecutionException, so the cause is unwrapped before it is handled.
     */
    public TenantDetails getTenant(String tenantId) {
        try {
            return inMemoryTenantDetailsCache.get(
                    tenantId,
                    () -> retrieveTenantInfo(tenantId));
        } catch (ExecutionException | UncheckedExecutionException e) {
            Throwable cause = e.getCause();
            // This check comes first, so a not-found lookup returns null instead of being rethrown
            // by the branches below.
            if (cause instanceof TenantNotFoundException) {
                return null;
            }

            // Runtime causes are rethrown unchanged so callers see their original type; any other
            // cause is wrapped in a PerfectoException.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }

            throw new PerfectoException(cause);
        }
    }

    private TenantDetails retrieveTenantInfo(String tenantId) {
        logger.debug("retrieve tenant info '{}'", tenantId);
        RequestParams requestParams = new RequestParams(createTenantManagementUrl(tenantId, URL + "/tenants/" + tenantId));
        // The token is requested for the operator tenant with its offline token, not for the
        // tenant being looked up, and a new token is fetched on every cache miss.
        GetAccessTokenParams params = new GetAccessTokenParamsBuilder(authenticatorUtils.getOperatorTenant(), authenticatorUtils.getOperatorOfflineAccessToken()).build();
        String accessToken = baseAuthenticator.getAccessToken(params);
        TenantDetails tenantDetails = httpClientFactory.builder()
                .withTenant(authenticatorUtils.getOperatorTenant())
                .withAccessToken(accessToken)
                .build()
                .sendGetRequest(requestParams, TenantDetails.class);

        logger.info("retrieve tenant info '{}' FINISHED - returning {}", tenantId, tenantDetails);

        // The Guava cache rejects null values, so an empty response is turned into an exception,
        // which getTenant maps back to null.
        if (tenantDetails == null)
            throw new TenantNotFoundException(tenantId);

        return tenantDetails;
    }

    /**
     * The tenant id and the suffix are both handed to the resolver together with the configured
     * base URL.
     */
    private String createTenantManagementUrl(String tenantId, String suffix) {
        return PerfectoUrlResolver.resolveUrl(lookupService.get(REPORTING_OPERATOR_URL_PROPERTY, DEFAULT_OPERATOR_REPORTING_URL), tenantId, suffix);
    }
}

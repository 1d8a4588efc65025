/*
 * Issues access tokens from offline tokens against a per-tenant OpenID Connect realm, verifies
 * bearer tokens against the realm's RSA public key, and turns a token into a UserContext with name
 * and client roles. Access tokens are cached per offline token in a CacheItem. A cached token is
 * reused until it is within a configurable number of seconds of expiry. It is then renewed under
 * that item's lock with the refresh token, or with the offline token again once the refresh token
 * has lapsed too. Public keys are cached per tenant id, and a key is dropped and refetched once
 * when a signature fails to verify. Every token request goes through a three-attempt retryer over
 * one lazily built HTTP client.
 */
package com.norriria.authentication;

import com.github.rholder.retry.Attempt;
import com.github.rholder.retry.RetryException;
import com.github.rholder.retry.RetryListener;
import com.github.rholder.retry.Retryer;
import com.github.rholder.retry.RetryerBuilder;
import com.github.rholder.retry.StopStrategies;
import com.norriria.common.error.PerfectoException;
import com.norriria.error.PerfectoAuthenticationException;
import com.norriria.http.client.api.FormPayloadRequestParams;
import com.norriria.http.client.api.PerfectoHttpClient;
import com.norriria.http.client.api.RequestParams;
import com.norriria.http.client.impl.HttpClientFactory;
import com.norriria.lookup.BaseLookupService;
import com.norriria.lookup.LookupService;
import com.norriria.usercontext.UserContext;
import com.norriria.usercontext.UserContextImpl;

import jakarta.annotation.PostConstruct;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;
import org.keycloak.RSATokenVerifier;
import org.keycloak.common.VerificationException;
import org.keycloak.exceptions.TokenSignatureInvalidException;
import org.keycloak.representations.AccessToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

@Component
public class BaseAuthenticatorImpl implements BaseAuthenticator {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseAuthenticatorImpl.class);
    private static final int OUTBOUND_CLIENT_TIMEOUT_DURATION = 10000;
    /**
     * Form field names and the grant type value posted by createAccessToken; the same
     * refresh_token grant is used whether the token sent is an offline token or a refresh token.
     */
    public static final String KEY_TAG_REFRESH_TOKEN = "refresh_token";
    public static final String KEY_TAG_GRAND_TYPE = "grant_type";
    public static final String KEY_TAG_CLIENT_ID = "client_id";
    public static final String REFRESH_TOKEN_GRAND_TYPE = "refresh_token";
    /**
     * Keyed by offline token, so each entry is shared by every caller presenting that token.
     */
    private Cache<String, CacheItem> inMemoryTokenCache;
    /**
     * Keyed by tenant id only; the authentication URL plays no part in the key.
     */
    private Cache<String, String> inMemoryPublicKeyCache;
    /**
     * Built on first use by getHttpClient and then reused for token and public-key requests.
     */
    private PerfectoHttpClient httpClient = null;

    @Autowired
    private HttpClientFactory httpClientFactory;

    @Autowired
    private AuthenticatorUtils authenticatorUtils;

    /**
     * Optional bean; setUp substitutes a BaseLookupService when none is injected.
     */
    @Autowired(required = false)
    private LookupService lookupService;

    public BaseAuthenticatorImpl() {
        // recordStats keeps hit and miss counts; expireAfterAccess restarts the one-hour window on
        // every read, so a token in steady use is never evicted.
        inMemoryTokenCache = CacheBuilder.newBuilder().recordStats().expireAfterAccess(1, TimeUnit.HOURS).build();
        inMemoryPublicKeyCache = CacheBuilder.newBuilder().recordStats().expireAfterAccess(1, TimeUnit.HOURS).build();
    }

    /**
     * Runs after field injection, so lookupService is already either set or known to be absent.
     */
    @PostConstruct
    private void setUp() {
        if (lookupService == null) {
            lookupService = new BaseLookupService();
        }
    }

    /**
     * Guava runs the loader at most once at a time per key, so concurrent first callers block and
     * share one freshly created token; a failed load is not cached, and the next call tries again.
     */
    @Override
    public String getAccessToken(GetAccessTokenParams params) {
        // Set only inside the loader, so it is true just for the thread whose call created the
        // entry; an AtomicBoolean is used because the lambda needs an effectively final holder.
        AtomicBoolean isCreatedByMe = new AtomicBoolean(false);
        CacheItem cacheItem;
        try {
            cacheItem = inMemoryTokenCache.get(params.getOfflineToken(), () -> {
                isCreatedByMe.set(true);
                LOGGER.info("Creating a new access token for tenantId '{}' using offline token", params.getTenantId());
                return new CacheItem(createAccessToken(params, params.getOfflineToken()));
            });
        } catch (RuntimeException | ExecutionException e) {
            if (e instanceof PerfectoException) {
                throw (PerfectoException) e;
            }
            if (e.getCause() instanceof PerfectoException) {
                throw (PerfectoException) e.getCause();
            }
            throw new PerfectoException(e);
        }

        // a token just created by the cache loader is fresh; only reused entries need an expiry check
        if (!isCreatedByMe.get()) {
            try {
                // Double-checked: the first test avoids locking in the common case, and the second
                // test under the item's lock stops threads queued behind a renewal from renewing
                // again.
                if (isAccessTokenExpired(cacheItem.getAccessTokenResponse())) {
                    cacheItem.getLock().lock();
                    try {
                        if (isAccessTokenExpired(cacheItem.getAccessTokenResponse())) {
                            cacheItem.setAccessTokenResponse(
                                    renewAccessToken(params, params.getOfflineToken(), cacheItem.getAccessTokenResponse()));
                        }
                    } finally {
                        cacheItem.getLock().unlock();
                    }
                }
            } catch (VerificationException e) {
                LOGGER.error("Unable to parse token, so creating a new access token: " + e.getMessage(), e);
                cacheItem.setAccessTokenResponse(createAccessToken(params, params.getOfflineToken()));
            }
        }
        return cacheItem.getAccessTokenResponse().getAccessToken();
    }

    /**
     * Chooses which token to exchange: the stored refresh token while it is still valid, otherwise
     * the offline token, which starts a new session.
     */
    private AccessTokenResponse renewAccessToken(GetAccessTokenParams getAccessTokenParams, String offlineToken, AccessTokenResponse accessTokenResponse) throws VerificationException {
        long refreshTokenExpiresAtBuffer = getRefreshTokenExpiresAtBuffer();
        boolean refreshTokenIsExpired = isRefreshTokenExpired(accessTokenResponse);
        AccessTokenResponse response;
        if (refreshTokenIsExpired) {
            LOGGER.info("Refresh token is expired, create a new access token. tenantId={}, refreshToken.expiration={}, accessTokenExpiresAtBuffer={}, refreshTokenExpiresAtBuffer={}",
                    getAccessTokenParams.getTenantId(), getTokenExpirationTime(accessTokenResponse.getTokenTimeCreation(), accessTokenResponse.getRefreshTokenExpiresIn()),
                    getAccessTokenExpiresAtBuffer(), refreshTokenExpiresAtBuffer);
            response = createAccessToken(getAccessTokenParams, offlineToken);
        } else {
            LOGGER.info("Refreshing access token lifespan. tenantId={}, accessToken.expiration={}, accessTokenExpiresAtBuffer={}, refreshTokenExpiresAtBuffer={}",
                    getAccessTokenParams.getTenantId(), getTokenExpirationTime(accessTokenResponse.getTokenTimeCreation(), accessTokenResponse.getAccessTokenExpiresIn()),
                    getAccessTokenExpiresAtBuffer(), refreshTokenExpiresAtBuffer);
            response = createAccessToken(getAccessTokenParams, accessTokenResponse.getRefreshToken());
        }
        return response;
    }

    /**
     * Seconds before refresh-token expiry at which the token already counts as expired; 5L is
     * passed to the lookup service along with the key.
     */
    private long getRefreshTokenExpiresAtBuffer() {
        return lookupService.get("authenticator.refreshTokenExpiresAtBuffer", 5L);
    }

    private boolean isAccessTokenExpired(AccessTokenResponse accessTokenResponse) {
        return isExpiredToken(accessTokenResponse.getTokenTimeCreation(), accessTokenResponse.getAccessTokenExpiresIn(), getAccessTokenExpiresAtBuffer());
    }

    /**
     * True when fewer whole seconds than the buffer remain. Example: a token created at 1,000,000
     * ms with expiresIn 300 expires at 1,300,000; at 1,298,500 ms the 1,500 ms left truncate to 1
     * second, which is below a buffer of 2, so the token is expired. A token past expiry gives a
     * negative value and counts as expired for any non-negative buffer.
     */
    private boolean isExpiredToken(Long tokenTimeCreation, Long tokenExpiresIn, long tokenExpiresAtBuffer) {
        long tokenExpirationTime = getTokenExpirationTime(tokenTimeCreation, tokenExpiresIn);
        return ((tokenExpirationTime - System.currentTimeMillis()) / 1000) < tokenExpiresAtBuffer;
    }

    /**
     * tokenTimeCreation is in epoch millis and expiresIn in seconds, so the result is in epoch
     * millis; null arguments fail on unboxing.
     */
    private long getTokenExpirationTime(Long tokenTimeCreation, Long tokenExpiresIn) {
        return tokenTimeCreation + (tokenExpiresIn * 1000);
    }

    /**
     * An expiresIn of 0 is treated as a refresh token that never expires, so renewal keeps using
     * it.
     */
    private boolean isRefreshTokenExpired(AccessTokenResponse accessTokenResponse) {
        if (accessTokenResponse.getRefreshTokenExpiresIn() == 0) {
            return false;
        }
        return isExpiredToken(accessTokenResponse.getTokenTimeCreation(), accessTokenResponse.getRefreshTokenExpiresIn(), getRefreshTokenExpiresAtBuffer());
    }

    /**
     * Example: base URL U and tenant T give U/auth/realms/T/protocol/openid-connect/token.
     */
    private String createRefreshTokenUrl(GetAccessTokenParams getAccessTokenParams) {
        return createRealmsUrl(getAuthenticationUrl(getAccessTokenParams)) + getAccessTokenParams.getTenantId() + "/protocol/openid-connect/token";
    }

    /**
     * A per-call URL wins; a null or empty one falls back to the URL configured in
     * AuthenticatorUtils.
     */
    private String getAuthenticationUrl(AuthenticatorParams params) {
        String authenticationUrl = params.getAuthenticationUrl();
        if (StringUtils.isEmpty(authenticationUrl)) {
            authenticationUrl = authenticatorUtils.getKeycloakUrl();
        }
        return authenticationUrl;
    }

    private String createRealmsUrl(String authenticationUrl) {
        return authenticationUrl + "/auth/realms/";
    }

    private String createRealmUrl(String authenticationUrl, String tenantId) {
        return createRealmsUrl(authenticationUrl) + tenantId;
    }

    /**
     * Posts a refresh_token grant with the given token and client id, retrying on any exception
     * for up to three attempts in total. The result is stamped with the local time at which the
     * successful attempt started.
     */
    private AccessTokenResponse createAccessToken(GetAccessTokenParams getAccessTokenParams, String token) {
        int retryAttempts = 3;
        String tenantId = getAccessTokenParams.getTenantId();
        String refreshTokenURL = createRefreshTokenUrl(getAccessTokenParams);
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put(KEY_TAG_REFRESH_TOKEN, token);
        requestParams.put(KEY_TAG_GRAND_TYPE, REFRESH_TOKEN_GRAND_TYPE);
        requestParams.put(KEY_TAG_CLIENT_ID, getOfflineTokenClientId(getAccessTokenParams));
        Retryer<AccessTokenResponse> retryer = RetryerBuilder.<AccessTokenResponse>newBuilder()
                .retryIfException()
                .withStopStrategy(StopStrategies.stopAfterAttempt(retryAttempts))
                .withRetryListener(new RetryListener() {
                    @Override
                    public <V> void onRetry(Attempt<V> attempt) {
                        // Only failed attempts are logged, and only the last five characters of
                        // the token appear in the log.
                        if (attempt.hasException()) {
                            Throwable e = attempt.getExceptionCause();
                            LOGGER.warn("Failed attempt #" + attempt.getAttemptNumber() + " getting access token using token '" + getTokenLogRepresentation(token) + "': " + e.getMessage(), e);
                        }
                    }
                }).build();
        long before = System.currentTimeMillis();
        try {
            AtomicLong triesCounter = new AtomicLong(0);
            AccessTokenResponse accessTokenResponse = retryer.call(() -> { try {
                // Taken before the request is sent, so the computed expiry errs early by the
                // round-trip time rather than late.
                long tokenCreationTime = System.currentTimeMillis();
                AccessTokenResponse result = getHttpClient().sendPostRequest(new FormPayloadRequestParams(refreshTokenURL, requestParams), AccessTokenResponse.class);
                result.setTokenTimeCreation(tokenCreationTime);
                return result;
                } catch (PerfectoException e) {
                throw new PerfectoAuthenticationException("Failed getting access token using token '" + getTokenLogRepresentation(token) + "'. "
                        + "Status:" + e.getResponseStatus().getStatusCode() + " Error: " + e.getMessage(), e);
            } finally {
                    // Counted in finally, so failed attempts are counted too; the total feeds the
                    // slow-call warning below.
                    triesCounter.incrementAndGet();
                }
            });
            long total = System.currentTimeMillis() - before;
            // Warns when the whole exchange, retries included, took over 500 ms or needed more
            // than one attempt.
            if (total > 500 || triesCounter.get() > 1) {
                LOGGER.warn("Took {} millis and {} attempt(s) to get access token from keycloak for tenant {}", total, triesCounter.get(), tenantId);
            }
            return accessTokenResponse;
        } catch (RetryException e) {
            Throwable exceptionCause = e.getLastFailedAttempt().getExceptionCause();
            throw new PerfectoAuthenticationException("Failed " + retryAttempts + " attempts to create access token in keycloak (took " + (System.currentTimeMillis() - before) + "ms): " + exceptionCause, exceptionCause);
        } catch (ExecutionException e) {
            throw new PerfectoException(e);
        }
    }

    /**
     * Returns the last five characters only; shorter strings come back whole, and null stays null.
     */
    private String getTokenLogRepresentation(String token) {
        return StringUtils.right(token, 5);
    }

    /**
     * A per-call client id wins; a null or empty one falls back to the configured offline-token
     * client id.
     */
    private String getOfflineTokenClientId(GetAccessTokenParams getAccessTokenParams) {
        String offlineTokenClientId = getAccessTokenParams.getClientId();
        if (StringUtils.isEmpty(offlineTokenClientId)) {
            offlineTokenClientId = authenticatorUtils.getOfflineTokenClientId();
        }
        return offlineTokenClientId;
    }

    /**
     * Built once with a connection timeout of OUTBOUND_CLIENT_TIMEOUT_DURATION and shared by every
     * later request.
     */
    private PerfectoHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = httpClientFactory.builder().withConnectionTimeOut(OUTBOUND_CLIENT_TIMEOUT_DURATION).build();
        }
        return httpClient;
    }

    /**
     * Seconds before access-token expiry at which a cached token is renewed early; 2L is passed
     * along with the key.
     */
    private long getAccessTokenExpiresAtBuffer() {
        return lookupService.get("authenticator.accessTokenExpiresAtBuffer", 2L);
    }

    /**
     * Returns false rather than throwing on any verification failure. A signature failure is taken
     * as a possibly rotated realm key: the tenant's cached key is dropped, refetched and tried
     * once more.
     */
    @Override
    public boolean validateAccessToken(ValidateAccessTokenParams params) {
        // Removes every occurrence of the prefix, so both raw tokens and Bearer-prefixed header
        // values are accepted.
        String accessToken = params.getAccessToken().replace("Bearer ", "");
        String publicKey = params.getPublicKey();
        // A caller-supplied key bypasses the cache, but the retry path below always uses the
        // freshly fetched key.
        if(StringUtils.isEmpty(publicKey)) {
            publicKey = getPublicKey(new PublicKeyParams(params.getTenantId(), getAuthenticationUrl(params)));
        }
        String realmUrl = null;
        try{
            realmUrl = createRealmUrl(getAuthenticationUrl(params), params.getTenantId());
            return verifyToken(accessToken, publicKey, realmUrl);
        } catch (TokenSignatureInvalidException e) {
            LOGGER.info("Token validation failed, it has invalid signature, public key might have been changed, about to get actual one and update the cache and retry. Error is [{}]", e.getMessage());
            inMemoryPublicKeyCache.invalidate(params.getTenantId());
            publicKey = getPublicKey(new PublicKeyParams(params.getTenantId(), getAuthenticationUrl(params)));
            try {
                return verifyToken(accessToken, publicKey, realmUrl);
            } catch (NoSuchAlgorithmException | InvalidKeySpecException | VerificationException e1) {
                LOGGER.debug("Token verification failed. Error is [{}]", e1.getMessage());
                return false;
            }
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | VerificationException e) {
            LOGGER.debug("Token verification failed. Error is [{}]", e.getMessage());
            return false;
        }
    }

    /**
     * The key is Base64 DER in X.509 SubjectPublicKeyInfo form; the verifier checks the signature
     * and issuer realm, and the result is whether the token is active.
     */
    private boolean verifyToken(String accessToken, String publicKey, String realmUrl) throws VerificationException, InvalidKeySpecException, NoSuchAlgorithmException {
        return RSATokenVerifier.verifyToken(accessToken, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))), realmUrl).isActive();
    }

    /**
     * A tenant's key is served from the cache until an hour passes without access or it is
     * invalidated. Lookup and put are separate steps, so concurrent misses may each fetch the key.
     */
    @Override
    public String getPublicKey(PublicKeyParams params) {
        String publicKey = inMemoryPublicKeyCache.getIfPresent(params.getTenantId());
        if (publicKey == null) {
            String getPublicKeyUrl = createRealmsUrl(getAuthenticationUrl(params)) + params.getTenantId();
            PublicKeyResponse publicKeyResponse = getHttpClient().sendGetRequest(new RequestParams(getPublicKeyUrl),PublicKeyResponse.class);
            publicKey = publicKeyResponse.getPublicKey();
            inMemoryPublicKeyCache.put(params.getTenantId(), publicKey);
        }
        return publicKey;
    }

    /**
     * Fills in what the caller left out. An empty access token string is fetched through
     * getAccessToken with the offline token, and a missing parsed token is verified and decoded,
     * while a supplied parsed token is used as given. Roles come from the token's resource access
     * for the authentication client id.
     */
    @Override
    public UserContext createUserContext(UserContextParams params) {
        String tenantId = params.getTenantId();
        String offlineToken = params.getOfflineToken();
        String accessTokenString = params.getAccessToken();
        AccessToken accessToken = params.getParsedAccessToken();
        if(StringUtils.isEmpty(accessTokenString)) {
            accessTokenString = getAccessToken(new GetAccessTokenParams(tenantId, params.getOfflineTokenClientId(), params.getAuthenticationUrl(), offlineToken));
        }
        if(accessToken == null) {
            accessToken = parseAccessToken(tenantId, accessTokenString, getAuthenticationUrl(params), params.getPublicKey());
        }
        String userId = accessToken.getPreferredUsername();
        UserContextImpl userContext = new UserContextImpl(tenantId, userId, accessTokenString);
        userContext.setFirstName(accessToken.getGivenName());
        userContext.setLastName(accessToken.getFamilyName());
        userContext.setRoles(getRoles(accessToken, getAuthenticationClientId(params)));
        userContext.setOfflineToken(offlineToken);
        return userContext;
    }

    /**
     * Returns an empty, immutable set when the client id is null, when the token has no entry for
     * it, or when that entry has no roles.
     */
    private Set<String> getRoles(AccessToken accessToken, String clientId) {
        Set<String> roles = Collections.emptySet();
        if (clientId != null) {
            AccessToken.Access resourceAccess = accessToken.getResourceAccess(clientId);
            if (resourceAccess != null) {
                if (resourceAccess.getRoles() != null) {
                    roles = resourceAccess.getRoles();
                }
            }
        }
        return roles;
    }

    private String getAuthenticationClientId(UserContextParams params) {
        String authenticationClientId = params.getAuthenticationClientId();
        if (StringUtils.isEmpty(authenticationClientId)) {
            authenticationClientId = authenticatorUtils.getAuthenticationClientId();
        }
        return authenticationClientId;
    }

    /**
     * Follows the same drop-and-retry-once pattern as validateAccessToken, but any remaining
     * failure is logged and thrown as an authentication exception instead of returning false.
     */
    private AccessToken parseAccessToken(String tenantId, String accessToken, String authenticationUrl, String publicKey) {
        String tenantPublicKey = publicKey;
        final PublicKeyParams params = new PublicKeyParams(tenantId, authenticationUrl);
        if (StringUtils.isEmpty(tenantPublicKey)) {
            tenantPublicKey = getPublicKey(params);
        }

        try {
            return verifyAccessToken(accessToken, tenantPublicKey, createRealmUrl(authenticationUrl, tenantId));
        } catch (TokenSignatureInvalidException e) {
            LOGGER.info("Token parsing failed, it has invalid signature, public key might have been changed, about to get actual one and update the cache and retry. Error is [{}]", e.getMessage());
            inMemoryPublicKeyCache.invalidate(tenantId);
            tenantPublicKey = getPublicKey(params);
            try {
                return verifyAccessToken(accessToken, tenantPublicKey, createRealmUrl(authenticationUrl, tenantId));
            } catch (VerificationException | InvalidKeySpecException | NoSuchAlgorithmException e1) {
                LOGGER.error("failed to parse access token for tenant " + tenantId, e1);
                throw new PerfectoAuthenticationException("failed to parse access token", e1);
            }
        } catch (VerificationException | InvalidKeySpecException | NoSuchAlgorithmException e) {
            LOGGER.error("failed to parse access token for tenant " + tenantId, e);
            throw new PerfectoAuthenticationException("failed to parse access token", e);
        }
    }

    /**
     * Verifies the signature with the given key, the issuer against the realm URL, the token type
     * and that the token is active, then returns the decoded token.
     */
    private AccessToken verifyAccessToken(String accessToken, String tenantPublicKey, String realmUrl) throws VerificationException, InvalidKeySpecException, NoSuchAlgorithmException {
        return RSATokenVerifier.create(accessToken).publicKey(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(tenantPublicKey)))).realmUrl(realmUrl).verify().getToken();
    }

    /**
     * One per offline token in the token cache. The response is replaced in place on renewal, and
     * the lock serializes renewals so concurrent callers with the same token don't exchange it
     * twice.
     */
    public static class CacheItem {
        private AccessTokenResponse accessTokenResponse;
        private Lock lock;

        public CacheItem(AccessTokenResponse accessTokenResponse) {
            this.accessTokenResponse = accessTokenResponse;
            lock = new ReentrantLock();
        }

        public AccessTokenResponse getAccessTokenResponse() {
            return accessTokenResponse;
        }

        public void setAccessTokenResponse(AccessTokenResponse accessTokenResponse) {
            this.accessTokenResponse = accessTokenResponse;
        }

        public Lock getLock() {
            return lock;
        }
    }
}

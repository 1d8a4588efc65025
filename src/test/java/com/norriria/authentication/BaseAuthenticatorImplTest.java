/*
 * Tests BaseAuthenticator through a Spring context that SignInContext builds once for the class
 * from the environment CloudStandIn.start sets up in a temporary directory. All tests share that
 * context and environment. Each test uses its own tenant, so the grants it records and the
 * lifespans it sets do not affect the others. The tests cover offline-token sign-in and reuse,
 * signature checks on access tokens, renewal by refresh or offline token as lifespans run out,
 * retries on a rejected offline token, and refetching a rotated key.
 */
package com.norriria.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norriria.error.PerfectoAuthenticationException;
import com.norriria.usercontext.UserContext;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import standin.CloudStandIn;

class BaseAuthenticatorImplTest {
    private static CloudStandIn standIn;
    private static AnnotationConfigApplicationContext context;
    private static BaseAuthenticator authenticator;

    /**
     * The context and authenticator are static, so whatever tokens and keys the authenticator
     * caches persist across test methods.
     */
    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        standIn = CloudStandIn.start(dir);
        context = SignInContext.create(standIn, Map.of());
        authenticator = context.getBean(BaseAuthenticator.class);
    }

    @AfterAll
    static void stop() {
        // The context was created from standIn, so it is closed first.
        context.close();
        standIn.stop();
    }

    @Test
    void signsInWithAnOfflineToken() throws Exception {
        String offlineToken = standIn.signIn.addUser("acme", "jdoe", "Jane", "Doe", "reporting", "viewer", "uploader");
        GetAccessTokenParams params = new GetAccessTokenParamsBuilder("acme", offlineToken).build();
        String token = authenticator.getAccessToken(params);
        // The second call returns the same token, and grants still lists a single offline grant,
        // so no new grant was made.
        assertEquals(token, authenticator.getAccessToken(params));
        assertEquals(List.of("offline"), standIn.signIn.grants("acme"));

        assertTrue(authenticator.validateAccessToken(new ValidateAccessTokenParams("acme", null, null, "Bearer " + token)));
        // A JWT has three base64url parts: header, claims and signature. Swapping the user id in
        // the claims while keeping the old signature must fail validation.
        String[] parts = token.split("\\.");
        String claims = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8).replace("\"jdoe\"", "\"root\"");
        // JWT parts carry no padding, so the tampered claims are encoded the same way.
        String tampered = parts[0] + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + "." + parts[2];
        assertFalse(authenticator.validateAccessToken(new ValidateAccessTokenParams("acme", null, null, tampered)));

        // The key comes as base64 X.509; verifying SHA256withRSA over "header.claims" with it
        // shows that the token was signed with this tenant's key.
        String publicKey = authenticator.getPublicKey(new PublicKeyParamsBuilder("acme").build());
        Signature rsa = Signature.getInstance("SHA256withRSA");
        rsa.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
        // The signing input is the two encoded parts, which are plain ASCII.
        rsa.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
        assertTrue(rsa.verify(Base64.getUrlDecoder().decode(parts[2])));

        UserContext user = authenticator.createUserContext(new UserContextParamsBuilder("acme").withOfflineToken(offlineToken).build());
        assertEquals(List.of("acme", "jdoe", "Jane", "Doe", token, offlineToken),
                List.of(user.getTenantId(), user.getUserId(), user.getFirstName(), user.getLastName(), user.getAccessToken(), user.getOfflineToken()));
        assertEquals(Set.of("viewer", "uploader"), user.getRoles());
        // The context reuses the token already obtained, and grants shows that no extra grant was
        // made.
        assertEquals(List.of("offline"), standIn.signIn.grants("acme"));
    }

    /** Buffers: access 2 s, refresh 5 s; a refresh lifespan of 0 never runs out. */
    @Test
    void renewsThroughTheRefreshTokenUntilItRunsOutThenThroughTheOfflineToken() {
        // With a 2 s access buffer, lasting (4 s) reuses its token, while short (2 s) renews at
        // once. short reaches the renewal by refresh because 1800 s is above the 5 s buffer.
        // short-refresh (5 s) is not above it, so it falls back to offline. endless-refresh (0)
        // never runs out, so it renews by refresh.
        assertEquals(List.of("offline"), twoCalls("lasting", 4, 1800));
        assertEquals(List.of("offline", "refresh"), twoCalls("short", 2, 1800));
        assertEquals(List.of("offline", "offline"), twoCalls("short-refresh", 2, 5));
        assertEquals(List.of("offline", "refresh"), twoCalls("endless-refresh", 2, 0));
    }

    private static List<String> twoCalls(String tenant, long accessSeconds, long refreshSeconds) {
        GetAccessTokenParams params = new GetAccessTokenParamsBuilder(tenant, standIn.signIn.addUser(tenant, "u", "U", "V", "reporting")).build();
        standIn.signIn.setLifespans(tenant, accessSeconds, refreshSeconds);
        String first = authenticator.getAccessToken(params);
        // The second call returns the same token only when the access lifespan exceeds the 2 s
        // buffer: 4 gives the same token, 2 gives a new one.
        assertEquals(accessSeconds > 2, first.equals(authenticator.getAccessToken(params)));
        return standIn.signIn.grants(tenant);
    }

    @Test
    void rejectedOfflineTokenFailsAfterThreeAttempts() {
        standIn.signIn.addUser("strict", "u", "U", "V", "reporting");
        assertThrows(PerfectoAuthenticationException.class,
                () -> authenticator.getAccessToken(new GetAccessTokenParamsBuilder("strict", "offline-unknown").build()));
        // The unknown offline token is tried three times, each recorded as rejected, before the
        // exception is thrown.
        assertEquals(List.of("rejected", "rejected", "rejected"), standIn.signIn.grants("strict"));
    }

    /** A cached key that no longer verifies is fetched again once; a token of the old key stays invalid. */
    @Test
    void rotatedRealmKeyIsFetchedAgain() {
        String before = authenticator.getAccessToken(new GetAccessTokenParamsBuilder("rotating", standIn.signIn.addUser("rotating", "a", "A", "B", "reporting")).build());
        assertTrue(authenticator.validateAccessToken(new ValidateAccessTokenParams("rotating", null, null, before)));
        // Tokens issued after this are signed with the new key, while the authenticator still
        // holds the old key from validating before.
        standIn.signIn.rotateKey("rotating");
        String after = authenticator.getAccessToken(new GetAccessTokenParamsBuilder("rotating", standIn.signIn.addUser("rotating", "c", "C", "D", "reporting")).build());
        assertNotEquals(before, after);

        // The cached key no longer verifies, so the key is fetched again and the new token passes.
        assertTrue(authenticator.validateAccessToken(new ValidateAccessTokenParams("rotating", null, null, after)));
        // The old token stays invalid once the refetched key has replaced the cached one.
        assertFalse(authenticator.validateAccessToken(new ValidateAccessTokenParams("rotating", null, null, before)));
        assertThrows(PerfectoAuthenticationException.class,
                () -> authenticator.createUserContext(new UserContextParamsBuilder("rotating").withAccessToken(before).build()));
        // The user id "c" shows that the context was built from the new token's claims.
        assertEquals("c", authenticator.createUserContext(new UserContextParamsBuilder("rotating").withAccessToken(after).build()).getUserId());
    }
}

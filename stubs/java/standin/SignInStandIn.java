// STAND-IN, not the real service: the sign-in server.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.keycloak.jose.jws.JWSBuilder;
import org.keycloak.representations.AccessToken;

/**
 * STAND-IN for the sign-in server (one Keycloak-like realm per tenant), which cannot be reached
 * from here. {@code authenticator.keycloakUrl} points at {@link CloudStandIn#httpUrl()}; it serves:
 * <ul>
 * <li>POST /auth/realms/{tenant}/protocol/openid-connect/token with grant_type=refresh_token and a
 * client_id. The refresh_token is an offline token made by {@link #addUser} or a refresh token this
 * server issued and that has not expired. The answer holds a new access token, RS256-signed with
 * the realm's key (typ Bearer, iss = {request host}/auth/realms/{tenant}, sub, azp = client_id,
 * preferred_username, given_name, family_name, resource_access.{client}.roles, iat, exp), a new
 * refresh token, and expires_in / refresh_expires_in from the realm's lifespans (refresh 0: never
 * expires). Any other token gets 400 invalid_grant, as Keycloak answers.</li>
 * <li>GET /auth/realms/{tenant}: the realm's public key (base64 X.509); 404 for no such realm.</li>
 * </ul>
 * A realm exists once a user was added to it; its RSA key pair is made then, and {@link #rotateKey}
 * replaces it. Default lifespans: access 300 s, refresh 1800 s.
 */
public class SignInStandIn {
    private static final String REALMS = "/auth/realms/";
    private static final String TOKEN_PATH = "/protocol/openid-connect/token";

    private final Map<String, Realm> realms = new ConcurrentHashMap<>();

    SignInStandIn(CloudStandIn standIn) {
        standIn.http().createContext(REALMS, this::handle);
    }

    /**
     * Adds a user to the tenant's realm, creating the realm, and returns a new offline token for it;
     * the roles are the user's roles for {@code client}.
     */
    public String addUser(String tenant, String userName, String firstName, String lastName, String client, String... roles) {
        Realm realm = realms.computeIfAbsent(tenant, t -> new Realm());
        String offlineToken = "offline-" + UUID.randomUUID();
        synchronized (realm) {
            realm.offlineTokens.put(offlineToken, new User(userName, firstName, lastName, client, roles));
        }
        return offlineToken;
    }

    /** Lifespans of the tokens issued from now on, in seconds; a refresh lifespan of 0 never expires. */
    public void setLifespans(String tenant, long accessSeconds, long refreshSeconds) {
        Realm realm = realm(tenant);
        synchronized (realm) {
            realm.accessLifespan = accessSeconds;
            realm.refreshLifespan = refreshSeconds;
        }
    }

    /** Replaces the realm's key pair; tokens signed before no longer verify. */
    public void rotateKey(String tenant) {
        Realm realm = realm(tenant);
        synchronized (realm) {
            realm.keyPair = newKeyPair();
            realm.keyId = UUID.randomUUID().toString();
        }
    }

    /** What each token request presented, in order: "offline", "refresh" or "rejected". */
    public List<String> grants(String tenant) {
        Realm realm = realm(tenant);
        synchronized (realm) {
            return new ArrayList<>(realm.grants);
        }
    }

    /**
     * The user an access token was issued to, when this server issued it for the tenant's realm and
     * it has not expired; null otherwise. The other stand-ins check Perfecto-Authorization with it.
     */
    public String activeUser(String tenant, String accessToken) {
        Realm realm = tenant == null || accessToken == null ? null : realms.get(tenant);
        if (realm == null) {
            return null;
        }
        synchronized (realm) {
            Issued issued = realm.accessTokens.get(accessToken);
            return issued != null && issued.expiresAt > now() ? issued.user.userName : null;
        }
    }

    private Realm realm(String tenant) {
        Realm realm = realms.get(tenant);
        if (realm == null) {
            throw new IllegalArgumentException("No realm " + tenant + ": add a user first");
        }
        return realm;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String rest = exchange.getRequestURI().getPath().substring(REALMS.length());
        boolean tokenRequest = rest.endsWith(TOKEN_PATH);
        String tenant = tokenRequest ? rest.substring(0, rest.length() - TOKEN_PATH.length()) : rest;
        Realm realm = realms.get(tenant);
        String method = exchange.getRequestMethod();
        if (tenant.isEmpty() || tenant.contains("/")) {
            error(exchange, 404, "not_found", "No such endpoint");
        } else if (realm == null) {
            error(exchange, 404, "not_found", "Realm does not exist");
        } else if (tokenRequest && method.equals("POST")) {
            token(exchange, tenant, realm);
        } else if (!tokenRequest && method.equals("GET")) {
            JsonObject json = new JsonObject();
            String issuer = issuer(exchange, tenant);
            json.addProperty("realm", tenant);
            synchronized (realm) {
                json.addProperty("public_key", Base64.getEncoder().encodeToString(realm.keyPair.getPublic().getEncoded()));
            }
            json.addProperty("token-service", issuer + "/protocol/openid-connect");
            json.addProperty("account-service", issuer + "/account");
            json.addProperty("tokens-not-before", 0);
            CloudStandIn.sendJson(exchange, 200, json.toString());
        } else {
            error(exchange, 405, "method_not_allowed", method + " not allowed");
        }
    }

    private void token(HttpExchange exchange, String tenant, Realm realm) throws IOException {
        Map<String, String> form = CloudStandIn.fields(new String(CloudStandIn.readBody(exchange), StandardCharsets.UTF_8));
        String clientId = form.get("client_id");
        // Only refresh_token is accepted here, unlike Keycloak, which also grants other types such
        // as password and client_credentials.
        if (!"refresh_token".equals(form.get("grant_type"))) {
            error(exchange, 400, "unsupported_grant_type", "Unsupported grant_type");
            return;
        }
        if (clientId == null || clientId.isEmpty()) {
            error(exchange, 400, "invalid_client", "Missing parameter: client_id");
            return;
        }
        String presented = form.get("refresh_token");
        JsonObject json = new JsonObject();
        synchronized (realm) {
            long now = now();
            // client_id is never compared with the client the token was issued for, unlike
            // Keycloak, which rejects a refresh token presented by a different client.
            User user = realm.offlineTokens.get(presented);
            Issued refresh = user == null ? realm.refreshTokens.get(presented) : null;
            if (user == null && (refresh == null || (refresh.expiresAt > 0 && refresh.expiresAt <= now))) {
                realm.grants.add("rejected");
                error(exchange, 400, "invalid_grant", refresh == null ? "Invalid refresh token" : "Token is not active");
                return;
            }
            realm.grants.add(user != null ? "offline" : "refresh");
            user = user != null ? user : refresh.user;

            AccessToken token = new AccessToken();
            token.id(UUID.randomUUID().toString());
            token.issuer(issuer(exchange, tenant));
            // Keycloak puts the user's id, a UUID, in sub; this stub puts userName@tenant.
            token.subject(user.userName + "@" + tenant);
            token.type("Bearer");
            token.issuedFor(clientId);
            token.iat(now);
            token.exp(now + realm.accessLifespan);
            token.setPreferredUsername(user.userName);
            token.setGivenName(user.firstName);
            token.setFamilyName(user.lastName);
            AccessToken.Access access = token.addAccess(user.client);
            for (String role : user.roles) {
                access.addRole(role);
            }
            String accessToken = new JWSBuilder().type("JWT").kid(realm.keyId).jsonContent(token).rsa256(realm.keyPair.getPrivate());
            realm.accessTokens.put(accessToken, new Issued(user, now + realm.accessLifespan));
            // Refresh and offline tokens here are opaque random strings, whereas Keycloak issues
            // them as signed JWTs.
            String refreshToken = "refresh-" + UUID.randomUUID();
            realm.refreshTokens.put(refreshToken, new Issued(user, realm.refreshLifespan == 0 ? 0 : now + realm.refreshLifespan));

            json.addProperty("access_token", accessToken);
            json.addProperty("expires_in", realm.accessLifespan);
            json.addProperty("refresh_expires_in", realm.refreshLifespan);
            json.addProperty("refresh_token", refreshToken);
            json.addProperty("token_type", "Bearer");
            json.addProperty("not-before-policy", 0);
        }
        CloudStandIn.sendJson(exchange, 200, json.toString());
    }

    /** Keycloak names the issuer after the host the request came to. */
    private static String issuer(HttpExchange exchange, String tenant) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + REALMS + tenant;
    }

    private static void error(HttpExchange exchange, int status, String error, String description) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("error", error);
        json.addProperty("error_description", description);
        CloudStandIn.sendJson(exchange, status, json.toString());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class Realm {
        KeyPair keyPair = newKeyPair();
        String keyId = UUID.randomUUID().toString();
        long accessLifespan = 300;
        long refreshLifespan = 1800;
        final Map<String, User> offlineTokens = new HashMap<>();
        final Map<String, Issued> refreshTokens = new HashMap<>();
        final Map<String, Issued> accessTokens = new HashMap<>();
        final List<String> grants = new ArrayList<>();
    }

    private static class User {
        final String userName;
        final String firstName;
        final String lastName;
        final String client;
        final String[] roles;

        User(String userName, String firstName, String lastName, String client, String[] roles) {
            this.userName = userName;
            this.firstName = firstName;
            this.lastName = lastName;
            this.client = client;
            this.roles = roles;
        }
    }

    /** A token this server issued, for whom, and when it expires (epoch seconds; 0: never). */
    private static class Issued {
        final User user;
        final long expiresAt;

        Issued(User user, long expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }
}

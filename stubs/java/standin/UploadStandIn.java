// STAND-IN, not the real service: repository management's artifact upload.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for repository management's upload of an artifact, part of {@link CloudStandIn} (HTTPS).
 * <ul>
 * <li>POST /repository-management/api/v1/artifacts with an ArtifactUploadRequest (JSON), the headers
 * Perfecto-TenantId and Perfecto-Authorization: registers the artifact under the key
 * {@code <folderType>:<keyDetails.artifactId>} and answers {@code {"uploadUrl": ...}}, a link on the
 * host the request came to;</li>
 * <li>PUT on that link: keeps the bytes under the artifact's key and answers
 * {@code {"artifactKey": ..., "size": ...}}.</li>
 * </ul>
 * A request without a token gets 401; one without artifactType, folderType or artifactId gets 400; a
 * PUT to an unknown link gets 404.
 */
public class UploadStandIn {
    static final String ARTIFACTS_PATH = "/repository-management/api/v1/artifacts";
    static final String UPLOAD_PATH = "/repository-management/upload/";

    /** upload link id -> artifact key */
    private final Map<String, String> links = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    UploadStandIn(CloudStandIn standIn) {
        standIn.https().createContext(ARTIFACTS_PATH, this::register);
        standIn.https().createContext(UPLOAD_PATH, this::put);
    }

    /** The bytes PUT for an artifact key such as "PRIVATE:x.zip", or null. */
    public byte[] bytes(String artifactKey) {
        return uploads.get(artifactKey);
    }

    /** Artifact key -> bytes of every finished upload. */
    public Map<String, byte[]> uploads() {
        return Map.copyOf(uploads);
    }

    private void register(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            CloudStandIn.send(exchange, 405, null, new byte[0]);
            return;
        }
        String token = exchange.getRequestHeaders().getFirst("Perfecto-Authorization");
        String tenant = exchange.getRequestHeaders().getFirst("Perfecto-TenantId");
        if (token == null || token.isBlank() || tenant == null || tenant.isBlank()) {
            CloudStandIn.sendJson(exchange, 401, "{\"message\":\"missing tenant or token\"}");
            return;
        }
        JsonObject request;
        try {
            request = JsonParser.parseString(new String(CloudStandIn.readBody(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            CloudStandIn.sendJson(exchange, 400, "{\"message\":\"body is not a JSON object\"}");
            return;
        }
        JsonObject keyDetails = request.has("keyDetails") ? request.getAsJsonObject("keyDetails") : null;
        if (!request.has("artifactType") || !request.has("folderType") || keyDetails == null || !keyDetails.has("artifactId")) {
            CloudStandIn.sendJson(exchange, 400, "{\"message\":\"artifactType, folderType and keyDetails.artifactId are required\"}");
            return;
        }
        String key = request.get("folderType").getAsString() + ":" + keyDetails.get("artifactId").getAsString();
        String linkId = UUID.randomUUID().toString();
        links.put(linkId, key);
        JsonObject answer = new JsonObject();
        answer.addProperty("uploadUrl", "https://" + exchange.getRequestHeaders().getFirst("Host") + UPLOAD_PATH + linkId);
        CloudStandIn.sendJson(exchange, 200, answer.toString());
    }

    private void put(HttpExchange exchange) throws IOException {
        String key = links.get(exchange.getRequestURI().getPath().substring(UPLOAD_PATH.length()));
        if (!"PUT".equals(exchange.getRequestMethod()) || key == null) {
            CloudStandIn.sendJson(exchange, 404, "{\"message\":\"no such upload link\"}");
            return;
        }
        byte[] body = CloudStandIn.readBody(exchange);
        uploads.put(key, body);
        JsonObject answer = new JsonObject();
        answer.addProperty("artifactKey", key);
        answer.addProperty("size", body.length);
        CloudStandIn.sendJson(exchange, 200, answer.toString());
    }
}

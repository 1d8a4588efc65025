// STAND-IN, not the real service: repository management (v2 API).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * STAND-IN for repository management (v2 API and the v1 artifact info), which cannot be reached
 * from here. {@code reporting.operator.url.template} points at {@link CloudStandIn#httpUrl()}.
 * Every call needs Perfecto-TenantId with a Perfecto-Authorization access token the sign-in
 * stand-in issued for it (else 401) and the Perfecto-UserContextStack header: its top context gives
 * the tenant whose repository is used and the user. Under
 * /repository-management-webapp/rest/v2/repository-management it serves:
 * <ul>
 * <li>POST /artifacts: registers the artifact in the JSON body (409 if it exists and override is
 * false) and answers {"uploadUrl"}; a PUT of the bytes to that URL stores them.</li>
 * <li>GET /artifacts/{folderType}/{artifactId}/{version}?repositoryType: {"artifactDetails"}.</li>
 * <li>POST /artifacts/search with a query: the tenant's artifacts of the query's repository type,
 * artifact type and folder type that match filter.freeTextFilter (in artifactId or fileName) and
 * filter.fields / excludedFields (artifactId, version, fileName, contentType, artifactType,
 * folderType, username, tags), sorted by sort (upload order by default), then skip and pageSize;
 * partialContent tells that more remain.</li>
 * <li>GET /artifacts/attachment-internal?repositoryType&amp;artifactId&amp;folderType&amp;internalDownloadUrl:
 * {"downloadUrl"} of the latest version's bytes (/repository-storage/internal/.. or /public/..).</li>
 * </ul>
 * and GET /repository-management-webapp/rest/v1/artifacts/artifact/info?artifactLocator=FOLDER:artifactId.
 * Unknown artifacts get 404.
 */
public class RepositoryStandIn {
    private static final String WEBAPP = "/repository-management-webapp/";
    private static final String V2 = WEBAPP + "rest/v2/repository-management/artifacts";
    private static final String INFO = WEBAPP + "rest/v1/artifacts/artifact/info";
    private static final String STORAGE = "/repository-storage/";
    private static final List<String> FIELDS = List.of("artifactId", "version", "fileName", "contentType", "artifactType", "folderType", "username", "tags");

    private final CloudStandIn standIn;
    /** In upload order. */
    private final List<Artifact> artifacts = new ArrayList<>();

    RepositoryStandIn(CloudStandIn standIn) {
        this.standIn = standIn;
        standIn.http().createContext(WEBAPP, this::handle);
        standIn.http().createContext(STORAGE, this::storage);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> query = CloudStandIn.fields(exchange.getRequestURI().getRawQuery());
        if (standIn.signIn.activeUser(exchange.getRequestHeaders().getFirst("Perfecto-TenantId"), exchange.getRequestHeaders().getFirst("Perfecto-Authorization")) == null) {
            error(exchange, 401, "No valid access token");
            return;
        }
        String stack = exchange.getRequestHeaders().getFirst("Perfecto-UserContextStack");
        JsonArray contexts = stack == null ? new JsonArray() : JsonParser.parseString(stack).getAsJsonArray();
        if (contexts.isEmpty()) {
            error(exchange, 400, "No user context");
            return;
        }
        JsonObject user = contexts.get(contexts.size() - 1).getAsJsonObject();
        String tenant = user.get("tenantId").getAsString();
        String userName = user.get("userId").getAsString();
        synchronized (this) {
            if (path.equals(V2) && method.equals("POST")) {
                register(exchange, tenant, userName, body(exchange));
            } else if (path.equals(V2 + "/search") && method.equals("POST")) {
                search(exchange, tenant, body(exchange));
            } else if (path.equals(V2 + "/attachment-internal") && method.equals("GET")) {
                Artifact artifact = latest(tenant, query.get("repositoryType"), query.get("folderType"), query.get("artifactId"));
                if (artifact == null || artifact.content == null) {
                    error(exchange, 404, "No artifact " + query.get("artifactId"));
                    return;
                }
                boolean internal = Boolean.parseBoolean(query.get("internalDownloadUrl"));
                JsonObject json = new JsonObject();
                json.addProperty("downloadUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + STORAGE + (internal ? "internal/" : "public/") + artifact.storageId);
                CloudStandIn.sendJson(exchange, 200, json.toString());
            } else if (path.startsWith(V2 + "/") && method.equals("GET")) {
                // {folderType}/{artifactId, may hold '/'}/{version}
                String rest = path.substring(V2.length() + 1);
                int first = rest.indexOf('/');
                int last = rest.lastIndexOf('/');
                Artifact artifact = first < 0 || first == last ? null : find(tenant, query.get("repositoryType"), rest.substring(0, first), rest.substring(first + 1, last), rest.substring(last + 1));
                if (artifact == null) {
                    error(exchange, 404, "No artifact " + rest);
                    return;
                }
                JsonObject json = new JsonObject();
                json.add("artifactDetails", artifact.details());
                CloudStandIn.sendJson(exchange, 200, json.toString());
            } else if (path.equals(INFO) && method.equals("GET")) {
                String locator = String.valueOf(query.get("artifactLocator"));
                int colon = locator.indexOf(':');
                Artifact artifact = colon < 0 ? null : latest(tenant, null, locator.substring(0, colon), locator.substring(colon + 1));
                if (artifact == null) {
                    error(exchange, 404, "No artifact " + locator);
                    return;
                }
                JsonObject json = new JsonObject();
                json.add("artifactDetails", artifact.publicDetails(locator));
                CloudStandIn.sendJson(exchange, 200, json.toString());
            } else {
                error(exchange, 404, "No endpoint " + method + " " + path);
            }
        }
    }

    private void register(HttpExchange exchange, String tenant, String userName, JsonObject request) throws IOException {
        JsonObject key = request.getAsJsonObject("keyDetails");
        String repositoryType = text(request, "repositoryType");
        String folderType = text(request, "folderType");
        String artifactId = text(key, "artifactId");
        String version = key.has("version") ? text(key, "version") : "v0";
        if (artifactId == null || folderType == null || repositoryType == null) {
            error(exchange, 400, "artifactId, folderType and repositoryType are required");
            return;
        }
        Artifact existing = find(tenant, repositoryType, folderType, artifactId, version);
        if (existing != null && !(request.has("override") && request.get("override").getAsBoolean())) {
            error(exchange, 409, "Artifact " + artifactId + " " + version + " exists");
            return;
        }
        artifacts.remove(existing);
        Artifact artifact = new Artifact(tenant, repositoryType, folderType, artifactId, version, userName, request);
        artifacts.add(artifact);
        JsonObject json = new JsonObject();
        json.addProperty("uploadUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + STORAGE + "upload/" + artifact.storageId);
        CloudStandIn.sendJson(exchange, 200, json.toString());
    }

    private void search(HttpExchange exchange, String tenant, JsonObject query) throws IOException {
        JsonObject filter = query.has("filter") ? query.getAsJsonObject("filter") : new JsonObject();
        String freeText = text(filter, "freeTextFilter");
        Map<String, Set<String>> fields = valueSets(filter.getAsJsonObject("fields"));
        Map<String, Set<String>> excluded = valueSets(filter.getAsJsonObject("excludedFields"));
        List<String> unknown = new ArrayList<>(fields.keySet());
        unknown.addAll(excluded.keySet());
        Comparator<Artifact> order = (a, b) -> 0;
        if (query.has("sort")) {
            for (JsonElement sort : query.getAsJsonArray("sort")) {
                String field = text(sort.getAsJsonObject(), "field");
                unknown.add(field);
                Comparator<Artifact> byField = Comparator.comparing(a -> String.join(",", a.values(field)));
                order = order.thenComparing("DESCEND".equals(text(sort.getAsJsonObject(), "order")) ? byField.reversed() : byField);
            }
        }
        unknown.removeAll(FIELDS);
        if (!unknown.isEmpty()) {
            error(exchange, 400, "Unknown fields " + unknown);
            return;
        }
        List<Artifact> found = artifacts.stream()
                .filter(a -> a.tenant.equals(tenant) && a.repositoryType.equals(text(query, "repositoryType")))
                .filter(a -> !query.has("artifactType") || a.artifactType.equals(text(query, "artifactType")))
                .filter(a -> !query.has("folderType") || a.folderType.equals(text(query, "folderType")))
                .filter(a -> freeText == null || (a.artifactId + "\n" + a.fileName).toLowerCase().contains(freeText.toLowerCase()))
                .filter(a -> fields.entrySet().stream().allMatch(e -> a.values(e.getKey()).stream().anyMatch(e.getValue()::contains)))
                .filter(a -> excluded.entrySet().stream().noneMatch(e -> a.values(e.getKey()).stream().anyMatch(e.getValue()::contains)))
                .sorted(order)
                .collect(Collectors.toList());
        int skip = query.has("skip") ? Math.min(query.get("skip").getAsInt(), found.size()) : 0;
        int end = query.has("pageSize") ? Math.min(found.size(), skip + query.get("pageSize").getAsInt()) : found.size();
        JsonArray list = new JsonArray();
        found.subList(skip, end).forEach(a -> list.add(a.details()));
        JsonObject json = new JsonObject();
        json.add("artifactsDetails", list);
        json.addProperty("partialContent", end < found.size());
        CloudStandIn.sendJson(exchange, 200, json.toString());
    }

    /** PUT upload/{id} stores the bytes of a registered artifact; GET internal/{id} or public/{id} gives them. */
    private void storage(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring(STORAGE.length()).split("/", 2);
        String method = exchange.getRequestMethod();
        synchronized (this) {
            Artifact artifact = parts.length < 2 ? null : artifacts.stream().filter(a -> a.storageId.equals(parts[1])).findFirst().orElse(null);
            if (artifact != null && parts[0].equals("upload") && method.equals("PUT")) {
                artifact.content = CloudStandIn.readBody(exchange);
                artifact.modified = System.currentTimeMillis();
                CloudStandIn.send(exchange, 200, null, new byte[0]);
            } else if (artifact != null && artifact.content != null && (parts[0].equals("internal") || parts[0].equals("public")) && method.equals("GET")) {
                CloudStandIn.send(exchange, 200, artifact.contentType != null ? artifact.contentType : "application/octet-stream", artifact.content);
            } else {
                CloudStandIn.send(exchange, 404, null, new byte[0]);
            }
        }
    }

    private Artifact find(String tenant, String repositoryType, String folderType, String artifactId, String version) {
        return artifacts.stream().filter(a -> a.tenant.equals(tenant) && a.repositoryType.equals(repositoryType) && a.folderType.equals(folderType)
                && a.artifactId.equals(artifactId) && a.version.equals(version)).findFirst().orElse(null);
    }

    /** The last uploaded version; a null repository type matches any. */
    private Artifact latest(String tenant, String repositoryType, String folderType, String artifactId) {
        Artifact latest = null;
        for (Artifact a : artifacts) {
            if (a.tenant.equals(tenant) && (repositoryType == null || a.repositoryType.equals(repositoryType)) && a.folderType.equals(folderType) && a.artifactId.equals(artifactId)) {
                latest = a;
            }
        }
        return latest;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        return JsonParser.parseString(new String(CloudStandIn.readBody(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, Set<String>> valueSets(JsonObject object) {
        Map<String, Set<String>> sets = new HashMap<>();
        if (object != null) {
            object.entrySet().forEach(e -> {
                Set<String> values = new TreeSet<>();
                e.getValue().getAsJsonArray().forEach(v -> values.add(v.getAsString()));
                sets.put(e.getKey(), values);
            });
        }
        return sets;
    }

    private static String text(JsonObject object, String name) {
        return object != null && object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        JsonArray errors = new JsonArray();
        JsonObject error = new JsonObject();
        error.addProperty("userMessage", message);
        error.addProperty("detail", message);
        errors.add(error);
        CloudStandIn.sendJson(exchange, status, errors.toString());
    }

    private static class Artifact {
        final String tenant;
        final String repositoryType;
        final String folderType;
        final String artifactId;
        final String version;
        final String username;
        final String artifactType;
        final String fileName;
        final String contentType;
        final boolean temporary;
        final JsonObject userMetadata;
        final String storageId = UUID.randomUUID().toString();
        final long created = System.currentTimeMillis();
        long modified = created;
        byte[] content;

        Artifact(String tenant, String repositoryType, String folderType, String artifactId, String version, String username, JsonObject request) {
            this.tenant = tenant;
            this.repositoryType = repositoryType;
            this.folderType = folderType;
            this.artifactId = artifactId;
            this.version = version;
            this.username = username;
            this.artifactType = String.valueOf(text(request, "artifactType"));
            this.fileName = text(request, "fileName");
            this.contentType = text(request, "contentType");
            this.temporary = request.has("temporary") && request.get("temporary").getAsBoolean();
            this.userMetadata = request.has("userMetadata") ? request.getAsJsonObject("userMetadata") : null;
        }

        /** The values of a field that search filters and sorts on. */
        List<String> values(String field) {
            switch (field) {
                case "tags":
                    List<String> tags = new ArrayList<>();
                    if (userMetadata != null && userMetadata.has("tags")) {
                        userMetadata.getAsJsonArray("tags").forEach(t -> tags.add(t.getAsString()));
                    }
                    return tags;
                case "artifactId": return List.of(artifactId);
                case "version": return List.of(version);
                case "fileName": return fileName == null ? List.of() : List.of(fileName);
                case "contentType": return contentType == null ? List.of() : List.of(contentType);
                case "artifactType": return List.of(artifactType);
                case "folderType": return List.of(folderType);
                default: return List.of(username);
            }
        }

        JsonObject details() {
            JsonObject json = new JsonObject();
            json.addProperty("repositoryType", repositoryType);
            JsonObject key = new JsonObject();
            key.addProperty("artifactId", artifactId);
            key.addProperty("version", version);
            json.add("keyDetails", key);
            JsonObject metadata = new JsonObject();
            metadata.addProperty("artifactType", artifactType);
            metadata.add("information", new JsonArray());
            metadata.addProperty("temporary", temporary);
            json.add("artifactMetadata", metadata);
            json.add("fileMetadata", fileMetadata());
            JsonObject folder = new JsonObject();
            folder.addProperty("folderType", folderType);
            json.add("folderDetails", folder);
            JsonObject storage = new JsonObject();
            storage.addProperty("bucketName", "standin-" + tenant);
            storage.addProperty("artifactPath", storageId);
            storage.addProperty("md5", content == null ? null : md5(content));
            json.add("storageDetails", storage);
            JsonObject user = new JsonObject();
            user.addProperty("username", username);
            json.add("userDetails", user);
            if (userMetadata != null) {
                json.add("userMetadata", userMetadata);
            }
            json.add("usageMetadata", usage(true));
            json.addProperty("artifactType", artifactType);
            JsonObject state = new JsonObject();
            state.addProperty("stateType", content == null ? "PRE_PROCESSED" : "PROCESSED");
            json.add("artifactState", state);
            return json;
        }

        JsonObject publicDetails(String locator) {
            JsonObject json = new JsonObject();
            json.addProperty("repositoryType", repositoryType);
            json.addProperty("artifactLocator", locator);
            json.addProperty("username", username);
            JsonObject metadata = fileMetadata();
            metadata.addProperty("artifactType", artifactType);
            json.add("artifactMetadata", metadata);
            json.add("usageMetadata", usage(false));
            return json;
        }

        private JsonObject fileMetadata() {
            JsonObject json = new JsonObject();
            json.addProperty("fileName", fileName);
            json.addProperty("contentType", contentType);
            json.addProperty("size", content == null ? 0 : content.length);
            return json;
        }

        private JsonObject usage(boolean withLastUsage) {
            JsonObject json = new JsonObject();
            json.addProperty("creationTime", created);
            json.addProperty("lastModificationTime", modified);
            if (withLastUsage) {
                json.addProperty("lastUsageTime", modified);
            }
            return json;
        }

        private static String md5(byte[] content) {
            try {
                return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(content));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

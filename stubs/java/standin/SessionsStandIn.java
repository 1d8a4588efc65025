// STAND-IN, not the real service: the lab-execution session service.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * STAND-IN for the lab-execution session service, part of {@link CloudStandIn} (plain HTTP under
 * {@link #baseUrl()}, what NASE_BACKEND_URL is set to):
 * <ul>
 * <li>POST /sessions, body SessionData (JSON): answers the new session id as plain text;</li>
 * <li>GET /sessions/status/{id}: executionId -> {testStatus, output, deviceDetails{deviceName, osVersion}},
 * one execution per requested capability. Each poll hands out only the lines not yet handed out: the
 * first poll the device and install lines (RUNNING), the next the test lines (FINISHED), then FINISHED
 * with empty output;</li>
 * <li>GET /sessions/status/execution/{id}: executionId -> {pass, fail, skip, deviceName, platformVersion}
 * or {errorMessage, ...};</li>
 * <li>GET /{id} gives the session, DELETE /{id} stops it (executions not yet finished end with an error).</li>
 * </ul>
 * Rules, computed from the request: every device runs the tests asked for in
 * frameworkSessionData.testParameters: the methodNames, or when there are none the classNames, or
 * else one test named after the app. A test whose name contains "fail" (any case) fails, one
 * containing "skip" is skipped, others pass. A capability is served when its platformName fits the framework (ESPRESSO:
 * Android 10-15, XCTEST: iOS 15-18, by major platformVersion; no version means the newest); any other
 * gets an errorMessage. An artifactKey "PRIVATE:..." must name an upload the {@link UploadStandIn} got;
 * for ESPRESSO that zip must hold the app (if named) and test app named in the request, or every
 * execution errs.
 * Create answers 400 for an unknown framework, no capabilities or an unknown artifact; every call
 * answers 401 without a Perfecto-Authorization header and 404 for an unknown session.
 */
public class SessionsStandIn {
    static final String PATH = "/lab-execution/v1";

    private final CloudStandIn standIn;
    private final Map<String, Session> sessions = new LinkedHashMap<>();

    SessionsStandIn(CloudStandIn standIn) {
        this.standIn = standIn;
        standIn.http().createContext(PATH + "/", this::handle);
    }

    /** What NASE_BACKEND_URL is set to. */
    public String baseUrl() {
        return standIn.httpUrl() + PATH;
    }

    /** Ids of the sessions created so far, oldest first. */
    public synchronized List<String> sessionIds() {
        return new ArrayList<>(sessions.keySet());
    }

    /** The SessionData a session was created with. */
    public synchronized JsonObject request(String sessionId) {
        return sessions.get(sessionId).request.deepCopy();
    }

    private static final class Execution {
        final String id = UUID.randomUUID().toString();
        String deviceName;
        String osVersion;
        String error;
        int pass;
        int fail;
        int skip;
        final List<String> chunks = new ArrayList<>();
        int next;

        boolean finished() {
            return next == chunks.size();
        }
    }

    private static final class Session {
        final String id = UUID.randomUUID().toString();
        JsonObject request;
        String framework;
        boolean stopped;
        final List<Execution> executions = new ArrayList<>();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PATH.length());
        String method = exchange.getRequestMethod();
        String token = exchange.getRequestHeaders().getFirst("Perfecto-Authorization");
        if (token == null || token.isBlank()) {
            CloudStandIn.sendJson(exchange, 401, "{\"message\":\"missing token\"}");
            return;
        }
        if (path.equals("/sessions") && method.equals("POST")) {
            create(exchange);
            return;
        }
        String id = path.substring(path.lastIndexOf('/') + 1);
        Session session = sessions.get(id);
        if (session == null) {
            CloudStandIn.sendJson(exchange, 404, "{\"message\":\"no session " + id + "\"}");
        } else if (path.equals("/sessions/status/" + id) && method.equals("GET")) {
            CloudStandIn.sendJson(exchange, 200, status(session).toString());
        } else if (path.equals("/sessions/status/execution/" + id) && method.equals("GET")) {
            CloudStandIn.sendJson(exchange, 200, executionStatus(session).toString());
        } else if (path.equals("/" + id) && (method.equals("GET") || method.equals("DELETE"))) {
            if (method.equals("DELETE")) {
                stop(session);
            }
            CloudStandIn.sendJson(exchange, 200, describe(session).toString());
        } else {
            CloudStandIn.sendJson(exchange, 405, "{\"message\":\"not supported\"}");
        }
    }

    private void create(HttpExchange exchange) throws IOException {
        Session session = new Session();
        try {
            session.request = JsonParser.parseString(new String(CloudStandIn.readBody(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            CloudStandIn.send(exchange, 400, "text/plain", "body is not a JSON object".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject request = session.request;
        session.framework = string(request, "framework");
        JsonArray capabilities = request.has("capabilitiesList") && request.get("capabilitiesList").isJsonArray()
                ? request.getAsJsonArray("capabilitiesList") : new JsonArray();
        String artifactKey = string(request, "artifactKey");
        byte[] artifact = artifactKey != null && artifactKey.startsWith("PRIVATE:") ? standIn.upload.bytes(artifactKey) : null;
        String problem = null;
        if (!"ESPRESSO".equals(session.framework) && !"XCTEST".equals(session.framework)) {
            problem = "unsupported framework " + session.framework;
        } else if (capabilities.isEmpty()) {
            problem = "no capabilities";
        } else if (artifactKey != null && artifactKey.startsWith("PRIVATE:") && artifact == null) {
            problem = "no artifact " + artifactKey;
        }
        if (problem != null) {
            CloudStandIn.send(exchange, 400, "text/plain", problem.getBytes(StandardCharsets.UTF_8));
            return;
        }

        JsonObject framework = request.has("frameworkSessionData") && request.get("frameworkSessionData").isJsonObject()
                ? request.getAsJsonObject("frameworkSessionData") : new JsonObject();
        JsonObject parameters = framework.has("testParameters") && framework.get("testParameters").isJsonObject()
                ? framework.getAsJsonObject("testParameters") : new JsonObject();
        String app = string(framework, "app");
        String testApp = string(framework, "testApp");
        List<String> tests = strings(parameters, "methodNames");
        if (tests.isEmpty()) {
            tests = strings(parameters, "classNames");
        }
        if (tests.isEmpty()) {
            tests = List.of(app != null && !app.isEmpty() ? app : session.framework.toLowerCase(Locale.ROOT) + " tests");
        }
        // With only a test app, app is "".
        List<String> apps = new ArrayList<>();
        for (String name : new String[]{app, testApp}) {
            if (name != null && !name.isEmpty()) {
                apps.add(name);
            }
        }
        String installed = session.framework.equals("ESPRESSO") ? String.join(" and ", apps) : artifactKey;
        String missing = session.framework.equals("ESPRESSO") && artifact != null ? missingEntries(artifact, apps) : null;

        for (JsonElement element : capabilities) {
            JsonObject capability = element.getAsJsonObject();
            Execution execution = new Execution();
            boolean android = session.framework.equals("ESPRESSO");
            String model = string(capability, "model");
            execution.deviceName = model != null ? model : android ? "Android Emulator" : "iPhone Simulator";
            String version = string(capability, "platformVersion");
            execution.osVersion = version != null ? version : android ? "15" : "18";
            execution.error = missing != null ? missing
                    : !(android ? "Android" : "iOS").equalsIgnoreCase(string(capability, "platformName"))
                    ? "no " + string(capability, "platformName") + " device for " + session.framework
                    : !servedVersion(execution.osVersion, android ? 10 : 15, android ? 15 : 18)
                    ? "no virtual device with " + (android ? "Android " : "iOS ") + execution.osVersion : null;
            if (execution.error != null) {
                execution.chunks.add("Could not run: " + execution.error);
            } else {
                execution.chunks.add("Allocated " + execution.deviceName + " - " + execution.osVersion + "\nInstalling " + installed);
                StringBuilder lines = new StringBuilder();
                for (String test : tests) {
                    String name = test.toLowerCase(Locale.ROOT);
                    String result = name.contains("fail") ? "FAILED" : name.contains("skip") ? "SKIPPED" : "PASSED";
                    execution.fail += result.equals("FAILED") ? 1 : 0;
                    execution.skip += result.equals("SKIPPED") ? 1 : 0;
                    execution.pass += result.equals("PASSED") ? 1 : 0;
                    lines.append(test).append(": ").append(result).append('\n');
                }
                lines.append("Tests run: ").append(tests.size()).append(", passed: ").append(execution.pass)
                        .append(", failed: ").append(execution.fail).append(", skipped: ").append(execution.skip);
                execution.chunks.add(lines.toString());
            }
            session.executions.add(execution);
        }
        sessions.put(session.id, session);
        CloudStandIn.send(exchange, 200, "text/plain", session.id.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject status(Session session) {
        JsonObject answer = new JsonObject();
        for (Execution execution : session.executions) {
            String output = "";
            if (!execution.finished()) {
                output = execution.chunks.get(execution.next++);
            }
            JsonObject device = new JsonObject();
            device.addProperty("deviceName", execution.deviceName);
            device.addProperty("osVersion", execution.osVersion);
            JsonObject entry = new JsonObject();
            entry.addProperty("testStatus", execution.finished() ? "FINISHED" : "RUNNING");
            entry.addProperty("output", output);
            entry.add("deviceDetails", device);
            answer.add(execution.id, entry);
        }
        return answer;
    }

    /** Executions not yet finished hand out no more lines and end with an error. */
    private void stop(Session session) {
        session.stopped = true;
        for (Execution execution : session.executions) {
            if (!execution.finished()) {
                execution.chunks.subList(execution.next, execution.chunks.size()).clear();
                execution.error = execution.error != null ? execution.error : "session stopped before the tests ran";
            }
        }
    }

    private JsonObject executionStatus(Session session) {
        JsonObject answer = new JsonObject();
        for (Execution execution : session.executions) {
            JsonObject entry = new JsonObject();
            if (execution.error != null) {
                entry.addProperty("errorMessage", execution.error);
            } else {
                entry.addProperty("pass", execution.pass);
                entry.addProperty("fail", execution.fail);
                entry.addProperty("skip", execution.skip);
            }
            entry.addProperty("deviceName", execution.deviceName);
            entry.addProperty("platformVersion", execution.osVersion);
            answer.add(execution.id, entry);
        }
        return answer;
    }

    private JsonObject describe(Session session) {
        JsonObject answer = session.request.deepCopy();
        boolean done = session.stopped || session.executions.stream().allMatch(Execution::finished);
        answer.addProperty("sessionId", session.id);
        answer.addProperty("sessionState", done ? "DONE" : "EXECUTING");
        JsonArray executions = new JsonArray();
        session.executions.forEach(e -> executions.add(e.id));
        answer.add("executions", executions);
        return answer;
    }

    private static boolean servedVersion(String version, int lowest, int highest) {
        try {
            int major = Integer.parseInt(version.split("\\.")[0].trim());
            return major >= lowest && major <= highest;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Null when the zip holds both files at its top level, else what it lacks. */
    private static String missingEntries(byte[] zip, List<String> apps) throws IOException {
        Set<String> names = new HashSet<>(CloudStandIn.zipEntryNames(zip));
        List<String> missing = new ArrayList<>();
        for (String name : apps) {
            if (!names.contains(name) && !names.contains(name + "/")) {
                missing.add(name);
            }
        }
        return missing.isEmpty() ? null : "artifact lacks " + String.join(", ", missing);
    }

    private static String string(JsonObject object, String member) {
        JsonElement value = object.get(member);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static List<String> strings(JsonObject object, String member) {
        List<String> values = new ArrayList<>();
        if (object.has(member) && object.get(member).isJsonArray()) {
            object.getAsJsonArray(member).forEach(v -> values.add(v.getAsString()));
        }
        return values;
    }
}

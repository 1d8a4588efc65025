// STAND-IN, not the real service: the test management service for real devices.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the device cloud's test management service for real devices (the server behind
 * AdbPluginService and XcPluginService, reached through {@code itmsServerUrl}). Part of
 * {@link CloudStandIn}; it speaks the wire format documented in the plugin's
 * TestManagementApiRestClient: POST {@code /management/{adb|xc}/{id|start|status|end|abort}}.
 * <p>
 * Rules, all computed from the requests:
 * <ul>
 * <li>Every call needs the {@code Perfecto-TenantId} and {@code Perfecto-Authorization} headers
 * (401 otherwise); a management id is known only under the platform and tenant that acquired it
 * (404 otherwise). Errors answer {@code {"userMessage","detailedMessage"}}.</li>
 * <li>{@code start} keeps the request and the uploaded zip (under {@code <workDir>/management/<id>/});
 * every file named in {@code filesNameDetails} that is not a {@code repository://} path must be in
 * the zip (as a file or a folder), except the xc test runner when {@code runUiTests} is false (400
 * otherwise).</li>
 * <li>Devices: the stand-in owns the devices in {@link #DEVICES}, each lent to one requested device
 * at most. Requested devices are served in index order by the first free device of the platform
 * whose model equals the requested model (ignoring case) and whose OS version starts with the
 * requested platformVersion, each when given. A requested device nothing matches ends FAILED, with
 * no device info and a failure message.</li>
 * <li>Tests, the same on each served device: each requested class (classesNames, else
 * packagesNames, else the test file's name) times each requested method (methodsNames, else
 * "test"). A method whose name contains "fail" fails, one whose name contains "ignore" is ignored,
 * any other passes.</li>
 * <li>Each {@code status} call moves the run one step: 1) devices allocated and apps installed,
 * 2) tests run, all results reported, 3) devices ENDED and the suite ENDED (FAILED at once when no
 * device could be served). Notations and results appear only in the answer of their step.</li>
 * <li>{@code end} answers the report URL, a plain-text summary served by GET at that URL;
 * {@code abort} marks an open run ABORTED.</li>
 * </ul>
 */
public class ManagementStandIn {

    /** Device id, manufacturer, model, OS version; per platform. */
    static final Map<String, List<String[]>> DEVICES = Map.of(
            "adb", List.of(new String[]{"R58N31ABCDE", "Samsung", "Galaxy S22", "14"},
                    new String[]{"2A111FDH300ABC", "Google", "Pixel 7", "13"}),
            "xc", List.of(new String[]{"00008110-001A2B3C4D5E", "Apple", "iPhone 14", "17.2"},
                    new String[]{"00008101-000F1E2D3C4B", "Apple", "iPhone 12", "16.4"}));

    private static final String REPOSITORY_PREFIX = "repository://";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final CloudStandIn standIn;
    private final Path dir;
    private final Map<UUID, Management> managements = new ConcurrentHashMap<>();

    ManagementStandIn(CloudStandIn standIn) {
        this.standIn = standIn;
        // Beside the stand-in's other files, in its work dir.
        this.dir = standIn.hostsFile().resolveSibling("management");
        standIn.http().createContext("/management/", this::handle);
    }

    /** Names of the entries of the zip uploaded with the given management's start request. */
    public List<String> zipEntries(String managementId) {
        Management management = managements.get(UUID.fromString(managementId));
        return management == null ? List.of() : management.zipEntries;
    }

    private static final class Management {
        final UUID id;
        final String platform;
        final String tenant;
        String state = "CREATED";
        boolean ended;
        int step;
        JsonNode request;
        List<String> zipEntries = List.of();
        final List<DeviceRun> devices = new ArrayList<>();
        final List<String[]> tests = new ArrayList<>();

        Management(UUID id, String platform, String tenant) {
            this.id = id;
            this.platform = platform;
            this.tenant = tenant;
        }
    }

    private static final class DeviceRun {
        final JsonNode deviceDetails;
        final String[] device;
        final String failureMessage;

        DeviceRun(JsonNode deviceDetails, String[] device, String failureMessage) {
            this.deviceDetails = deviceDetails;
            this.device = device;
            this.failureMessage = failureMessage;
        }
    }

    /** A rejected call: its status and messages. */
    private static final class Failure extends Exception {
        final int status;
        final String detail;

        Failure(int status, String userMessage, String detail) {
            super(userMessage);
            this.status = status;
            this.detail = detail;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().split("/");
            if ("GET".equals(exchange.getRequestMethod()) && path.length == 4 && "report".equals(path[2])) {
                Management management = managements.get(parseId(path[3]));
                if (management == null || !management.ended) {
                    throw new Failure(404, "No report for " + path[3], "unknown or not ended management");
                }
                CloudStandIn.send(exchange, 200, "text/plain; charset=utf-8", report(management).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod()) || path.length != 4 || !DEVICES.containsKey(path[2])) {
                throw new Failure(404, "No such operation: " + exchange.getRequestMethod() + " " + exchange.getRequestURI(), null);
            }
            String tenant = exchange.getRequestHeaders().getFirst("Perfecto-TenantId");
            String token = exchange.getRequestHeaders().getFirst("Perfecto-Authorization");
            if (isBlank(tenant) || isBlank(token)) {
                throw new Failure(401, "The tenant and the security token are required", "missing Perfecto-TenantId or Perfecto-Authorization header");
            }
            byte[] body = CloudStandIn.readBody(exchange);
            String platform = path[2];
            switch (path[3]) {
                case "id" -> {
                    Management management = new Management(UUID.randomUUID(), platform, tenant);
                    managements.put(management.id, management);
                    CloudStandIn.sendJson(exchange, 200, MAPPER.createObjectNode().put("managementId", management.id.toString()).toString());
                }
                case "start" -> {
                    start(exchange, platform, tenant, body);
                    CloudStandIn.send(exchange, 200, null, new byte[0]);
                }
                case "status" -> {
                    Management management = find(platform, tenant, body);
                    synchronized (management) {
                        CloudStandIn.sendJson(exchange, 200, status(management).toString());
                    }
                }
                case "end" -> {
                    Management management = find(platform, tenant, body);
                    synchronized (management) {
                        management.ended = true;
                    }
                    String reportUrl = standIn.httpUrl() + "/management/report/" + management.id;
                    CloudStandIn.sendJson(exchange, 200, MAPPER.createObjectNode().put("reportUrl", reportUrl).toString());
                }
                case "abort" -> {
                    Management management = find(platform, tenant, body);
                    synchronized (management) {
                        if (!management.state.equals("ENDED") && !management.state.equals("FAILED")) {
                            management.state = "ABORTED";
                        }
                    }
                    CloudStandIn.send(exchange, 200, null, new byte[0]);
                }
                default -> throw new Failure(404, "No such operation: " + path[3], null);
            }
        } catch (Failure e) {
            ObjectNode error = MAPPER.createObjectNode().put("userMessage", e.getMessage()).put("detailedMessage", e.detail);
            CloudStandIn.sendJson(exchange, e.status, error.toString());
        } catch (RuntimeException e) {
            ObjectNode error = MAPPER.createObjectNode().put("userMessage", "Stand-in error").put("detailedMessage", e.toString());
            CloudStandIn.sendJson(exchange, 500, error.toString());
        }
    }

    private Management find(String platform, String tenant, byte[] body) throws Failure {
        JsonNode request = parseJson(body);
        UUID id = parseId(request.path("managementId").asText());
        Management management = id == null ? null : managements.get(id);
        if (management == null || !management.platform.equals(platform) || !management.tenant.equals(tenant)) {
            throw new Failure(404, "Unknown management id: " + request.path("managementId").asText(), "no " + platform + " management with this id for tenant " + tenant);
        }
        return management;
    }

    private void start(HttpExchange exchange, String platform, String tenant, byte[] body) throws Failure, IOException {
        Map<String, Part> parts = parseMultipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        Part requestPart = parts.get("request");
        if (requestPart == null) {
            throw new Failure(400, "The start request has no part 'request'", null);
        }
        JsonNode request = parseJson(requestPart.content);
        Management management = find(platform, tenant, requestPart.content);
        synchronized (management) {
            if (!management.state.equals("CREATED")) {
                throw new Failure(409, "Management " + management.id + " was already started", null);
            }
            Part file = parts.get("file");
            if (file != null) {
                Path zip = dir.resolve(management.id.toString()).resolve(file.fileName == null ? "upload.zip" : Path.of(file.fileName).getFileName().toString());
                Files.createDirectories(zip.getParent());
                Files.write(zip, file.content);
                management.zipEntries = List.copyOf(zipEntries(file.content));
            }
            JsonNode names = request.path("filesNameDetails");
            checkUploaded(management, names.path("appFileName").asText(null));
            boolean runner = !platform.equals("xc") || request.path("testExecutionParameters").path("runUiTests").asBoolean(true);
            if (runner) {
                checkUploaded(management, names.path("testFileName").asText(null));
            }

            List<String[]> free = new ArrayList<>(DEVICES.get(platform));
            for (JsonNode deviceDetails : request.path("devicesDetails").path("deviceDetailsList")) {
                String[] device = allocate(free, deviceDetails.path("model").asText(null), deviceDetails.path("platformVersion").asText(null));
                String failure = device != null ? null : "No available device matches the desired capabilities (model "
                        + deviceDetails.path("model").asText("any") + ", platform version " + deviceDetails.path("platformVersion").asText("any") + ")";
                management.devices.add(new DeviceRun(deviceDetails, device, failure));
            }
            JsonNode details = request.path("testExecutionDetails");
            List<String> classes = texts(details.path("classesNames"));
            if (classes.isEmpty()) {
                classes = texts(details.path("packagesNames"));
            }
            if (classes.isEmpty()) {
                classes = List.of(names.path("testFileName").asText("tests"));
            }
            List<String> methods = texts(details.path("methodsNames"));
            for (String className : classes) {
                for (String method : methods.isEmpty() ? List.of("test") : methods) {
                    String lower = method.toLowerCase(Locale.ROOT);
                    management.tests.add(new String[]{className, method, lower.contains("fail") ? "FAIL" : lower.contains("ignore") ? "IGNORED" : "PASS"});
                }
            }
            management.request = request;
            management.state = "IN_PROGRESS";
        }
    }

    private void checkUploaded(Management management, String fileName) throws Failure {
        // A folder (an iOS .app bundle) is zipped as entries under its name.
        if (fileName != null && !fileName.startsWith(REPOSITORY_PREFIX)
                && management.zipEntries.stream().noneMatch(e -> e.equals(fileName) || e.startsWith(fileName + "/"))) {
            throw new Failure(400, "The file " + fileName + " is not in the uploaded zip", "zip entries: " + management.zipEntries);
        }
    }

    private static String[] allocate(List<String[]> free, String model, String version) {
        for (String[] device : free) {
            if ((isBlank(model) || device[2].equalsIgnoreCase(model)) && (isBlank(version) || device[3].startsWith(version))) {
                free.remove(device);
                return device;
            }
        }
        return null;
    }

    /** Moves the run one step and describes it; see the class comment. */
    private ObjectNode status(Management management) {
        ObjectNode suite = MAPPER.createObjectNode().put("managementId", management.id.toString());
        if (management.state.equals("CREATED")) {
            return suite.put("progressStatus", "PENDING");
        }
        boolean anyServed = management.devices.stream().anyMatch(d -> d.device != null);
        if (management.state.equals("IN_PROGRESS")) {
            management.step++;
            if (!anyServed) {
                management.state = "FAILED";
            } else if (management.step >= 3) {
                management.state = "ENDED";
            }
        }
        suite.put("progressStatus", management.state);
        if (management.state.equals("FAILED")) {
            suite.put("userFailureMessage", "None of the requested devices could be allocated")
                    .put("detailedFailureMessage", management.devices.size() + " device(s) requested, none available");
        }
        ArrayNode states = suite.putArray("deviceTestExecutionStates");
        for (DeviceRun run : management.devices) {
            ObjectNode state = states.addObject();
            state.set("deviceDetails", run.deviceDetails);
            ArrayNode notations = state.putArray("progressNotations");
            ArrayNode results = state.putArray("testResults");
            if (run.device == null) {
                state.put("progressStatus", "FAILED").put("userFailureMessage", run.failureMessage);
                if (management.step == 1) {
                    notations.add("Looking for a device");
                }
                continue;
            }
            state.putObject("deviceInfo").put("deviceId", run.device[0]).put("manufacturer", run.device[1]).put("model", run.device[2]);
            String deviceState = management.state.equals("ABORTED") && management.step < 3 ? "ABORTED" : management.step >= 3 ? "ENDED" : "IN_PROGRESS";
            state.put("progressStatus", deviceState);
            if (management.state.equals("ABORTED")) {
                continue;
            }
            switch (management.step) {
                case 1 -> {
                    notations.add("Allocated device " + run.device[0] + " (" + run.device[1] + " " + run.device[2] + ", OS " + run.device[3] + ")");
                    notations.add("Installing " + String.join(", ", management.zipEntries));
                }
                case 2 -> {
                    notations.add("Running " + management.tests.size() + " test(s)");
                    for (String[] test : management.tests) {
                        results.addObject().put("className", test[0]).put("methodName", test[1]).put("status", test[2]);
                    }
                }
                case 3 -> notations.add("Finished: " + count(management, "PASS") + " passed, " + count(management, "FAIL") + " failed, "
                        + count(management, "IGNORED") + " ignored");
                default -> {
                }
            }
        }
        return suite;
    }

    private static long count(Management management, String status) {
        return management.tests.stream().filter(t -> t[2].equals(status)).count();
    }

    private static String report(Management management) {
        StringBuilder sb = new StringBuilder("Management ").append(management.id).append(" (").append(management.platform)
                .append(", tenant ").append(management.tenant).append("): ").append(management.state).append('\n');
        for (DeviceRun run : management.devices) {
            sb.append("Device ").append(run.deviceDetails.path("index").asText()).append(": ");
            if (run.device == null) {
                sb.append(run.failureMessage).append('\n');
                continue;
            }
            sb.append(String.join(" ", run.device)).append('\n');
            if (management.step >= 2) {
                for (String[] test : management.tests) {
                    sb.append("  ").append(test[0]).append('#').append(test[1]).append(' ').append(test[2]).append('\n');
                }
            }
        }
        return sb.toString();
    }

    private static List<String> texts(JsonNode array) {
        List<String> texts = new ArrayList<>();
        array.forEach(node -> texts.add(node.asText()));
        return texts;
    }

    private static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }

    private static UUID parseId(String text) {
        try {
            return UUID.fromString(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static JsonNode parseJson(byte[] body) throws Failure {
        try {
            JsonNode node = MAPPER.readTree(body);
            if (node == null || !node.isObject()) {
                throw new Failure(400, "The request body is not a JSON object", null);
            }
            return node;
        } catch (IOException e) {
            throw new Failure(400, "The request body is not JSON", e.getMessage());
        }
    }

    private static List<String> zipEntries(byte[] zip) throws Failure {
        try {
            return CloudStandIn.zipEntryNames(zip);
        } catch (IOException e) {
            throw new Failure(400, "The uploaded file is not a zip", e.getMessage());
        }
    }

    private record Part(String fileName, byte[] content) {
    }

    /** Splits a multipart/form-data body into its parts by name. */
    private static Map<String, Part> parseMultipart(String contentType, byte[] body) throws Failure {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0 || !contentType.startsWith("multipart/form-data")) {
            throw new Failure(400, "The start request must be multipart/form-data", "Content-Type: " + contentType);
        }
        String boundary = contentType.substring(at + "boundary=".length()).split(";")[0].trim().replace("\"", "");
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

        Map<String, Part> parts = new HashMap<>();
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0 && pos + delimiter.length + 2 <= data.length && data[pos + delimiter.length] != '-') {
            int headersStart = pos + delimiter.length + 2;
            int headersEnd = indexOf(data, headerEnd, headersStart);
            int next = headersEnd < 0 ? -1 : indexOf(data, delimiter, headersEnd + headerEnd.length);
            if (next < 0) {
                throw new Failure(400, "Malformed multipart body", null);
            }
            String headers = new String(data, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            String name = headerParameter(headers, "name");
            if (name != null) {
                parts.put(name, new Part(headerParameter(headers, "filename"), Arrays.copyOfRange(data, headersEnd + headerEnd.length, next)));
            }
            pos = next;
        }
        return parts;
    }

    /** A parameter of the part's Content-Disposition header, e.g. name="file". */
    private static String headerParameter(String headers, String parameter) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                for (String item : line.split(";")) {
                    String[] pair = item.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals(parameter)) {
                        return pair[1].replace("\"", "");
                    }
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

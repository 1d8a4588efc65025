// STAND-IN, not the real service: the HSS service.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the HSS service (commands to the devices it hosts, answered with XML status
 * documents), which cannot be reached from here. The client's base URL is {@link #baseUrl()}.
 * Commands, GET or POST, under /hss/devices/{deviceId}/:
 * <ul>
 * <li>info: the device's id, model and state;</li>
 * <li>files/{path}: POST stores the request body as that file on the device and answers its
 * size; GET answers the file's bytes (application/octet-stream).</li>
 * </ul>
 * Answers are HTTP 200; an XML answer (text/xml) is a root element holding
 * {@code <status level="OK|WARNING|ERROR">} with {@code <description level code>} children, and
 * echoes the requestId query parameter. Errors: an unknown device gives ERROR 1003; a
 * disconnected one gives WARNING 1001 (when it was last seen) and ERROR 1002; a missing file gives
 * ERROR 1004. An unknown command gives HTTP 404. Devices are added by {@link #addDevice}.
 */
public class HssStandIn {
    private static final String DEVICES = "/hss/devices/";

    private final CloudStandIn standIn;
    private final Map<String, Device> devices = new HashMap<>();

    HssStandIn(CloudStandIn standIn) {
        this.standIn = standIn;
        standIn.http().createContext(DEVICES, this::handle);
    }

    /** What the HSS client's base URL is set to. */
    public String baseUrl() {
        return standIn.httpUrl() + "/hss";
    }

    public synchronized void addDevice(String deviceId, String model) {
        devices.put(deviceId, new Device(model));
    }

    public synchronized void disconnect(String deviceId) {
        devices.get(deviceId).lastSeen = Instant.now();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring(DEVICES.length()).split("/", 3);
        String method = exchange.getRequestMethod();
        String requestId = CloudStandIn.fields(exchange.getRequestURI().getRawQuery()).get("requestId");
        boolean info = parts.length == 2 && parts[1].equals("info");
        boolean file = parts.length == 3 && parts[1].equals("files") && !parts[2].isEmpty();
        if (!(info || file) || !(method.equals("GET") || method.equals("POST"))) {
            CloudStandIn.send(exchange, 404, "text/plain", ("No command " + method + " " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Device device = devices.get(parts[0]);
        if (device == null) {
            sendXml(exchange, requestId, "ERROR", description("ERROR", 1003, "Unknown device " + parts[0]));
        } else if (device.lastSeen != null) {
            sendXml(exchange, requestId, "ERROR", description("WARNING", 1001, "Device " + parts[0] + " was last seen at " + device.lastSeen)
                    + description("ERROR", 1002, "Device " + parts[0] + " is not connected"));
        } else if (info) {
            sendXml(exchange, requestId, "OK", "<device id=\"" + escape(parts[0]) + "\" model=\"" + escape(device.model) + "\" state=\"CONNECTED\"/>");
        } else if (method.equals("POST")) {
            byte[] content = CloudStandIn.readBody(exchange);
            device.files.put(parts[2], content);
            sendXml(exchange, requestId, "OK", "<file path=\"" + escape(parts[2]) + "\" size=\"" + content.length + "\"/>");
        } else if (device.files.containsKey(parts[2])) {
            CloudStandIn.send(exchange, 200, "application/octet-stream", device.files.get(parts[2]));
        } else {
            sendXml(exchange, requestId, "ERROR", description("ERROR", 1004, "File " + parts[2] + " not found on device " + parts[0]));
        }
    }

    private static String description(String level, int code, String text) {
        return "<description level=\"" + level + "\" code=\"" + code + "\">" + escape(text) + "</description>";
    }

    /** An error status holds the descriptions; an OK one is followed by the content. */
    private static void sendXml(HttpExchange exchange, String requestId, String level, String inner) throws IOException {
        boolean ok = level.equals("OK");
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response" + (requestId == null ? "" : " requestId=\"" + escape(requestId) + "\"") + ">"
                + "<status level=\"" + level + "\">" + (ok ? "" : inner) + "</status>" + (ok ? inner : "") + "</response>";
        CloudStandIn.send(exchange, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static class Device {
        final String model;
        final Map<String, byte[]> files = new HashMap<>();
        /** Set when disconnected. */
        Instant lastSeen;

        Device(String model) {
            this.model = model;
        }
    }
}

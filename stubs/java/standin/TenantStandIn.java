// STAND-IN, not the real service: the tenant management service.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the tenant management service, which cannot be reached from here.
 * {@code reporting.operator.url.template} points at {@link CloudStandIn#httpUrl()}; it serves
 * GET /tenant-management-webapp/rest/v1/tenant-management/tenants/{id}: the tenants added with
 * {@link #addTenant} as JSON (tenantId, name, state ACTIVE), 204 with no body for any other id.
 * Like the service, it needs Perfecto-TenantId and a Perfecto-Authorization access token that the
 * sign-in stand-in issued for that tenant and that has not expired, else 401.
 */
public class TenantStandIn {
    private static final String TENANTS = "/tenant-management-webapp/rest/v1/tenant-management/tenants/";

    private final CloudStandIn standIn;
    private final Map<String, String> names = new ConcurrentHashMap<>();

    TenantStandIn(CloudStandIn standIn) {
        this.standIn = standIn;
        standIn.http().createContext(TENANTS, this::handle);
    }

    public void addTenant(String tenantId, String name) {
        names.put(tenantId, name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String tenantId = exchange.getRequestURI().getPath().substring(TENANTS.length());
        if (!exchange.getRequestMethod().equals("GET")) {
            CloudStandIn.send(exchange, 405, null, new byte[0]);
        } else if (standIn.signIn.activeUser(exchange.getRequestHeaders().getFirst("Perfecto-TenantId"),
                exchange.getRequestHeaders().getFirst("Perfecto-Authorization")) == null) {
            CloudStandIn.sendJson(exchange, 401, "[{\"userMessage\":\"Not authorized\",\"detail\":\"No valid access token\"}]");
        } else if (!names.containsKey(tenantId)) {
            CloudStandIn.send(exchange, 204, null, new byte[0]);
        } else {
            JsonObject json = new JsonObject();
            json.addProperty("tenantId", tenantId);
            json.addProperty("name", names.get(tenantId));
            json.addProperty("state", "ACTIVE");
            CloudStandIn.sendJson(exchange, 200, json.toString());
        }
    }
}

/*
 * Runs TenantManagementClient against a CloudStandIn, with the operator signed in through
 * SignInContext. getTenant returns details for a known tenant and null for an unknown one. It
 * caches found tenants until an expiration taken from the lookup service, and it throws with the
 * service's status on error. The tests share one context and client. One test builds a second
 * client to get a short expiration, and another changes the operator URL in the shared lookup and
 * restores it in finally.
 */
package com.norriria.tenantManagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.norriria.authentication.AuthenticatorUtils;
import com.norriria.authentication.BaseAuthenticator;
import com.norriria.authentication.SignInContext;
import com.norriria.http.client.api.PerfectoHttpResponseException;
import com.norriria.http.client.impl.HttpClientFactory;
import com.norriria.lookup.LookupService;
import com.norriria.tenantManagement.api.TenantDetails;
import com.norriria.tenantManagement.api.TenantState;

import jakarta.ws.rs.core.Response;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import standin.CloudStandIn;

class TenantManagementClientTest {
    private static CloudStandIn standIn;
    private static AnnotationConfigApplicationContext context;
    private static TenantManagementClient client;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        standIn = CloudStandIn.start(dir);
        context = SignInContext.operator(standIn, TenantManagementClient.class);
        client = context.getBean(TenantManagementClient.class);
    }

    @AfterAll
    static void stop() {
        context.close();
        standIn.stop();
    }

    @Test
    void knownTenantGivesItsDetailsAndUnknownGivesNull() {
        standIn.tenants.addTenant("acme", "Acme Corp");
        TenantDetails details = client.getTenant("acme");
        // A tenant added with just an id and name reads back as ACTIVE.
        assertEquals(List.of("acme", "Acme Corp", TenantState.ACTIVE), List.of(details.getTenantId(), details.getName(), details.getState()));
        assertNull(client.getTenant("newcomer"));
        // not found is not cached
        standIn.tenants.addTenant("newcomer", "Newcomer Ltd");
        assertEquals("Newcomer Ltd", client.getTenant("newcomer").getName());
        // After the tenant reads above, the operator's grants hold a single "offline" entry.
        assertEquals(List.of("offline"), standIn.signIn.grants("operator"));
    }

    /** A cached tenant is fetched again once its time is up, however often it is read. */
    @Test
    void cachedTenantIsFetchedAgainWhenItExpires() throws Exception {
        LookupService lookup = context.getBean(LookupService.class);
        // The client built by hand from the context's beans takes the expiration of "1" set here.
        // Spring does not create it, so postConstruct is called directly before first use.
        lookup.set(TenantManagementClient.TENANT_EXPIRATION_TIME_PROPERTY, "1");
        TenantManagementClient shortLived = new TenantManagementClient(lookup, context.getBean(HttpClientFactory.class),
                context.getBean(BaseAuthenticator.class), context.getBean(AuthenticatorUtils.class));
        shortLived.postConstruct();
        standIn.tenants.addTenant("renamed", "Old Name");
        assertEquals("Old Name", shortLived.getTenant("renamed").getName());
        // Adding the same id again renames the tenant at the service but not in the client's
        // cache, so only a refetch sees "New Name".
        standIn.tenants.addTenant("renamed", "New Name");
        String name = null;
        // Three reads 500 ms apart run past the expiration, so at least the last one refetches;
        // earlier reads may still return "Old Name".
        for (int read = 0; read < 3; read++) {
            Thread.sleep(500);
            name = shortLived.getTenant("renamed").getName();
        }
        assertEquals("New Name", name);
    }

    /** Only an empty answer means "no such tenant"; an error status reaches the caller. */
    @Test
    void errorStatusIsThrownWithItsStatus() {
        LookupService lookup = context.getBean(LookupService.class);
        // The client picks up this URL on its next request, and the unknown path makes the service
        // answer 404.
        lookup.set(TenantManagementClient.REPORTING_OPERATOR_URL_PROPERTY, standIn.httpUrl() + "/elsewhere");
        try {
            PerfectoHttpResponseException e = assertThrows(PerfectoHttpResponseException.class, () -> client.getTenant("moved"));
            assertEquals(Response.Status.NOT_FOUND, e.getResponseStatus());
        } finally {
            // Restoring in finally keeps the shared client pointed at standIn for the other tests.
            lookup.set(TenantManagementClient.REPORTING_OPERATOR_URL_PROPERTY, standIn.httpUrl());
        }
    }
}

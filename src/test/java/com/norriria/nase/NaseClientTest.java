/*
 * Runs NaseClient against a CloudStandIn that serves sessions on the port taken from
 * NASE_BACKEND_URL. It walks one session through create, read, stop and execution status. The
 * client takes the signed-in user from UserContextHolder, so each call needs a context set first,
 * and signOut clears the holder after each test. The whole class is skipped unless the variable
 * names a loopback http address.
 */
package com.norriria.nase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.norriria.common.json.JsonTranslation;
import com.norriria.nase.model.common.TestingFramework;
import com.norriria.nase.model.session.FrameworkSessionData.InstrumentedVdSessionDataBuilder;
import com.norriria.nase.model.session.SessionDataBuilder;
import com.norriria.reporting.userContext.UserContextHolder;
import com.norriria.reporting.userContext.UserContextImpl;
import com.norriria.reporting.userContext.UserContextStackEmptyException;

import java.net.URI;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

import standin.CloudStandIn;

/**
 * NaseClient reads NASE_BACKEND_URL from the process environment only, so the build sets it (a
 * reserved port on this machine) and the stand-in listens where it points.
 */
class NaseClientTest {
    private static CloudStandIn standIn;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        String url = System.getenv("NASE_BACKEND_URL");
        // assumeTrue aborts instead of failing, so when the variable is unset or points elsewhere
        // these tests report as skipped.
        assumeTrue(url != null && url.startsWith("http://127.0.0.1:"), "NASE_BACKEND_URL does not point at this machine");
        // standIn listens on the URL's own port, and the assertion checks that its session base
        // URL equals the variable exactly.
        standIn = CloudStandIn.start(dir, URI.create(url).getPort());
        assertEquals(url, standIn.sessions.baseUrl());
    }

    @AfterAll
    static void stop() {
        // standIn is still null when the assumption skipped start.
        if (standIn != null) {
            standIn.stop();
        }
    }

    @AfterEach
    void signOut() {
        UserContextHolder.removeUserContext();
    }

    @Test
    void getsAndStopsASession() {
        // Only the tenant and an offline token are set; the other two constructor arguments stay
        // null.
        UserContextImpl user = new UserContextImpl("demo-mobilecloud-example", null, null);
        user.setOfflineToken("offline-token");
        UserContextHolder.setUserContext(user);
        NaseClient nase = new NaseClient();
        nase.init(new RestTemplate());
        // Creates a session with the ESPRESSO framework, app and test-app file names, and one
        // Android capability set; the response body is the new session id.
        String id = nase.sessionCreate(SessionDataBuilder.getInstance().withFramework(TestingFramework.ESPRESSO)
                .withFrameworkSessionData(InstrumentedVdSessionDataBuilder.getInstance().withApp("app.apk").withTestApp("app-test.apk").build())
                .withCapabilitiesList(List.of(Map.of("platformName", "Android", "platformVersion", "14"))).build()).getBody();

        Map<?, ?> session = JsonTranslation.jsonString2Object(nase.sessionGet(id).getBody(), Map.class);
        // A fresh session reads back with its id and state EXECUTING.
        assertEquals(List.of(id, "EXECUTING"), List.of(session.get("sessionId"), session.get("sessionState")));
        Map<?, ?> stopped = JsonTranslation.jsonString2Object(nase.sessionStop(id).getBody(), Map.class);
        assertEquals("DONE", stopped.get("sessionState"));
        // The status body is a map, and its first value is taken as the single execution's
        // details.
        Map<?, ?> execution = (Map<?, ?>) nase.executionsStatus(id).getBody().values().iterator().next();
        assertEquals("session stopped before the tests ran", execution.get("errorMessage"));

        // An unknown id comes back as the RestTemplate's 404 exception.
        assertThrows(HttpClientErrorException.NotFound.class, () -> nase.sessionGet("no-such-session"));
        UserContextHolder.removeUserContext();
        // With the holder emptied, the stop call fails with the holder's empty-stack exception.
        assertThrows(UserContextStackEmptyException.class, () -> nase.sessionStop(id));
    }
}

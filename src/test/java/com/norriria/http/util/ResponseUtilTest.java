/*
 * Checks how ResponseUtil turns exceptions and paths into JAX-RS responses, and how it writes an
 * error into a servlet response. An exception that carries errors gives a JSON array of
 * userMessage/detail pairs. One without errors gives a text entity of its message and the status
 * reason. A plain Java exception gives 500, with its message as userMessage and its toString as
 * detail. Path-based responses are 201 Created with a Location, and a path that URI parsing
 * rejects gives 500.
 */
package com.norriria.http.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.norriria.common.error.PerfectoBadRequestException;
import com.norriria.common.error.PerfectoError;
import com.norriria.common.error.PerfectoGoneException;
import com.norriria.common.error.PerfectoTooManyRequestsException;
import com.norriria.common.error.PerfectoUnauthorizedException;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ResponseUtilTest {

    @Test
    void exceptionsBecomeResponsesWithTheirStatusAndErrorsAsJson() {
        Response plain = ResponseUtil.createResponse(new IllegalStateException("boom"));
        assertEquals(500, plain.getStatus());
        assertEquals(MediaType.APPLICATION_JSON_TYPE, plain.getMediaType());
        assertEquals("[{\"userMessage\":\"boom\",\"detail\":\"java.lang.IllegalStateException: boom\"}]", plain.getEntity());

        Response badRequest = ResponseUtil.createResponse(new PerfectoBadRequestException("bad", new PerfectoError("Name is missing", "name: null")));
        assertEquals(400, badRequest.getStatus());
        assertEquals("[{\"userMessage\":\"Name is missing\",\"detail\":\"name: null\"}]", badRequest.getEntity());

        Response withoutErrors = ResponseUtil.createResponse(new PerfectoGoneException("gone"));
        assertEquals(410, withoutErrors.getStatus());
        // With no errors, the entity is the message, then ". Status: ", then the reason phrase,
        // here Gone for 410.
        assertEquals("gone. Status: Gone", withoutErrors.getEntity());

        Response unauthorized = ResponseUtil.createResponse(new PerfectoUnauthorizedException("Token expired"));
        assertEquals(401, unauthorized.getStatus());
        assertEquals("Token expired. Status: Unauthorized", unauthorized.getEntity());

        // The carried error fills the JSON, so the exception message "Slow down" does not appear
        // in the entity.
        Response tooMany = ResponseUtil.createResponse(new PerfectoTooManyRequestsException("Slow down", new PerfectoError("Rate limit reached", "limit: 10")));
        assertEquals(429, tooMany.getStatus());
        assertEquals("[{\"userMessage\":\"Rate limit reached\",\"detail\":\"limit: 10\"}]", tooMany.getEntity());
    }

    @Test
    void servletResponseGetsTheStatusAndAJsonError() throws Exception {
        Map<String, Object> calls = new HashMap<>();
        StringWriter body = new StringWriter();
        PrintWriter writer = new PrintWriter(body);
        // Proxies the servlet interface. getWriter returns the writer over the StringWriter, and
        // any other call records its method name with its first argument, so calls keeps the last
        // value given to each setter.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {HttpServletResponse.class},
                (proxy, method, args) -> method.getName().equals("getWriter") ? writer : calls.put(method.getName(), args[0]));
        ResponseUtil.fillHttpServletResponse(response, 403, "No access");
        // The single message fills both userMessage and detail.
        String json = "[{\"userMessage\":\"No access\",\"detail\":\"No access\"}]";
        // trim lets a trailing line separator after the JSON pass.
        assertEquals(json, body.toString().trim());
        // The expected content length is the length of the JSON string, which equals its byte
        // count because the text is ASCII.
        assertEquals(Map.of("setStatus", 403, "setContentType", "application/json", "setContentLength", json.length()), calls);
    }

    @Test
    void createdResponsesCarryTheLocationAndABadPathGives500() {
        Response created = ResponseUtil.createResponse("/artifacts/42", "{\"id\":42}");
        assertEquals(201, created.getStatus());
        assertEquals(URI.create("/artifacts/42"), created.getLocation());
        assertEquals("{\"id\":42}", created.getEntity());
        Response bare = ResponseUtil.createResponse("/artifacts/43");
        assertEquals(URI.create("/artifacts/43"), bare.getLocation());
        assertFalse(bare.hasEntity());
        // "not a uri" contains spaces, which URI parsing rejects, so both overloads answer 500
        // instead of throwing.
        assertEquals(500, ResponseUtil.createResponse("not a uri").getStatus());
        assertEquals(500, ResponseUtil.createResponse("not a uri", "x").getStatus());
    }
}

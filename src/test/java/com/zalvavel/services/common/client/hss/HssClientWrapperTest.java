/*
 * Tests HssClientWrapper over a real HssClient that talks to a local HTTP server started once for
 * the class by CloudStandIn, with two devices, one of them disconnected. The document and
 * byte-array send methods are checked for successful answers, for error statuses in the XML answer
 * that become HssClientDataException with a numeric code, and for failed HTTP replies.
 */
package com.zalvavel.services.common.client.hss;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvavel.services.common.client.hss.request.HssRequestInfo;
import com.zalvavel.services.common.client.hss.response.HssByteArrayResponse;
import com.zalvavel.services.common.client.hss.response.HssDocumentResponse;
import com.zalvavel.services.common.client.hss.response.HssResponseLevel;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.dom4j.Element;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

import standin.CloudStandIn;

class HssClientWrapperTest {
    private static CloudStandIn standIn;
    private static HssClientWrapper hss;
    /**
     * One RestTemplate is shared so a test can check that a per-request timeout does not replace
     * its request factory.
     */
    private static final RestTemplate restTemplate = new RestTemplate();

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        standIn = CloudStandIn.start(dir);
        standIn.hss.addDevice("pixel-1", "Pixel 7");
        standIn.hss.addDevice("iphone-1", "iPhone 14");
        // Disconnecting this device makes later requests for it answer with an error status.
        standIn.hss.disconnect("iphone-1");
        hss = new HssClientWrapper(new HssClient(standIn.hss.baseUrl(), restTemplate));
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    @Test
    void okAnswerGivesTheDocumentAndAnErrorStatusThrowsItsCode() throws Exception {
        HssRequestInfo info = new HssRequestInfo("pixel-1", "/devices/pixel-1/info");
        // Request id 7 is expected back both as the root's requestId attribute and from
        // response.getRequestId().
        info.setRequestId(7);
        info.setTimeout(5000);
        ClientHttpRequestFactory sharedFactory = restTemplate.getRequestFactory();
        HssDocumentResponse response = hss.sendWithDocumentResponse(info, null, null, HttpMethod.GET);
        Element root = response.getDocument().getRootElement();
        // Putting four values in one list shows them all when one fails: the device model, the
        // echoed request id as text and as a number, and the OK level.
        assertEquals(List.of("Pixel 7", "7", 7, HssResponseLevel.OK),
                List.of(root.element("device").attributeValue("model"), root.attributeValue("requestId"), response.getRequestId(), response.getStatus().getLevel()));
        // the request's timeout leaves the shared client's request factory in place
        assertSame(sharedFactory, restTemplate.getRequestFactory());

        // the most severe description gives the code, not the first one
        HssClientDataException e = assertThrows(HssClientDataException.class,
                () -> hss.sendWithDocumentResponse(new HssRequestInfo("iphone-1", "/devices/iphone-1/info"), null, null, HttpMethod.GET));
        // Code 1002 and this message come from the disconnected-device answer; the message joins
        // the command path and the reason.
        assertEquals(1002, e.getCode());
        assertEquals("/devices/iphone-1/info command failed. Reason: Device iphone-1 is not connected", e.getMessage());
    }

    @Test
    void byteArrayAnswerGivesTheBytesAndAnXmlErrorThrowsItsCode() throws Exception {
        byte[] log = "line 1\nline 2\n".getBytes(StandardCharsets.UTF_8);
        // A POST with an octet-stream body stores the bytes, and the answer reports the stored
        // size, 14 bytes for the two lines.
        HssDocumentResponse stored = hss.sendWithDocumentResponse(new HssRequestInfo("pixel-1", "/devices/pixel-1/files/logs/run.txt"), log, MediaType.APPLICATION_OCTET_STREAM, HttpMethod.POST);
        assertEquals(String.valueOf(log.length), stored.getDocument().getRootElement().element("file").attributeValue("size"));

        HssByteArrayResponse bytes = hss.sendWithByteArrayResponse(new HssRequestInfo("pixel-1", "/devices/pixel-1/files/logs/run.txt"), null, null, HttpMethod.GET);
        // A GET on the same path returns the stored bytes unchanged.
        assertArrayEquals(log, bytes.getContent());
        assertEquals(HssResponseLevel.OK, bytes.getStatus().getLevel());

        HssClientDataException missing = assertThrows(HssClientDataException.class,
                () -> hss.sendWithByteArrayResponse(new HssRequestInfo("pixel-1", "/devices/pixel-1/files/none.txt"), null, null, HttpMethod.GET));
        // A missing file answers with an XML error whose code is 1004, which is thrown even though
        // the caller asked for bytes.
        assertEquals(1004, missing.getCode());
    }

    /** A reply that failed over HTTP is an HssClientDataException too, with the status in its message. */
    @Test
    void failedHttpReplyThrowsHssClientDataException() {
        // PUT goes out as PUT, which the server has no command for, not as POST
        HssClientDataException put = assertThrows(HssClientDataException.class,
                () -> hss.sendWithDocumentResponse(new HssRequestInfo("pixel-1", "/devices/pixel-1/files/put.txt"), new byte[1], MediaType.APPLICATION_OCTET_STREAM, HttpMethod.PUT));
        // The server's reply names PUT, showing that the method was sent as PUT.
        assertTrue(put.getMessage().contains("No command PUT"), put.getMessage());
        HssClientDataException e = assertThrows(HssClientDataException.class,
                () -> hss.sendWithDocumentResponse(new HssRequestInfo("pixel-1", "/devices/pixel-1/reboot"), null, null, HttpMethod.POST));
        // An unknown command path gives HTTP 404, which surfaces as HssClientDataException with
        // the status in its message.
        assertTrue(e.getMessage().contains("404"), e.getMessage());
        // The byte-array method wraps a failed HTTP reply in the same way.
        assertThrows(HssClientDataException.class,
                () -> hss.sendWithByteArrayResponse(new HssRequestInfo("pixel-1", "/devices/pixel-1/reboot"), null, null, HttpMethod.GET));
    }
}

package com.zalvavel.instrumentedtest.managementservice.api.management.impl;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.instrumentedtest.managementservice.api.management.IProgressNotificationManager;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.AbortManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.BaseStartManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.EndManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.ManagementStatusRequest;
import com.zalvavel.services.common.client.base.rest.BaseRestClient;
import com.zalvavel.services.common.securityapi.authentication.keycloak.KeyCloakAuthenticationToken;
import com.zalvavel.services.common.webcomm.api.ApiExceptionHandler;
import com.zalvavel.services.common.webcomm.api.ApiServiceException;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

/**
 * REST client of the test management service, shared by the ADB and the XCTest clients, which
 * differ only in the platform segment of the paths ({@code adb} or {@code xc}) and in their start
 * request.
 * <p>
 * Wire format. Every call is a POST under {@code <base>/management/<platform>/} and carries the
 * headers {@code Perfecto-TenantId} (the cloud URL with each '.' replaced by '-') and
 * {@code Perfecto-Authorization} (the offline token). Bodies are JSON (Jackson bean names of the
 * request and model classes); unknown response fields are ignored.
 * <ul>
 * <li>{@code id} - no body; answers {@code {"managementId":"<uuid>"}}.</li>
 * <li>{@code start} - {@code multipart/form-data} with a part {@code request} (application/json:
 * the Adb/XcStartManagementRequest, {@code zipFile} being only the client's path) and, when there
 * are local app files, a part {@code file} (application/zip, filename = the zip's name) holding
 * the zip with the app and test app at its root, named as in {@code filesNameDetails}; any 2xx
 * answer, body ignored.</li>
 * <li>{@code status} - {@code {"managementId":"<uuid>"}}; answers a TestSuiteExecutionState:
 * {@code {"managementId", "progressStatus" (PENDING|IN_PROGRESS|ENDED|FAILED|ABORTED),
 * "userFailureMessage", "detailedFailureMessage", "deviceTestExecutionStates": [{"deviceDetails"
 * (the requested device, with its index), "deviceInfo" {"deviceId","manufacturer","model"},
 * "progressStatus", "progressNotations": [..], "testResults": [{"className","methodName",
 * "status" (PASS|FAIL|IGNORED|ASSUMPTION_FAILURE)}], "userFailureMessage", "shardIndex"}]}}.
 * Notations and results are only those new since the previous status call.</li>
 * <li>{@code end} - {@code {"managementId":"<uuid>"}}; answers {@code {"reportUrl":"<url>"}}.</li>
 * <li>{@code abort} - {@code {"managementId":"<uuid>"}}; any 2xx answer, body ignored.</li>
 * </ul>
 * A non-2xx answer becomes an ApiServiceException through ApiExceptionHandler; a body of the form
 * {@code {"userMessage":"..","detailedMessage":".."}} gives its reason.
 */
public abstract class TestManagementApiRestClient extends BaseRestClient {

    /**
     * The management service address used when no itmsServerUrl is configured.
     */
    public static final String DEFAULT_BASE_URL = "http://localhost:8080";

    static final String TENANT_ID_HEADER = "Perfecto-TenantId";
    static final String AUTHORIZATION_HEADER = "Perfecto-Authorization";

    private static final int CONNECT_TIMEOUT_MS = 30_000;
    /**
     * 10 * 60_000 = 600,000 ms. A read that waits this long for data fails with a
     * RestClientException, which send reports with the URL.
     */
    private static final int READ_TIMEOUT_MS = 10 * 60_000;

    private final String platform;
    private final KeyCloakAuthenticationToken authenticationToken;
    private final IProgressNotificationManager progressNotificationManager;

    protected TestManagementApiRestClient(String baseUrl, RestTemplate restTemplate, String platform,
                                          KeyCloakAuthenticationToken authenticationToken,
                                          IProgressNotificationManager progressNotificationManager) {
        super(baseUrl, restTemplate);
        this.platform = platform;
        this.authenticationToken = authenticationToken;
        this.progressNotificationManager = progressNotificationManager;
    }

    /**
     * A RestTemplate with JSON bound by a plain Jackson ObjectMapper that ignores unknown fields,
     * and with multipart support for the start call.
     */
    static RestTemplate createRestTemplate() {
        // Jackson defaults except that unknown response fields are ignored.
        ObjectMapper objectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        MappingJackson2HttpMessageConverter jsonConverter = new MappingJackson2HttpMessageConverter(objectMapper);
        FormHttpMessageConverter formConverter = new FormHttpMessageConverter();
        // The plain form converter writes JSON parts only through this added converter; without it
        // the start request part could not be written.
        formConverter.addPartConverter(jsonConverter);

        SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
        requestFactory.setConnectTimeout(CONNECT_TIMEOUT_MS);
        requestFactory.setReadTimeout(READ_TIMEOUT_MS);

        // RestTemplate takes the first converter that accepts a body's type and content type; only
        // the form converter writes the multipart start body. Void answers are not read.
        RestTemplate restTemplate = new RestTemplate(Arrays.asList(new ByteArrayHttpMessageConverter(),
                new StringHttpMessageConverter(), new ResourceHttpMessageConverter(), formConverter, jsonConverter));
        restTemplate.setRequestFactory(requestFactory);
        return restTemplate;
    }

    public UUID acquireManagementId() throws ApiServiceException {
        // A Map, so a missing or null managementId gets its own message instead of a binding
        // error; an empty body yields null.
        Map<?, ?> response = post("id", null, Map.class, "Failed to acquire a management id");
        Object managementId = response == null ? null : response.get("managementId");
        if (managementId == null) {
            throw new ApiServiceException("The management service returned no management id");
        }
        try {
            // toString lets a non-string value reach the parser; e.g. a number then fails as an
            // invalid id.
            return UUID.fromString(managementId.toString());
        } catch (IllegalArgumentException e) {
            throw new ApiServiceException("The management service returned an invalid management id: " + managementId);
        }
    }

    protected void start(BaseStartManagementRequest request) throws ApiServiceException {
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();

        HttpHeaders requestPartHeaders = new HttpHeaders();
        // This content type makes the form converter write the part through jsonConverter.
        requestPartHeaders.setContentType(MediaType.APPLICATION_JSON);
        parts.add("request", new HttpEntity<>(request, requestPartHeaders));

        File zipFile = request.getZipFile();
        // Without a zip the start carries only the request part.
        if (zipFile != null) {
            HttpHeaders filePartHeaders = new HttpHeaders();
            filePartHeaders.setContentType(MediaType.parseMediaType("application/zip"));
            // The part's filename comes from the resource, i.e. the zip's name; progress is
            // counted as the converter reads the file.
            parts.add("file", new HttpEntity<>(new ProgressReportingFileResource(zipFile, progressNotificationManager), filePartHeaders));
        }

        HttpHeaders headers = createHeaders();
        // The form converter adds the boundary parameter to this type when it writes the parts.
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        send("start", new HttpEntity<>(parts, headers), Void.class, "Failed to start the test management");
    }

    public TestSuiteExecutionState managementStatus(ManagementStatusRequest request) throws ApiServiceException {
        return post("status", request, TestSuiteExecutionState.class, "Failed to get the test management status");
    }

    public ManagementResult endManagement(EndManagementRequest request) throws ApiServiceException {
        return post("end", request, ManagementResult.class, "Failed to end the test management");
    }

    public void abortManagement(AbortManagementRequest request) throws ApiServiceException {
        post("abort", request, Void.class, "Failed to abort the test management");
    }

    private <T> T post(String operation, Object body, Class<T> responseType, String errorMessage) throws ApiServiceException {
        HttpHeaders headers = createHeaders();
        // Without a body no Content-Type is sent, as for the id call.
        if (body != null) {
            headers.setContentType(MediaType.APPLICATION_JSON);
        }
        return send(operation, new HttpEntity<>(body, headers), responseType, errorMessage);
    }

    private <T> T send(String operation, HttpEntity<?> entity, Class<T> responseType, String errorMessage) throws ApiServiceException {
        // E.g. platform xc and operation status give <base>/management/xc/status.
        String url = baseUrl + "/management/" + platform + "/" + operation;
        try {
            // Returns null when the answer has no body.
            return restTemplate.postForObject(url, entity, responseType);
        } catch (RestClientResponseException e) {
            // RestClientResponseException extends RestClientException, so it must be caught first;
            // otherwise every non-2xx answer would get the generic message.
            ApiServiceException exception = ApiExceptionHandler.getInstance().handleException(e, ApiServiceException.class, errorMessage);
            // The server's message for the user goes into the message, which is what Gradle shows
            Throwable reason = exception.getReason();
            if (reason != null && reason.getMessage() != null) {
                // E.g. "Failed to start the test management: <server message>"; cause and reason
                // are kept.
                throw new ApiServiceException(errorMessage + ": " + reason.getMessage(), exception.getCause(), reason);
            }
            throw exception;
        } catch (RestClientException e) {
            // No answer at all (connection refused, timeout, unreadable body)
            throw new ApiServiceException(errorMessage + " at " + url, e, e);
        }
    }

    private HttpHeaders createHeaders() {
        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(List.of(MediaType.APPLICATION_JSON));
        // Each header is sent only when its value is set; e.g. cloud URL a.b.c gives tenant id
        // a-b-c.
        if (authenticationToken.getCloudUrl() != null) {
            headers.set(TENANT_ID_HEADER, authenticationToken.getCloudUrl().replace(".", "-"));
        }
        if (authenticationToken.getOfflineToken() != null) {
            headers.set(AUTHORIZATION_HEADER, authenticationToken.getOfflineToken());
        }
        return headers;
    }

    /**
     * The zip as a multipart part; reports the percent read while it is being sent (the listener
     * behind the manager shows each value once).
     */
    private static class ProgressReportingFileResource extends FileSystemResource {

        private final IProgressNotificationManager progressNotificationManager;

        ProgressReportingFileResource(File file, IProgressNotificationManager progressNotificationManager) {
            super(file);
            this.progressNotificationManager = progressNotificationManager;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            // Each call opens a new stream whose count starts at 0.
            InputStream inputStream = super.getInputStream();
            // No manager: the plain stream, with no counting.
            if (progressNotificationManager == null) {
                return inputStream;
            }
            // Taken once, before sending. An empty file gives no bytes and so no report; the size
            // > 0 check below only guards the division.
            long size = contentLength();
            return new FilterInputStream(inputStream) {
                private long bytesRead = 0;

                @Override
                public int read() throws IOException {
                    // -1 at end of stream counts nothing.
                    int b = super.read();
                    if (b >= 0) {
                        report(1);
                    }
                    return b;
                }

                @Override
                public int read(byte[] buffer, int offset, int length) throws IOException {
                    int count = super.read(buffer, offset, length);
                    if (count > 0) {
                        report(count);
                    }
                    return count;
                }

                private void report(int count) {
                    bytesRead += count;
                    // The product is a long, so large files do not overflow; e.g. 250,000 of
                    // 1,000,000 bytes gives 25. Truncation means 100 only once every byte is read.
                    progressNotificationManager.updateProgress(size > 0 ? (int) (bytesRead * 100 / size) : 100);
                }
            };
        }
    }
}

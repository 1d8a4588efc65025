/*
 * Sends HSS requests over Spring's RestTemplate. Each call is built from an HssRequest's info
 * (path, headers, optional request id and timeout) and its data (content, media type, response
 * type). The four verb methods all lead into execute, which picks a template, builds the entity,
 * joins the base URL and path, appends the request id and returns the exchange result. Nothing is
 * caught here, so exceptions from building the URL or from the exchange reach the caller.
 */
package com.zalvavel.services.common.client.hss;

import com.zalvavel.services.common.client.base.rest.BaseRestClient;
import com.zalvavel.services.common.client.hss.request.HssRequest;
import com.zalvavel.services.common.client.hss.request.HssRequestData;
import com.zalvavel.services.common.client.hss.request.HssRequestInfo;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

public class HssClient extends BaseRestClient implements IHssClient {

    private static final Logger logger = LoggerFactory.getLogger(HssClient.class);

    /**
     * Query parameter name under which a non-null request id is sent.
     */
    private static final String REQUEST_ID = "requestId";

    public HssClient(String baseUrl, RestTemplate restTemplate) {
        super(baseUrl, restTemplate);
    }

    @Override
    public <T> ResponseEntity<T> get(HssRequest<T> request) throws RestClientException {
        return execute(request, HttpMethod.GET);
    }

    @Override
    public <T> ResponseEntity<T> post(HssRequest<T> request) throws RestClientException {
        return execute(request, HttpMethod.POST);
    }

    @Override
    public <T> ResponseEntity<T> put(HssRequest<T> request) throws RestClientException {
        return execute(request, HttpMethod.PUT);
    }

    @Override
    public <T> ResponseEntity<T> delete(HssRequest<T> request) throws RestClientException {
        return execute(request, HttpMethod.DELETE);
    }

    private <T> ResponseEntity<T> execute(HssRequest<T> request, HttpMethod method) throws RestClientException {
        HssRequestInfo requestInfo = request.getRequestInfo();
        HssRequestData<T> requestData = request.getRequestData();
        // A request that gives a timeout goes through its own copy of the RestTemplate, so the
        // shared one keeps its request factory for other and later requests.
        RestTemplate requestRestTemplate = restTemplateForTimeout(requestInfo.getTimeout());
        HttpEntity entity = createHttpEntity(request);
        // Plain concatenation with no separator added, so the path must begin with / unless the
        // base URL ends with one.
        String url = baseUrl + requestInfo.getPath();
        // Logs the URL before the request id is appended, together with the content's string form,
        // or null when there is none.
        logger.info("Sending request to url: " + url + " with content " + requestData.getContent());
        Integer requestId = requestInfo.getRequestId();
        if (requestId != null) {
            // Path /status with id 7 becomes <base>/status?requestId=7, or gets &requestId=7 after
            // an existing query. fromHttpUrl throws IllegalArgumentException for a URL that is not
            // http or https.
            UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url).queryParam(REQUEST_ID, requestId);
            url = builder.toUriString();
        }
        // The template's message converters turn the body into the data's response type. Transport
        // failures and errors raised by the template's error handler arrive as
        // RestClientException.
        return requestRestTemplate.exchange(url, method, entity, requestData.getResponseType());
    }

    /* When a timeout is given, returns a copy of the shared RestTemplate whose request factory uses
       that value for both the read and the connect timeouts; otherwise the shared one. */
    private RestTemplate restTemplateForTimeout(Integer timeout) {
        if (timeout != null) {
            // A new factory is built on every timed call and nothing is cached. The value is in
            // milliseconds and sets both timeouts, e.g. 5000 allows 5 seconds to connect and 5
            // seconds waiting for data.
            SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
            requestFactory.setReadTimeout(timeout);
            requestFactory.setConnectTimeout(timeout);
            RestTemplate timeoutRestTemplate = new RestTemplate(restTemplate.getMessageConverters());
            // Copies the error handler, interceptors and URI handler, so the timed call behaves
            // like the shared template apart from its request factory.
            timeoutRestTemplate.setErrorHandler(restTemplate.getErrorHandler());
            timeoutRestTemplate.setInterceptors(restTemplate.getInterceptors());
            timeoutRestTemplate.setUriTemplateHandler(restTemplate.getUriTemplateHandler());
            timeoutRestTemplate.setRequestFactory(requestFactory);
            return timeoutRestTemplate;
        }
        return restTemplate;
    }

    /**
     * The media type becomes Content-Type only when it is set. Each extra header is added with
     * add, so a header name given here alongside the media type ends up with both values.
     */
    private HttpEntity createHttpEntity(HssRequest request) {
        HttpHeaders httpHeaders = new HttpHeaders();

        HssRequestData requestData = request.getRequestData();
        if (requestData.getMediaType() != null) {
            httpHeaders.setContentType(requestData.getMediaType());
        }

        HssRequestInfo requestInfo = request.getRequestInfo();
        Map<String, String> headers = requestInfo.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                httpHeaders.add(header.getKey(), header.getValue());
            }
        }

        HttpEntity entity;
        Object content = requestData.getContent();
        // Without content the entity carries headers only, and no body is sent.
        if (content != null) {
            entity = new HttpEntity(requestData.getContent(), httpHeaders);
        } else {
            entity = new HttpEntity(httpHeaders);
        }

        return entity;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }
}

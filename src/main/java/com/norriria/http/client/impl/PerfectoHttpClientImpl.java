/*
 * Sends requests through one httpclient instance built over the factory's shared pool. Each send
 * method builds the URI with its query string and, for POST and PUT, attaches a body chosen by the
 * params subclass. All three then go through send(), which adds headers, executes the request and
 * reads status and body inside one response handler. A status outside 2xx becomes a
 * PerfectoHttpResponseException with errors parsed by readErrors. Otherwise the body is returned
 * raw for String or parsed from JSON. The tenant and token headers are fixed per client at
 * construction.
 */
package com.norriria.http.client.impl;

import com.norriria.common.error.PerfectoError;
import com.norriria.common.error.PerfectoException;
import com.norriria.common.json.JsonTranslation;
import com.norriria.http.client.api.ClientType;
import com.norriria.http.client.api.EntityPayloadRequestParams;
import com.norriria.http.client.api.FormPayloadRequestParams;
import com.norriria.http.client.api.JsonPayloadRequestParams;
import com.norriria.http.client.api.PerfectoHttpClient;
import com.norriria.http.client.api.PerfectoHttpResponseException;
import com.norriria.http.client.api.RequestParams;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.gson.JsonParseException;

/**
 * httpclient 4 implementation over the factory's shared pool; the pool outlives this client, so
 * the client needs no closing.
 */
class PerfectoHttpClientImpl implements PerfectoHttpClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(PerfectoHttpClientImpl.class);
    static final String TENANT_HEADER = "Perfecto-TenantId";
    static final String AUTHORIZATION_HEADER = "Perfecto-Authorization";
    /**
     * Error bodies longer than this are cut in exception messages.
     */
    private static final int MAX_BODY_IN_MESSAGE = 1000;

    private final CloseableHttpClient httpClient;
    /**
     * A LinkedHashMap keeps the header order stable. The map is filled only in the constructor and
     * read on every send.
     */
    private final Map<String, String> clientHeaders = new LinkedHashMap<>();

    PerfectoHttpClientImpl(HttpClientConnectionManager connectionManager, int connectionTimeOut, ClientType clientType, String tenant, String accessToken) {
        // One value limits both the TCP connect and the wait for a free pooled connection. No
        // socket read timeout is set here.
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(connectionTimeOut)
                .setConnectionRequestTimeout(connectionTimeOut)
                .build();
        httpClient = HttpClients.custom()
                .setConnectionManager(connectionManager)
                .setConnectionManagerShared(true)
                .setDefaultRequestConfig(requestConfig)
                .useSystemProperties()
                .build();
        // Outbound calls go to external URLs, which must not see the tenant or the token.
        if (clientType != ClientType.OUTBOUND) {
            if (tenant != null) {
                clientHeaders.put(TENANT_HEADER, tenant);
            }
            if (accessToken != null) {
                clientHeaders.put(AUTHORIZATION_HEADER, accessToken);
            }
        }
    }

    @Override
    public <T> T sendGetRequest(RequestParams requestParams, Class<T> responseType) {
        return send(new HttpGet(buildUri(requestParams)), requestParams, responseType);
    }

    @Override
    public <T> T sendPostRequest(RequestParams requestParams, Class<T> responseType) {
        HttpPost request = new HttpPost(buildUri(requestParams));
        // The body must be attached before send(), because send() executes the request at once.
        setEntity(request, requestParams);
        return send(request, requestParams, responseType);
    }

    @Override
    public <T> T sendPutRequest(EntityPayloadRequestParams requestParams, Class<T> responseType) {
        HttpPut request = new HttpPut(buildUri(requestParams));
        setEntity(request, requestParams);
        return send(request, requestParams, responseType);
    }

    private String buildUri(RequestParams requestParams) {
        String url = requestParams.getUrl();
        Map<String, String> queryParams = requestParams.getQueryParams();
        // The params setters turn null into an empty map, so this check never meets null.
        if (queryParams.isEmpty()) {
            return url;
        }
        List<NameValuePair> pairs = new ArrayList<>();
        queryParams.forEach((name, value) -> pairs.add(new BasicNameValuePair(name, value)));
        return url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, StandardCharsets.UTF_8);
    }

    private void setEntity(HttpEntityEnclosingRequestBase request, RequestParams requestParams) {
        // Exactly one branch matches by subclass. Plain RequestParams match none and go out
        // without a body.
        if (requestParams instanceof FormPayloadRequestParams) {
            List<NameValuePair> pairs = new ArrayList<>();
            Map<String, Object> formParams = ((FormPayloadRequestParams) requestParams).getFormParams();
            if (formParams != null) {
                // A null value is left out rather than sent as the text "null".
                formParams.forEach((name, value) -> {
                    if (value != null) {
                        pairs.add(new BasicNameValuePair(name, String.valueOf(value)));
                    }
                });
            }
            // The form entity declares the form content type with UTF-8. An empty or null map
            // sends an empty form body.
            request.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
        } else if (requestParams instanceof JsonPayloadRequestParams) {
            String json = JsonTranslation.object2JsonString(((JsonPayloadRequestParams) requestParams).getPayload());
            // StringEntity with APPLICATION_JSON encodes the text as UTF-8 and labels it as JSON.
            request.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
        } else if (requestParams instanceof EntityPayloadRequestParams) {
            EntityPayloadRequestParams entityParams = (EntityPayloadRequestParams) requestParams;
            request.setEntity(entityParams.getEntity());
            // With a null content type no header is set here, so only whatever the entity itself
            // declares can apply.
            if (entityParams.getContentType() != null) {
                request.setHeader(HttpHeaders.CONTENT_TYPE, entityParams.getContentType());
            }
        }
    }

    private <T> T send(HttpRequestBase request, RequestParams requestParams, Class<T> responseType) {
        // Client headers go first and request headers second. Because setHeader replaces a header
        // of the same name, a per-request header can override the tenant or token.
        clientHeaders.forEach(request::setHeader);
        requestParams.getHeaders().forEach(request::setHeader);
        // The label holds the method and the bare URL without query parameters. It is reused in
        // logs and exception messages.
        String target = request.getMethod() + " " + requestParams.getUrl();
        LOGGER.debug("Sending {}", target);
        int statusCode;
        String body;
        try {
            // The body is read inside the response handler, so httpclient releases the pooled
            // connection when the handler returns, even for error statuses.
            ResponseData response = httpClient.execute(request, httpResponse -> {
                HttpEntity entity = httpResponse.getEntity();
                return new ResponseData(httpResponse.getStatusLine().getStatusCode(),
                        entity == null ? null : EntityUtils.toString(entity, StandardCharsets.UTF_8));
            });
            statusCode = response.statusCode;
            body = response.body;
        } catch (IOException e) {
            // This also covers ClientProtocolException and failures while reading the body in the
            // handler, since both are IOExceptions.
            throw new PerfectoException("Failed sending " + target + ": " + e.getMessage(), e);
        }
        LOGGER.debug("{} answered {}", target, statusCode);
        if (statusCode < 200 || statusCode >= 300) {
            // The message cuts the body to 1000 characters; a missing body shows as empty text.
            // Structured errors come from readErrors, which can return null.
            throw new PerfectoHttpResponseException(statusCode,
                    target + " failed with status " + statusCode + ": " + StringUtils.abbreviate(StringUtils.defaultString(body), MAX_BODY_IN_MESSAGE),
                    readErrors(body));
        }
        // String callers get the body exactly as read, null included when there was no entity. The
        // blank check below does not apply to them.
        if (responseType == String.class) {
            return responseType.cast(body);
        }
        // A blank body, as with a 204 answer, gives null for every non-String type instead of a
        // parse error.
        if (StringUtils.isBlank(body)) {
            return null;
        }
        try {
            return JsonTranslation.jsonString2Object(body, responseType);
        } catch (JsonParseException e) {
            throw new PerfectoException("Failed reading the response of " + target + " as " + responseType.getSimpleName() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Error bodies in the project's own format, a JSON array of PerfectoError, become the errors
     * of the exception; any other body gives none.
     */
    private List<PerfectoError> readErrors(String body) {
        // The quick check skips parsing for bodies that cannot be a JSON array, such as an HTML
        // error page.
        if (StringUtils.isBlank(body) || !body.trim().startsWith("[")) {
            return null;
        }
        try {
            PerfectoError[] errors = JsonTranslation.jsonString2Object(body, PerfectoError[].class);
            // The whole list is dropped if any element is null or lacks a userMessage. For
            // example, [{"detail":"x"}] yields no errors.
            if (errors == null || Arrays.stream(errors).anyMatch(error -> error == null || error.getUserMessage() == null)) {
                return null;
            }
            return Arrays.asList(errors);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Carries both the status and the body out of the handler lambda, which can return only one
     * value.
     */
    private static class ResponseData {
        private final int statusCode;
        private final String body;

        ResponseData(int statusCode, String body) {
            this.statusCode = statusCode;
            this.body = body;
        }
    }
}

/*
 * Sends session requests for the current tenant to a remote execution service over REST and
 * returns the raw response entities. Each public method builds a URL from getNaseUrl plus a path
 * from NaseApi, wraps the payload with getHttpHeaders, and hands it to the RestTemplate given to
 * init, so init must run before any request. Both helpers read the current user context at call
 * time, so every request needs one in place, even when the base URL comes from the environment.
 */
package com.norriria.nase;

import com.norriria.common.json.JsonTranslation;
import com.norriria.nase.model.common.NaseApi;
import com.norriria.nase.model.session.SessionData;
import com.norriria.reporting.userContext.UserContextHolder;

import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class NaseClient {

	private static final Logger logger = LoggerFactory.getLogger(NaseClient.class);

	/**
	 * Set only through init and null until then; every request method dereferences it.
	 */
	private RestTemplate restTemplate;

	public void init(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	public ResponseEntity<String> sessionCreate(SessionData sessionData) {

		// With a base of B, the POST goes to B + "/sessions" and carries the session data as its
		// JSON body.
		String url = getNaseUrl() + NaseApi.SESSION_PATH;
		logger.debug("Executing create session SessionData: {}", sessionData);

		HttpEntity<Object> requestEntity = new HttpEntity<>(sessionData, getHttpHeaders());
		return restTemplate.postForEntity(url, requestEntity, String.class);
	}

	public ResponseEntity<String> sessionGet(String id) {
		// Unlike the create call, no "/sessions" segment is added: the URL is the base, then "/",
		// then the id.
		String url = getNaseUrl() + NaseApi.SEPARATOR + id;
		logger.debug("Executing get session id: {}", id);

		HttpEntity<Object> requestEntity = new HttpEntity<>(id, getHttpHeaders());
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity, String.class);
	}

	public ResponseEntity<Map<String, Object>> sessionStatus(String id) {
		// For example, id "abc" gives base + "/sessions/status/abc".
		String url = getNaseUrl() + NaseApi.STATUS_SESSION_PATH + NaseApi.SEPARATOR + id;
		logger.debug("Executing get session status id: {}", id);

		HttpEntity<Object> requestEntity = new HttpEntity<>(id, getHttpHeaders());
		// The anonymous ParameterizedTypeReference subclass keeps the generic type, so the JSON
		// body is read into a Map<String, Object> and not a raw Map.
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity, new ParameterizedTypeReference<Map<String, Object>>() {
		});
	}

	public ResponseEntity<Map<String, Object>> executionsStatus(String id) {
		// No SEPARATOR is added here because the path constant already ends in "/": id "abc" gives
		// base + "/sessions/status/execution/abc".
		String url = getNaseUrl() + NaseApi.SESSION_TESTS_STATUS_PATH + id;
		logger.debug("Executing get Executions status id: {}", id);

		HttpEntity<Object> requestEntity = new HttpEntity<>(id, getHttpHeaders());
		return restTemplate.exchange(url, HttpMethod.GET, requestEntity, new ParameterizedTypeReference<Map<String, Object>>() {
		});
	}

	public ResponseEntity<String> sessionStop(String id) {
		String url = getNaseUrl() + NaseApi.SEPARATOR + id;
		logger.debug("Executing stop session for session: {}", id);

		HttpEntity<Object> requestEntity = new HttpEntity<>(id, getHttpHeaders());
		// Sends DELETE to the same URL shape that sessionGet reads with GET.
		return restTemplate.exchange(url, HttpMethod.DELETE, requestEntity, String.class);
	}

	private String getNaseUrl() {
		// When the environment variable is set, its value is used as is, with no version appended.
		// Otherwise the host comes from the tenant id with the "-cloudlab-example" suffix removed,
		// so tenant "demo-cloudlab-example" gives the prefix "demo", and the path ends in
		// CURRENT_VERSION, "/v1".
		String naseUrl = System.getenv("NASE_BACKEND_URL");
		// The tenant id is read even when the variable is set, so a missing user context fails
		// here in either case.
		String cloud = UserContextHolder.getCurrentUserContext().getTenantId().replace("-cloudlab-example", "");
		return naseUrl == null ? "https://" + cloud + ".cloudlab.example/lab-execution" + NaseApi.CURRENT_VERSION : naseUrl;
	}

	private HttpHeaders getHttpHeaders() {
		HttpHeaders headers = new HttpHeaders();
		// Both the sent and the accepted media types are JSON, which matches the JSON bodies the
		// callers send and expect.
		headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
		headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON_UTF8));
		// The tenant id, the offline token and the whole user-context stack (serialized to a JSON
		// string) travel as custom headers, so the service receives the caller's identity with
		// every request.
		headers.set("Perfecto-TenantId", UserContextHolder.getCurrentUserContext().getTenantId());
		headers.set("Perfecto-Authorization", UserContextHolder.getCurrentUserContext().getOfflineToken());
		headers.set("Perfecto-UserContextStack", JsonTranslation.object2JsonString(UserContextHolder.getUserContextStack()));

		return headers;
	}
}

/*
 * Calls a remote repository-management service on behalf of the current user. Every public method
 * takes the tenant id from UserContextHolder.getCurrentUserContext to build its URL. Each one gets
 * an access token for the operator tenant from the operator's offline token, attaches the
 * serialized user-context stack as a header, and sends the request through a client built for the
 * operator tenant. View, list, upload and download requests with no repository type are defaulted
 * to MEDIA before use. Uploading takes two calls: a JSON metadata POST whose response carries an
 * upload URL, then a PUT of the stream's bytes, spooled to a temporary file, to that URL.
 */
package com.norriria.repositoryManagement;

import com.norriria.authentication.AuthenticatorUtils;
import com.norriria.authentication.BaseAuthenticator;
import com.norriria.authentication.GetAccessTokenParams;
import com.norriria.authentication.GetAccessTokenParamsBuilder;
import com.norriria.common.http.PerfectoUrlResolver;
import com.norriria.common.json.JsonTranslation;
import com.norriria.http.client.api.ClientType;
import com.norriria.http.client.api.EntityPayloadRequestParams;
import com.norriria.http.client.api.JsonPayloadRequestParams;
import com.norriria.http.client.api.PerfectoHttpClient;
import com.norriria.http.client.api.RequestParams;
import com.norriria.http.client.impl.HttpClientFactory;
import com.norriria.lookup.LookupService;
import com.norriria.repositoryManagement.datastructure.KeyDetails;
import com.norriria.repositoryManagement.datastructure.RepositoryType;
import com.norriria.repositoryManagement.model.AbstractArtifactRequest;
import com.norriria.repositoryManagement.model.ArtifactDownloadRequest;
import com.norriria.repositoryManagement.model.ArtifactDownloadResponse;
import com.norriria.repositoryManagement.model.ArtifactInfoPublicResponse;
import com.norriria.repositoryManagement.model.ArtifactUploadRequest;
import com.norriria.repositoryManagement.model.ArtifactUploadResponse;
import com.norriria.repositoryManagement.model.ArtifactViewRequest;
import com.norriria.repositoryManagement.model.ArtifactViewResponse;
import com.norriria.repositoryManagement.model.ListArtifactsPublicResponse;
import com.norriria.repositoryManagement.model.ListArtifactsQuery;
import com.norriria.usercontext.UserContext;
import com.norriria.usercontext.UserContextHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UriUtils;

@Component
public class RepositoryManagementClient {
    private static final Logger logger = LoggerFactory.getLogger(RepositoryManagementClient.class);
    /**
     * Base path for the internal v2 endpoints used by view, list, upload and download; each method
     * appends its own segment.
     */
    static final String URL = "repository-management-webapp/rest/v2/repository-management";
    /**
     * Only artifactInfo builds on this v1 path.
     */
    static final String PUBLIC_URL = "repository-management-webapp/rest/v1/artifacts";

    /**
     * Lookup key for the service's base URL; createRepositoryManagementUrl passes the default
     * below to the lookup as its fallback.
     */
    static final String REPORTING_OPERATOR_URL_PROPERTY = "reporting.operator.url.template";
    static final String DEFAULT_OPERATOR_REPORTING_URL = "https://reporting.service.example";
    /**
     * Query parameter names sent by viewArtifact and downloadArtifact.
     */
    static final String ARTIFACT_ID = "artifactId";
    static final String FOLDER_TYPE = "folderType";
    static final String REPOSITORY_TYPE = "repositoryType";
    static final String INTERNAL_DOWNLOAD_URL = "internalDownloadUrl";

    /**
     * All four collaborators are injected once through the constructor and never reassigned.
     */
    private HttpClientFactory httpClientFactory;
    private BaseAuthenticator baseAuthenticator;
    private AuthenticatorUtils authenticatorUtils;
    private LookupService lookupService;

    @Autowired
    public RepositoryManagementClient(LookupService lookupService, HttpClientFactory httpClientFactory, BaseAuthenticator baseAuthenticator, AuthenticatorUtils authenticatorUtils) {
        this.lookupService = lookupService;
        this.httpClientFactory = httpClientFactory;
        this.baseAuthenticator = baseAuthenticator;
        this.authenticatorUtils = authenticatorUtils;
    }

    /**
     * Fetches metadata for one artifact version with a GET to
     * .../artifacts/{folderType}/{artifactId}/{version}; the client maps the reply straight to
     * ArtifactViewResponse.
     */
    public ArtifactViewResponse viewArtifact(ArtifactViewRequest artifactViewRequest) {
        logger.info("Viewing artifact for request {}", artifactViewRequest);

        UserContext userContext = UserContextHolder.getCurrentUserContext();
        String tenantId = userContext.getTenantId();

        KeyDetails keyDetails = artifactViewRequest.getKeyDetails();
        // Only the artifact id is path-encoded in UTF-8. For example, an id of "logs/run 1.txt"
        // becomes "logs/run%201.txt": the slash is kept, so the id can span path segments. Folder
        // type and version are concatenated as they are.
        String encodedArtifactId = encodePath(keyDetails.getArtifactId());

        String url = createRepositoryManagementUrl(tenantId, URL + "/artifacts/" + artifactViewRequest.getFolderType() + "/" + encodedArtifactId + "/" + keyDetails.getVersion());

        // Must run before the repository type is read below, where a null type would fail in
        // name(). It also leaves the default set on the caller's request object.
        adjustRequest(artifactViewRequest);

        Map<String, String> queryParams = new HashMap<>();
        queryParams.put(REPOSITORY_TYPE, artifactViewRequest.getRepositoryType().name());

        RequestParams requestParams = new RequestParams(url);
        requestParams.setQueryParams(queryParams);

        // The token is obtained for the operator tenant, not the user's tenant; the user's tenant
        // reaches the service only through the URL and the context header.
        GetAccessTokenParams params = new GetAccessTokenParamsBuilder(authenticatorUtils.getOperatorTenant(), authenticatorUtils.getOperatorOfflineAccessToken()).build();
        String accessToken = baseAuthenticator.getAccessToken(params);

        addUserContextHeader(requestParams);

        PerfectoHttpClient httpClient = httpClientFactory.builder()
                .withTenant(authenticatorUtils.getOperatorTenant())
                .withAccessToken(accessToken)
                .build();

        ArtifactViewResponse artifactViewResponse = httpClient.sendGetRequest(requestParams, ArtifactViewResponse.class);
        logger.debug("Viewed artifact for request {} with response {}", artifactViewRequest, artifactViewResponse);
        return artifactViewResponse;
    }

    /**
     * Searches artifacts with a POST whose JSON body is the query itself; the body comes back as a
     * String and is converted with JsonTranslation rather than by the HTTP client.
     */
    public ListArtifactsPublicResponse listArtifacts(ListArtifactsQuery listArtifactsQuery) {
        logger.info("Get List of artifact with artifactType : {} and folder type : {} ", listArtifactsQuery.getArtifactType(), listArtifactsQuery.getFolderType());

        UserContext userContext = UserContextHolder.getCurrentUserContext();
        String tenantId = userContext.getTenantId();

        String url = createRepositoryManagementUrl(tenantId, URL + "/artifacts/search");

        // Defaulted inline the same way adjustRequest does; the caller's query object keeps the
        // MEDIA value after the call.
        if (listArtifactsQuery.getRepositoryType() == null) {
            listArtifactsQuery.setRepositoryType(RepositoryType.MEDIA);
        }
        JsonPayloadRequestParams requestParams = new JsonPayloadRequestParams(url, listArtifactsQuery);

        GetAccessTokenParams params = new GetAccessTokenParamsBuilder(authenticatorUtils.getOperatorTenant(), authenticatorUtils.getOperatorOfflineAccessToken()).build();
        String accessToken = baseAuthenticator.getAccessToken(params);

        addUserContextHeader(requestParams);

        PerfectoHttpClient httpClient = httpClientFactory.builder()
                .withTenant(authenticatorUtils.getOperatorTenant())
                .withAccessToken(accessToken)
                .build();

        String response = httpClient.sendPostRequest(requestParams, String.class);
        ListArtifactsPublicResponse listArtifactsPublicResponse = JsonTranslation.jsonString2Object(response, ListArtifactsPublicResponse.class);


        logger.info("List of artifact with artifactType : {} and folder type : {} is : {} ", listArtifactsQuery.getArtifactType(), listArtifactsQuery.getFolderType(), listArtifactsPublicResponse);
        return listArtifactsPublicResponse;
    }

    /**
     * The metadata POST happens before the stream is read, so a failure while spooling the stream
     * or during the PUT comes after the first call has already been sent.
     */
    public void uploadArtifact(ArtifactUploadRequest artifactUploadRequest, InputStream inputStream) {
        logger.info("Uploading artifact for request {}", artifactUploadRequest);

        UserContext userContext = UserContextHolder.getCurrentUserContext();
        String tenantId = userContext.getTenantId();

        String url = createRepositoryManagementUrl(tenantId, URL + "/artifacts");

        adjustRequest(artifactUploadRequest);

        JsonPayloadRequestParams uploadRequestParams = new JsonPayloadRequestParams(url, artifactUploadRequest);

        GetAccessTokenParams params = new GetAccessTokenParamsBuilder(authenticatorUtils.getOperatorTenant(), authenticatorUtils.getOperatorOfflineAccessToken()).build();
        String accessToken = baseAuthenticator.getAccessToken(params);

        addUserContextHeader(uploadRequestParams);

        PerfectoHttpClient uploadHttpClient = httpClientFactory.builder()
                .withTenant(authenticatorUtils.getOperatorTenant())
                .withAccessToken(accessToken)
                .build();

        ArtifactUploadResponse artifactUploadResponse = uploadHttpClient.sendPostRequest(uploadRequestParams, ArtifactUploadResponse.class);

        // The stream is copied to a temporary file, which FileEntity then sends with the file's
        // length as content length. The file is removed in the finally block whether or not the
        // PUT succeeds.
        File file = acquireFile(inputStream);
        try {
            HttpEntity httpEntity = new FileEntity(file);
            EntityPayloadRequestParams fileRequestParams = new EntityPayloadRequestParams(artifactUploadResponse.getUploadUrl(), httpEntity, ContentType.APPLICATION_OCTET_STREAM.getMimeType());
            // With an empty header map this PUT carries no user-context header. The outbound
            // client is built without tenant or access token, so the request relies only on the
            // returned upload URL.
            fileRequestParams.setHeaders(new HashMap<String, String>());
            PerfectoHttpClient fileHttpClient = httpClientFactory.builder()
                    .withClientType(ClientType.OUTBOUND)
                    .build();

            fileHttpClient.sendPutRequest(fileRequestParams, String.class);
        } finally {
            FileUtils.deleteQuietly(file);
        }

        logger.debug("Uploaded artifact for request {}", artifactUploadRequest);
    }

    /**
     * Asks the service for download details with a GET to attachment-internal. All selectors go in
     * the query string, and the JSON reply is parsed into ArtifactDownloadResponse.
     */
    public ArtifactDownloadResponse downloadArtifact(ArtifactDownloadRequest artifactDownloadRequest) {
        logger.info("Downloading artifact for request {}", artifactDownloadRequest);

        UserContext userContext = UserContextHolder.getCurrentUserContext();
        String tenantId = userContext.getTenantId();

        String url = createRepositoryManagementUrl(tenantId, URL + "/artifacts/attachment-internal");

        Map<String, String> queryParams = new HashMap<>();

        adjustRequest(artifactDownloadRequest);

        queryParams.put(REPOSITORY_TYPE, artifactDownloadRequest.getRepositoryType().name());
        // Unlike in viewArtifact, the artifact id is sent as a raw query value and is not
        // path-encoded here.
        queryParams.put(ARTIFACT_ID, artifactDownloadRequest.getKeyDetails().getArtifactId());
        queryParams.put(FOLDER_TYPE, artifactDownloadRequest.getFolderType().name());
        // Sent as the text "true" or "false".
        queryParams.put(INTERNAL_DOWNLOAD_URL, Boolean.toString(artifactDownloadRequest.isInternalDownloadUrl()));

        RequestParams requestParams = new RequestParams(url);
        requestParams.setQueryParams(queryParams);

        addUserContextHeader(requestParams);

        GetAccessTokenParams params = new GetAccessTokenParamsBuilder(authenticatorUtils.getOperatorTenant(), authenticatorUtils.getOperatorOfflineAccessToken()).build();
        String accessToken = baseAuthenticator.getAccessToken(params);

        PerfectoHttpClient httpClient = httpClientFactory.builder()
                .withTenant(authenticatorUtils.getOperatorTenant())
                .withAccessToken(accessToken)
                .build();

        String response = httpClient.sendGetRequest(requestParams, String.class);
        ArtifactDownloadResponse artifactDownloadResponse = JsonTranslation.jsonString2Object(response, ArtifactDownloadResponse.class);

        logger.debug("Downloaded artifact for request {} with response {}", artifactDownloadRequest, artifactDownloadResponse);

        return artifactDownloadResponse;
    }

    /**
     * Looks up an artifact by a locator string through the v1 path, passing it as the single query
     * parameter artifactLocator; no repository type default applies here.
     */
    public ArtifactInfoPublicResponse artifactInfo(String artifactLocator) {
        logger.info("artifactInfo for artifactLocator: {}", artifactLocator);

        UserContext userContext = UserContextHolder.getCurrentUserContext();
        String tenantId = userContext.getTenantId();

        String url = createRepositoryManagementUrl(tenantId, PUBLIC_URL + "/artifact/info");

        RequestParams requestParams = new RequestParams(url);
        requestParams.setQueryParams(Collections.singletonMap("artifactLocator", artifactLocator));

        GetAccessTokenParams params = new GetAccessTokenParamsBuilder(authenticatorUtils.getOperatorTenant(), authenticatorUtils.getOperatorOfflineAccessToken()).build();
        String accessToken = baseAuthenticator.getAccessToken(params);
        addUserContextHeader(requestParams);

        PerfectoHttpClient httpClient = httpClientFactory.builder()
                .withTenant(authenticatorUtils.getOperatorTenant())
                .withAccessToken(accessToken)
                .build();

        String response = httpClient.sendGetRequest(requestParams, String.class);
        ArtifactInfoPublicResponse artifactInfoPublicResponse = JsonTranslation.jsonString2Object(response, ArtifactInfoPublicResponse.class);

        logger.debug("artifactInfo done for artifactLocator: {}", artifactLocator);
        return artifactInfoPublicResponse;
    }

    /**
     * Creates a temp file in the default temp directory whose name starts with the first 10 hex
     * characters of a random UUID with dashes removed, then copies the whole stream into it. For
     * example, a UUID starting 3f2a9c1e-77b0 gives the prefix "3f2a9c1e77", and the suffix is
     * ".upload". An IOException in either step is rethrown as a RuntimeException with the cause
     * attached.
     */
    private File acquireFile(InputStream inputStream) {
        try {
            File file = Files.createTempFile(UUID.randomUUID().toString().replace("-", "").substring(0, 10), ".upload").toFile();
            FileUtils.copyInputStreamToFile(inputStream, file);
            return file;
        } catch (IOException e) {
            throw new RuntimeException("Failed acquiring file", e);
        }
    }

    /**
     * Sets a single header whose name comes from AuthenticatorUtils and whose value is the JSON of
     * UserContextHolder.getUserContextStack(), so the service receives the caller's context stack,
     * not just the current entry.
     */
    private void addUserContextHeader(RequestParams requestParams) {
        requestParams.setHeaders(Collections.singletonMap(authenticatorUtils.getUserContextStackHeader(), JsonTranslation.object2JsonString(UserContextHolder.getUserContextStack())));
    }

    private String encodePath(String path) {
        return UriUtils.encodePath(path, StandardCharsets.UTF_8);
    }

    /**
     * Reads the base URL from the lookup service on each call, with the built-in default as
     * fallback, and hands it with the tenant id and path suffix to PerfectoUrlResolver.resolveUrl.
     */
    private String createRepositoryManagementUrl(String tenantId, String suffix) {
        return PerfectoUrlResolver.resolveUrl(this.lookupService.get(REPORTING_OPERATOR_URL_PROPERTY, DEFAULT_OPERATOR_REPORTING_URL), tenantId, suffix);
    }

    /**
     * Defaults a missing repository type to MEDIA in place, so the request passed in is changed
     * for the caller too.
     */
    private void adjustRequest(AbstractArtifactRequest request) {
        if (request.getRepositoryType() == null) {
            request.setRepositoryType(RepositoryType.MEDIA);
        }
    }
}

/*
 * Uploads one file to an artifact repository in two HTTP steps. First a JSON POST describing the
 * artifact returns an upload URL, then a PUT sends the file's bytes to that URL. The repository
 * endpoint is built from the tenant id and staging string, and the tenant id and offline token
 * also go into the POST headers. An optional progress listener wraps the file entity so that each
 * write reports the running byte count. A client set with setHttpClient is used for both requests;
 * otherwise a default Apache client is built for each request.
 */
package com.zalvavel.instrumentedtest.gradleplugin.service;

import com.google.gson.Gson;
import com.norriria.http.client.api.JsonPayloadRequestParams;
import com.norriria.repositoryManagement.model.ArtifactUploadRequest;
import com.norriria.repositoryManagement.model.ArtifactUploadResponse;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.hc.client5.http.classic.HttpClient;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.classic.methods.HttpPut;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.http.io.entity.FileEntity;
import org.apache.hc.core5.http.io.entity.StringEntity;

public class McmFileUploader {
    private File file;
    private ArtifactUploadRequest artifactUploadRequest;
    private String tenantId;
    private String offlineToken;
    private ProgressListener progressListener;
    private HttpClient httpClient;
    /**
     * Inserted verbatim right after .app in the repository host name.
     */
    private String staging;

    /**
     * Leaves progressListener null, so upload sends a plain FileEntity without progress reporting.
     */
    public McmFileUploader(File file, ArtifactUploadRequest artifactUploadRequest, String tenantId, String offlineToken, String staging) {
        this.file = file;
        this.artifactUploadRequest = artifactUploadRequest;
        this.tenantId = tenantId;
        this.offlineToken = offlineToken;
        this.staging = staging;
    }

    public McmFileUploader(File file, ArtifactUploadRequest artifactUploadRequest, String tenantId, String offlineToken, ProgressListener progressListener, String staging) {
        this.file = file;
        this.artifactUploadRequest = artifactUploadRequest;
        this.tenantId = tenantId;
        this.offlineToken = offlineToken;
        this.progressListener = progressListener;
        this.staging = staging;

    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getOfflineToken() {
        return offlineToken;
    }

    public void setOfflineToken(String offlineToken) {
        this.offlineToken = offlineToken;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
    
    public void setHttpClient(HttpClient httpClient) {
    	this.httpClient = httpClient;
    }
    /**
     * The upload link is fetched first, so a failed POST stops the upload before any file bytes
     * are sent.
     */
    public void upload() throws Exception {
        String uploadLink = getUploadLink();
        HttpClient httpClient = getHttpClient();
        HttpPut httpPut = new HttpPut(uploadLink);
        FileEntity fileEntity = progressListener != null ?
                new ProgressTrackingFileEntity(this.file, this.progressListener)
                : new FileEntity(this.file, null);
        httpPut.setEntity(fileEntity);

        Result result = httpClient.execute(httpPut, response -> {
            return new Result(response.getCode(), EntityUtils.toString(response.getEntity()));
        });
        // Any status other than 200, including other 2xx codes, throws an exception whose message
        // carries the response body.
        if (result.code != 200) {
            throw new Exception("Upload failed. Reason: " + result.body);
        }
    }

    private String getUploadLink() throws Exception {
        String repositoryManagementUrl = createRepositoryManagementUrl();
        HttpClient httpClient = getHttpClient();
        HttpPost postRequest = new HttpPost(repositoryManagementUrl);
        Gson gson = new Gson();

        // The artifact request is wrapped in JsonPayloadRequestParams, and its payload is
        // serialized with Gson into the POST body.
        postRequest.setEntity(new StringEntity(gson.toJson(new JsonPayloadRequestParams(repositoryManagementUrl, this.artifactUploadRequest).getPayload())));
        postRequest.setHeader("Content-Type", "application/json");
        // Dots in the tenant id become dashes in this header, so t1.x is sent as t1-x, while the
        // URL uses only the part before the first dot.
        postRequest.setHeader("Perfecto-TenantId", this.tenantId.replace(".", "-"));
        postRequest.setHeader("Perfecto-Authorization", this.offlineToken);
        Result result = httpClient.execute(postRequest, response -> {
            return new Result(response.getCode(), EntityUtils.toString(response.getEntity()));
        });
        if (result.code != 200) {
            throw new Exception("Upload failed. Reason: " + result.body);
        }
        // The response body is parsed as an ArtifactUploadResponse, and its upload URL becomes the
        // target of the PUT.
        return gson.fromJson(result.body, ArtifactUploadResponse.class).getUploadUrl();
    }

    private String createRepositoryManagementUrl() {
        // The host starts with the tenant id up to its first dot: for tenantId t1.x and an empty
        // staging string it begins with t1.app. A tenant id without dots is used whole.
        return "https://" + tenantId.split("\\.")[0] + ".app" + staging + ".mobilecloud.example/repository-management/api/v1/artifacts";
    }

    private HttpClient getHttpClient() {
        // An injected client is reused for both the POST and the PUT; without one, each call
        // builds a new default client.
        if (this.httpClient != null) {
            return this.httpClient;
        }
        return HttpClients.custom().build();
    }

    /**
     * Holds the status code and body read inside the response handler, so the body is consumed
     * before the client releases the response.
     */
    record Result(int code, String body) {
    }

    private static class ProgressTrackingFileEntity extends FileEntity {
        private final ProgressListener progressListener;

        ProgressTrackingFileEntity(File file, ProgressListener progressListener) {
            super(file, null);
            this.progressListener = progressListener;
        }

        @Override
        public void writeTo(final OutputStream out) throws IOException {
            // Only the output stream is wrapped; FileEntity still writes the file content as
            // usual, and the wrapper only counts it.
            super.writeTo(new CountingOutputStream(out, progressListener));
        }

    }

    public interface ProgressListener {
        /**
         * Receives the total number of bytes written so far, not the size of the latest chunk.
         */
        void transferred(long num);
    }

    private static class CountingOutputStream extends FilterOutputStream {
        private final ProgressListener progressListener;
        private long transferred;

        CountingOutputStream(final OutputStream out, final ProgressListener progressListener) {
            super(out);
            this.progressListener = progressListener;
            this.transferred = 0;
        }

        /**
         * Bytes are counted only after the delegate write returns, so a write that throws is not
         * reported. For example, chunks of 4096 and 1000 bytes report 4096 and then 5096.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            this.progressListener.transferred(this.transferred);
        }

        /**
         * A single-byte write adds one to the running total and reports the new total.
         */
        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.progressListener.transferred(this.transferred);
        }
    }

}

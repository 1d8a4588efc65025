/*
 * Runs a remote instrumented-test session from a Gradle build and reports its results. A subclass
 * supplies a CreateSessionRequest, and execute optionally uploads its zip, then creates a session
 * through NaseClient and polls its status once a second while echoing test output. When polling
 * ends it logs a colour-coded results summary and a report link. HTTP traffic for both the upload
 * and the REST calls goes through Apache HttpClient instances built from the https.proxy* system
 * properties. Subclasses also get helpers that zip build outputs, assemble reporting parameters
 * and build per-device capability maps.
 */
package com.zalvavel.instrumentedtest.gradleplugin.service;

import com.google.gson.Gson;
import com.norriria.nase.NaseClient;
import com.norriria.nase.model.session.FrameworkSessionData.ExecutionTestsStatus;
import com.norriria.nase.model.session.SessionData;
import com.norriria.repositoryManagement.model.ArtifactUploadRequest;
import com.norriria.usercontext.UserContextHolder;
import com.norriria.usercontext.UserContextImpl;
import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.utils.CustomProgressLoggerFactory;
import com.zalvavel.instrumentedtest.gradleplugin.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

import org.apache.hc.client5.http.auth.AuthScope;
import org.apache.hc.client5.http.auth.UsernamePasswordCredentials;
import org.apache.hc.client5.http.classic.HttpClient;
import org.apache.hc.client5.http.impl.auth.BasicCredentialsProvider;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.HttpHost;
import org.gradle.api.Project;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.gradle.internal.logging.progress.ProgressLogger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

import com.google.common.base.Strings;

/**
 * Subclasses only decide what to send, through getCreateSessionRequestInstance; the upload,
 * session lifecycle, polling and reporting sequence in execute is shared.
 */
public abstract class AbstractVDPluginService implements IPluginService {
    /**
     * Injected by Spring; used only to obtain the Gradle ProgressLogger that shows upload
     * progress.
     */
    @Autowired
    private CustomProgressLoggerFactory progressLoggerFactory;

    static final String REPOSITORY_PREFIX = "repository://";

    /**
     * Ordering matters here: the artifact upload finishes before the session is created, and the
     * user context is set before NaseClient is built and called. The build fails only when
     * failBuildOnFailure is set and the executions status reports a failure or an error.
     */
    @Override
    public void execute(Project project, IGradlePluginConfigurationWrapper configuration) throws Exception {
        CreateSessionRequest createSessionRequest = getCreateSessionRequestInstance(configuration);
        // An optional "staging" project property becomes a dotted segment, e.g. -Pstaging=qa gives
        // ".qa", and no property gives "". The same value is passed to the uploader and inserted
        // into the report URL host.
        String staging = project.findProperty("staging") == null ? "" : "." + project.findProperty("staging");

        // The upload is skipped unless the subclass set both the artifact request and the zip
        // file. A session without an artifact is therefore still created.
        if (createSessionRequest.getArtifactUploadRequest() != null && createSessionRequest.getZipToUpload() != null) {
            McmFileUploader mcmFileUploader = new McmFileUploader(createSessionRequest.zipToUpload, createSessionRequest.getArtifactUploadRequest(), configuration.getCloudURL(), configuration.getSecurityToken(), constructProgressListener(createSessionRequest.getZipToUpload().length(), project), staging);
            mcmFileUploader.setHttpClient(getHttpClient());
            mcmFileUploader.upload();
        }

        // Set user credentials
        UserContextImpl user = new UserContextImpl(configuration.getCloudURL().replace(".", "-"), null, null);
        user.setOfflineToken(configuration.getSecurityToken());
        UserContextHolder.setUserContext(user);

        NaseClient naseClient = new NaseClient();
        naseClient.init(getRestTemplate());

        // Create session
        String sessionId = naseClient.sessionCreate(createSessionRequest.getSessionData()).getBody();
        Logger.log("Your session id: " + sessionId);

        // Poll data for test status
        while (true) {
            Map<String, Object> response;

            // Polling ends when the status call gets an error HTTP response, returns a null body,
            // or every execution counts as finished. Otherwise it sleeps one second and asks
            // again.
            try {
                response = naseClient.sessionStatus(sessionId).getBody();
            } catch (RestClientResponseException ignored) {
                break;
            }

            if (!Objects.nonNull(response))
                break;

            Map<String, TestStatusResponse> testStatusResponseMap = getTestStatusResponseMap(response);

            if (allTestsFinished(testStatusResponseMap))
                break;
            // Only RUNNING or FINISHED entries with non-empty output are printed on each poll.
            testStatusResponseMap.forEach((k, v) -> {
                if (!Strings.isNullOrEmpty(v.getOutput()) && (v.getTestStatus() == TestStatusResponse.TestStatus.RUNNING || v.getTestStatus() == TestStatusResponse.TestStatus.FINISHED)) {
                    printTestOutput(k, v);
                }
            });
            Thread.sleep(1000);
        }

        Logger.log("Test execution finished");
        Map<String, Object> response = null;

        // An error response here is swallowed and leaves response null. The summary and failure
        // check are then skipped, so the build is not failed, but the report URL is still logged.
        try {
            response = naseClient.executionsStatus(sessionId).getBody();
        } catch (RestClientResponseException ignore) {
        }

        boolean someTestFailed = false;

        if (response != null) {
            Map<String, ExecutionTestsStatus> executionTestsStatusMap = getExecutionTestsStatusMap(response);
            Logger.log(constructTestResultsSummary(executionTestsStatusMap));
            someTestFailed = isSomeTestFailed(executionTestsStatusMap);
        }
        Logger.log("Report url: " + constructReportUrl(configuration.getCloudURL(), sessionId, staging));

        if (configuration.isFailBuildOnFailure() && someTestFailed) {
            throw new PluginServiceException("Some tests failed");
        }
    }

    protected abstract CreateSessionRequest getCreateSessionRequestInstance(IGradlePluginConfigurationWrapper configuration) throws Exception;

    /**
     * Builds the nested shape {job: {name, number, branch}, project: {name, version}, tags: ...}
     * for subclasses to put into their session data. Null configuration values are stored as null,
     * since HashMap accepts them.
     */
    protected Map<String, Object> getReportingParameters(IGradlePluginConfigurationWrapper configuration) {
        Map<String, Object> reportingParameters = new HashMap<>();
        Map<String, Object> jobMap = new HashMap<>();
        jobMap.put("name", configuration.getJobName());
        jobMap.put("number", configuration.getJobNumber());
        jobMap.put("branch", configuration.getBranch());
        reportingParameters.put("job", jobMap);
        Map<String, Object> projectMap = new HashMap<>();
        projectMap.put("name", configuration.getProjectName());
        projectMap.put("version", configuration.getProjectVersion());
        reportingParameters.put("project", projectMap);
        reportingParameters.put("tags", configuration.getTags());
        return reportingParameters;
    }

    /**
     * The ProgressLogger is acquired once per upload, and the returned callback turns bytes
     * uploaded into a whole percentage. For example, 512 of 2048 bytes gives 0.25 and reports 25.
     * Any Throwable from the progress display is swallowed so it cannot abort the upload.
     */
    private McmFileUploader.ProgressListener constructProgressListener(long fileSize, Project project) {
        ProgressLogger progressLogger = progressLoggerFactory.acquireProgressLogger(project);
        FileUploadProgressListener fileUploadProgressListener = new FileUploadProgressListener(progressLogger, null);
        return (long bytesUploaded) -> {
            float uploadRatio = (float) bytesUploaded / fileSize;
            try {
                fileUploadProgressListener.updateProgress((int) (uploadRatio * 100));
            } catch (Throwable ignore) {
            }
        };
    }

    /**
     * Each value of the loosely typed response is serialized back to JSON with Gson and parsed
     * into a TestStatusResponse. Keys, the execution ids, are kept unchanged.
     */
    private Map<String, TestStatusResponse> getTestStatusResponseMap(Map<String, Object> responseMap) {
        Map<String, TestStatusResponse> testStatusResponseMap = new HashMap<>();
        responseMap.forEach((k, v) -> {
            Gson gson = new Gson();
            TestStatusResponse testStatusResponse = gson.fromJson(gson.toJson(v), TestStatusResponse.class);
            testStatusResponseMap.put(k, testStatusResponse);
        });
        return testStatusResponseMap;
    }

    /**
     * Each non-blank output line is logged with a short execution-id prefix and, when device
     * details exist, a device prefix. A typical line looks like "[0123456789ab] [DeviceA - 13]
     * line text"; empty lines from consecutive newlines are dropped.
     */
    private void printTestOutput(String executionId, TestStatusResponse testStatusResponse) {
        String format = "[%s] ";
        String[] lines = testStatusResponse.getOutput().split("\n");
        for (String line : lines) {
            if (!Strings.isNullOrEmpty(line)) {
                StringBuilder sb = new StringBuilder();
                sb.append(String.format(format, getExecutionIdSuffix(executionId)));
                if (testStatusResponse.getDeviceDetails() != null)
                    sb.append(String.format(format, testStatusResponse.getDeviceDetails().getDeviceName() + " - " + testStatusResponse.getDeviceDetails().getOsVersion()));
                sb.append(line);
                Logger.log(sb.toString());
            }
        }
    }

    /**
     * An empty map returns false, so polling keeps going while the server reports no executions
     * yet.
     */
    private boolean allTestsFinished(Map<String, TestStatusResponse> testStatusResponseMap) {
        if (testStatusResponseMap.isEmpty())
            return false;
        return testStatusResponseMap.values().stream()
                .noneMatch(this::isUnfinishedTest);
    }

    /**
     * An execution is unfinished when it has no status or a status that compares before FINISHED
     * in the enum's declaration order. A FINISHED execution that still carries output also counts
     * as unfinished, so polling runs until the output is empty.
     */
    private boolean isUnfinishedTest(TestStatusResponse statusResponse) {
        return Objects.isNull(statusResponse.getTestStatus()) ||
                statusResponse.getTestStatus().compareTo(TestStatusResponse.TestStatus.FINISHED) < 0
                || statusResponse.getTestStatus().equals(TestStatusResponse.TestStatus.FINISHED) && !Strings.isNullOrEmpty(statusResponse.getOutput());
    }

    /**
     * Builds a total block first and then one block per successful execution, each followed by a
     * dashed separator. Executions with an error message are left out of the counts and listed by
     * id suffix with their message. Total counts passed plus failed only; skipped is shown on its
     * own line.
     */
    private String constructTestResultsSummary(Map<String, ExecutionTestsStatus> executionTestsStatusMap) {
        String dashedLine = "\n\n-----------------------------------------------------\n\n";
        // The ANSI escapes come after each value, so they colour the next line. Passed is green,
        // Failed red and Skipped yellow, and the final reset returns the terminal to its normal
        // colours.
        String resultSummary = "\n\nResults:\n" +
                "Total: %s\033[32m\n" +
                "Passed: %s\033[0m\033[31m\n" +
                "Failed: %s\033[0m\033[33m\n" +
                "Skipped: %s\033[0m";
        String deviceResultSummaryFormat = "Device: %s - %s\n\n" + "ExecutionId: %s" + resultSummary;
        Map<String, String> failedExecutionMap = new HashMap<>();
        StringBuilder detailedSummary = new StringBuilder();
        AtomicLong totalPass = new AtomicLong(0);
        AtomicLong totalFail = new AtomicLong(0);
        AtomicLong totalSkip = new AtomicLong(0);

        // AtomicLong is used because lambda bodies cannot reassign local long variables. Null
        // pass, fail or skip counts are taken as zero; e.g. pass 8, fail 2, skip null shows Total
        // 10, Passed 8, Failed 2, Skipped 0.
        executionTestsStatusMap.forEach((k, v) -> {
            if (v.getErrorMessage() != null) {
                failedExecutionMap.put(k, v.getErrorMessage());
                return;
            }

            long pass = v.getPass() != null ? v.getPass() : 0;
            long fail = v.getFail() != null ? v.getFail() : 0;
            long skip = v.getSkip() != null ? v.getSkip() : 0;
            long total = pass + fail;

            detailedSummary.append(String.format(deviceResultSummaryFormat, v.getDeviceName(), v.getPlatformVersion(), getExecutionIdSuffix(k), total, pass, fail, skip)).append(dashedLine);
            totalPass.addAndGet(pass);
            totalFail.addAndGet(fail);
            totalSkip.addAndGet(skip);
        });

        long total = totalPass.get() + totalFail.get();

        StringBuilder totalSummary = new StringBuilder();
        totalSummary.append(dashedLine).append("Total Summary").append(String.format(resultSummary, total, totalPass.get(), totalFail.get(), totalSkip.get()));

        // The success count is all executions minus those with an error message. For example, 5
        // executions with 1 error print "Run successfully on 4 devices" and "Failed to run on 1
        // devices", each wrapped in a 256-colour escape and a reset.
        totalSummary.append("\033[38;5;115m").append("\n\nRun successfully on ").append(executionTestsStatusMap.size() - failedExecutionMap.size()).append(" devices").append("\033[0m");

        if (!failedExecutionMap.isEmpty()) {
            totalSummary.append("\033[38;5;175m").append("\nFailed to run on ").append(failedExecutionMap.size()).append(" devices").append("\033[0m");
            totalSummary.append("\nThe following executions exit with error: ");
            failedExecutionMap.forEach((k, v) -> totalSummary.append("\nExecutionId: ").append(getExecutionIdSuffix(k)).append(". Message: ").append(v));
        }

        totalSummary.append(dashedLine);

        return totalSummary.toString() + detailedSummary;
    }

    /**
     * Same Gson round trip as getTestStatusResponseMap, converting each entry into an
     * ExecutionTestsStatus.
     */
    private Map<String, ExecutionTestsStatus> getExecutionTestsStatusMap(Map<String, Object> responseMap) {
        Map<String, ExecutionTestsStatus> executionTestsStatusMap = new HashMap<>();
        responseMap.forEach((k, v) -> {
            Gson gson = new Gson();
            ExecutionTestsStatus executionTestsStatus = gson.fromJson(gson.toJson(v), ExecutionTestsStatus.class);
            executionTestsStatusMap.put(k, executionTestsStatus);
        });
        return executionTestsStatusMap;
    }

    /**
     * True when any execution has an error message or a non-null, non-zero fail count. Skipped
     * tests never count as failures.
     */
    private boolean isSomeTestFailed(Map<String, ExecutionTestsStatus> executionTestsStatusMap) {
        return executionTestsStatusMap.values()
                .stream()
                .anyMatch(status -> Objects.nonNull(status.getErrorMessage()) || Objects.nonNull(status.getFail()) && status.getFail() != 0);
    }

    /**
     * Only the first dot-separated label of the cloud URL is kept, followed by ".app", the staging
     * segment and a fixed domain. The session id becomes the tags[0] query parameter, encoded as
     * tags%5B0%5D. UTF-8 is always supported, so the catch block does not run in practice.
     */
    private String constructReportUrl(String cloudUrl, String sessionId, String staging) {
        String baseUrl = "https://" + cloudUrl.split("\\.")[0] + ".app" + staging + ".zalvavel.com/reporting/library";
        StringBuilder urlBuilder = new StringBuilder(baseUrl).append("?");
        try {
            urlBuilder.append(URLEncoder.encode("tags[0]", "UTF-8")).append("=").append(URLEncoder.encode(sessionId, "UTF-8"));
        } catch (UnsupportedEncodingException ignored) {}
        return urlBuilder.toString();
    }

    /**
     * Keeps the last 12 characters, e.g. a 20-character id loses its first 8. Ids of 12 characters
     * or fewer are returned whole.
     */
    private String getExecutionIdSuffix(String executionId) {
        int length = executionId.length();
        if (length < 12)
            return executionId;
        return executionId.substring(length - 12);
    }

    /**
     * Each given path becomes a top-level entry named after its last path element. Everything
     * under it is stored with its relative path. Null paths are skipped.
     */
    protected File zipFiles(List<String> filePaths) throws Exception {
        // Zip the files
        Path zipFilePath = Files.createTempFile(UUID.randomUUID().toString(), ".zip");
        // Entry names are relative to each given path, prefixed with that path's last element. For
        // example, root "/b/outputs" and file "/b/outputs/x/app.apk" give "outputs/x/app.apk", and
        // the root directory itself becomes "outputs/". Directory names end in "/" so that zip
        // readers treat them as directories.
        try (ZipArchiveOutputStream zos = new ZipArchiveOutputStream(Files.newOutputStream(zipFilePath))) {
            List<Path> paths = filePaths.stream().filter(Objects::nonNull).map(filePath -> Paths.get(filePath)).collect(Collectors.toList());
            for (Path p : paths) {
                Files.walk(p).forEach(path -> {
                    try {
                        // A symlink is stored as an entry whose content is the link's target text,
                        // not the target's data. Because the entry is STORED on a plain output
                        // stream, its size and CRC must be set before the bytes are written.
                        if (Files.isSymbolicLink(path)) {
                            Path target = Files.readSymbolicLink(path);
                            byte[] linkBytes = target.toString().getBytes();

                            ZipArchiveEntry zipEntry = new ZipArchiveEntry(p.getFileName().toString() + (!p.relativize(path).toString().equals("") ? "/" + p.relativize(path) : ""));
                            zipEntry.setUnixMode(0120777); // Symbolic link mode
                            zipEntry.setMethod(ZipEntry.STORED); // No compression for symlinks
                            zipEntry.setCompressedSize(linkBytes.length);
                            zipEntry.setSize(linkBytes.length);
                            zipEntry.setCrc(getCrc32(linkBytes));

                            zos.putArchiveEntry(zipEntry);
                            zos.write(linkBytes);
                            zos.closeArchiveEntry();
                        } else if (Files.isDirectory(path)) {
                            zos.putArchiveEntry(new ZipArchiveEntry(p.getFileName().toString() + (!p.relativize(path).toString().equals("") ? "/" + p.relativize(path) + "/" : "/")));
                            zos.closeArchiveEntry();
                        } else if (Files.isRegularFile(path)) {
                            zos.putArchiveEntry(new ZipArchiveEntry(p.getFileName().toString() + (!p.relativize(path).toString().equals("") ? "/" + p.relativize(path) : "")));
                            Files.copy(path, zos);
                            zos.closeArchiveEntry();
                        }
                    } catch (IOException e) {
                        // An entry that fails to read or write ends the walk, so no incomplete
                        // zip is uploaded.
                        e.printStackTrace();
                        throw new UncheckedIOException(e);
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        // The zip lives in the default temp directory under a random UUID name.
        return zipFilePath.toFile();
    }

    /**
     * Supplies the checksum that a STORED symlink entry needs before its data is written.
     */
    private static long getCrc32(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return crc32.getValue();
    }

    /**
     * Produces one capability map per device, each asking for exactly one device on the same
     * hostIp. An empty array yields an empty list.
     */
    protected List<Map<String, Object>> getCapabilitiesList(DeviceDetails[] deviceDetailsList, String hostIp) {
        List<Map<String, Object>> capabilitiesList = new ArrayList<>();

        for(DeviceDetails deviceDetails : deviceDetailsList) {
            Map<String, Object> capMap = new HashMap<>();
            capMap.put("platformName", deviceDetails.getPlatformName());
            capMap.put("platformVersion", deviceDetails.getPlatformVersion());
            capMap.put("model", deviceDetails.getModel());
            capMap.put("numOfDevices", 1);

            capMap.put("hostIp", hostIp);

            capabilitiesList.add(capMap);
        }

        return capabilitiesList;
    }

    /**
     * A proxy is used only when both https.proxyHost and https.proxyPort are set, and credentials
     * only when user and password are both set too. A non-numeric port throws
     * NumberFormatException. Each call builds a new client, so the uploader and the RestTemplate
     * do not share one.
     */
    private HttpClient getHttpClient() {
        final String proxyHost = System.getProperty("https.proxyHost");
        final String proxyPort = System.getProperty("https.proxyPort");
        final String userName = System.getProperty("https.proxyUser");
        final String password = System.getProperty("https.proxyPassword");

        HttpClientBuilder clientBuilder = HttpClients.custom();

        if (!Strings.isNullOrEmpty(proxyHost) && !Strings.isNullOrEmpty(proxyPort)){
            HttpHost httpHost = new HttpHost(proxyHost, Integer.parseInt(proxyPort));
            clientBuilder.setProxy(httpHost);

            if (!Strings.isNullOrEmpty(userName) && !Strings.isNullOrEmpty(password)){
                BasicCredentialsProvider credsProvider = new BasicCredentialsProvider();
                credsProvider.setCredentials(new AuthScope(proxyHost, Integer.parseInt(proxyPort)), new UsernamePasswordCredentials(userName, password.toCharArray()));
                clientBuilder.setDefaultCredentialsProvider(credsProvider);
            }
        }
        return clientBuilder.build();
    }

    /**
     * Routing RestTemplate through HttpComponents makes the NaseClient calls honour the same proxy
     * settings as the upload.
     */
    private RestTemplate getRestTemplate() {
        HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
        requestFactory.setHttpClient(getHttpClient());
        return new RestTemplate(requestFactory);
    }

    /**
     * Inner, non-static carrier filled by subclasses. If the zip or the artifact request is
     * missing, the upload is skipped; the session data is sent to sessionCreate as is.
     */
    protected class CreateSessionRequest {
        private File zipToUpload;
        private ArtifactUploadRequest artifactUploadRequest;
        private SessionData sessionData;

        public File getZipToUpload() {
            return zipToUpload;
        }

        public void setZipToUpload(File zipToUpload) {
            this.zipToUpload = zipToUpload;
        }

        public ArtifactUploadRequest getArtifactUploadRequest() {
            return artifactUploadRequest;
        }

        public void setArtifactUploadRequest(ArtifactUploadRequest artifactUploadRequest) {
            this.artifactUploadRequest = artifactUploadRequest;
        }

        public SessionData getSessionData() {
            return sessionData;
        }

        public void setSessionData(SessionData sessionData) {
            this.sessionData = sessionData;
        }
    }
}

/*
 * Builds the session request for running Espresso tests on virtual devices. If either app path
 * lies outside the repository, both apps are zipped and described as a temporary private Android
 * artifact to upload. If both paths already point into the repository, they are used with the
 * repository prefix removed. The session data combines the app and test app file names, a test
 * parameters map, device capabilities with an optional host IP from the Gradle project, sharding
 * and reporting settings. The helper methods all read from the same configuration wrapper.
 */
package com.zalvavel.instrumentedtest.gradleplugin.service;

import com.norriria.nase.model.common.TestingFramework;
import com.norriria.nase.model.session.FrameworkSessionData.FrameworkSessionData;
import com.norriria.nase.model.session.FrameworkSessionData.InstrumentedVdSessionDataBuilder;
import com.norriria.nase.model.session.SessionDataBuilder;
import com.norriria.repositoryManagement.datastructure.ArtifactType;
import com.norriria.repositoryManagement.datastructure.FolderType;
import com.norriria.repositoryManagement.datastructure.KeyDetails;
import com.norriria.repositoryManagement.model.ArtifactUploadRequest;
import com.zalvavel.instrumentedtest.gradleplugin.model.EspressoVDGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.gradle.api.Project;

public class EspressoVDPluginService extends AbstractVDPluginService {

    /**
     * Creates an instance of {@link com.zalvavel.instrumentedtest.gradleplugin.service.AbstractVDPluginService.CreateSessionRequest} with the specified configuration.
     *
     * @param configuration The configuration object that holds the necessary data to create the session request.
     * @return The created instance of {@link com.zalvavel.instrumentedtest.gradleplugin.service.AbstractVDPluginService.CreateSessionRequest}.
     * @throws Exception If an error occurs during the creation of the session request.
     */
    @Override
    protected CreateSessionRequest getCreateSessionRequestInstance(IGradlePluginConfigurationWrapper configuration) throws Exception {
        CreateSessionRequest createSessionRequest = new CreateSessionRequest();
        if (!isAppsInRepository(configuration)) {
            // Both paths go into one zip. With useOnlyTestApp the app path may be null, and it is
            // handed to zipFiles as is.
            File zipToUpload = zipFiles(Arrays.asList(configuration.getAppPath(),configuration.getTestAppPath()));
            createSessionRequest.setZipToUpload(zipToUpload);
            // The artifact id is the zip's own file name, and that same name later forms the
            // artifact key, so the upload request and the session data refer to the same file.
            createSessionRequest.setArtifactUploadRequest(new ArtifactUploadRequest()
                    .withArtifactType(ArtifactType.ANDROID)
                    .withFolderType(FolderType.PRIVATE)
                    .withTemporary(true)
                    .withKeyDetails(new KeyDetails().withArtifactId(zipToUpload.getName())));
        } else {
            // The ^ anchor means only a leading REPOSITORY_PREFIX is removed. This rewrites the
            // configuration in place, so the file names computed below come from the stripped
            // paths. The app path is null-checked because it can be absent with useOnlyTestApp.
            if (configuration.getAppPath() != null)
                configuration.setAppPath(configuration.getAppPath().replaceFirst("^" + REPOSITORY_PREFIX, ""));
            configuration.setTestAppPath(configuration.getTestAppPath().replaceFirst("^" + REPOSITORY_PREFIX, ""));
        }
        // hostIp stays null unless the Gradle project defines a hostIp property, for example one
        // passed with -PhostIp on the command line.
        String hostIp =null;
        // The cast assumes the wrapper is an EspressoVDGradlePluginConfigurationWrapper; any other
        // wrapper type throws ClassCastException here.
        Project project  = ((EspressoVDGradlePluginConfigurationWrapper) configuration).getProject();
        if (project.hasProperty("hostIp")) {
            hostIp = (String) project.getProperties().get("hostIp");
        }

        FrameworkSessionData frameworkSessionData = InstrumentedVdSessionDataBuilder.getInstance()
                .withApp(getFileNameFromPath(configuration.getAppPath()))
                .withTestApp(getFileNameFromPath(configuration.getTestAppPath()))
                .withTestParameters(getTestParametersMap(configuration))
                .build();
        // The specs hold only the app file name, which is an empty string when the app path is
        // null.
        List<String> specs = new ArrayList<>();
        specs.add(getFileNameFromPath(configuration.getAppPath()));
        // The key stays empty for repository apps because no zip was created. For an uploaded zip
        // named apps.zip it becomes PRIVATE:apps.zip.
        String artifactKey = "";
        if (createSessionRequest.getZipToUpload() != null) {
            artifactKey = "PRIVATE:" + createSessionRequest.getZipToUpload().getName();
        }

        createSessionRequest.setSessionData(
                SessionDataBuilder.getInstance()
                        .withFrameworkSessionData(frameworkSessionData)
                        .withSpecs(specs)
                        .withCapabilitiesList(getCapabilitiesList(configuration.getDevices(), hostIp))
                        .withArtifactKey(artifactKey)
                        .withFramework(TestingFramework.ESPRESSO)
                        .withShard(configuration.getShard())
                        .withReporting(getReportingParameters(configuration))
                        .build());
        return createSessionRequest;
    }

    private Map<String, Object> getTestParametersMap(IGradlePluginConfigurationWrapper configuration) {
        // A null array of class or method names becomes an empty list, so both keys always map to
        // a list.
        List<String> classNames = Optional.ofNullable(configuration.getTestClassNames())
                .map(Arrays::asList)
                .orElse(Collections.emptyList());

        List<String> methodNames = Optional.ofNullable(configuration.getTestMethodNames())
                .map(Arrays::asList)
                .orElse(Collections.emptyList());

        HashMap<String, Object> testParametersMap = new HashMap<>();
        testParametersMap.put("classNames", classNames);
        testParametersMap.put("methodNames", methodNames);
        testParametersMap.put("testSize", configuration.getTestSize());
        // The grant-permissions and screen-orientation values are read from nested configuration
        // objects, which therefore must not be null.
        testParametersMap.put("grantPermissions", configuration.getInstallationDetails().getGrantAll());
        testParametersMap.put("screenOrientation", configuration.getPreExecution().getScreenOrientation());
        testParametersMap.put("testTimeout", configuration.getTestTimeout());
        testParametersMap.put("takeScreenshotOnTestEnd", configuration.getTakeScreenshotOnTestEnd());
        testParametersMap.put("takeScreenshotOnTestFailure", configuration.getTakeScreenshotOnTestFailure());
        return testParametersMap;
    }

    private String getFileNameFromPath(String path) {
        // Null gives an empty string; otherwise only the last path element is kept, so
        // /out/apk/app-debug.apk gives app-debug.apk.
        if (path == null) return "";
        Path pathObj = Paths.get(path);
        return pathObj.getFileName().toString();
    }

    private boolean isAppsInRepository(IGradlePluginConfigurationWrapper configuration) {
        // With useOnlyTestApp the app path may be null; then the test app alone decides.
        return (configuration.getAppPath() == null || configuration.getAppPath().startsWith(REPOSITORY_PREFIX)) && configuration.getTestAppPath().startsWith(REPOSITORY_PREFIX);
    }
}

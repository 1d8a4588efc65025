/*
 * Builds the create-session request for an XCTest run on the virtual-device service from the
 * Gradle configuration. When the products path is local, it zips the XCTest products and attaches
 * a temporary private upload. When the path carries the repository prefix, it strips the prefix
 * and refers to the stored artifact instead. The session data then combines test parameters, the
 * app file name, device capabilities, the shard and reporting settings.
 */
package com.zalvavel.instrumentedtest.gradleplugin.service;

import com.norriria.nase.model.common.TestingFramework;
import com.norriria.nase.model.session.FrameworkSessionData.InstrumentedVdSessionData;
import com.norriria.nase.model.session.FrameworkSessionData.InstrumentedVdSessionDataBuilder;
import com.norriria.nase.model.session.SessionDataBuilder;
import com.norriria.repositoryManagement.datastructure.ArtifactType;
import com.norriria.repositoryManagement.datastructure.FolderType;
import com.norriria.repositoryManagement.datastructure.KeyDetails;
import com.norriria.repositoryManagement.model.ArtifactUploadRequest;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.model.XCVDGradlePluginConfigurationWrapper;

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

public class XCVDPluginService extends AbstractVDPluginService {

    @Override
    protected CreateSessionRequest getCreateSessionRequestInstance(IGradlePluginConfigurationWrapper configuration) throws Exception {
        // The cast requires the configuration to be the XC virtual-device wrapper; any other type
        // throws ClassCastException.
        XCVDGradlePluginConfigurationWrapper configurationWrapper = (XCVDGradlePluginConfigurationWrapper) configuration;
        AbstractVDPluginService.CreateSessionRequest createSessionRequest = new CreateSessionRequest();
        // Local products are zipped and uploaded as a temporary, private iOS artifact whose id is
        // the zip's file name.
        if (!isAppsInRepository(configurationWrapper)) {
            File zipToUpload = zipFiles(Arrays.asList(configurationWrapper.getXctestProductsPath()));
            createSessionRequest.setZipToUpload(zipToUpload);
            createSessionRequest.setArtifactUploadRequest(new ArtifactUploadRequest().
                    withArtifactType(ArtifactType.IOS).
                    withFolderType(FolderType.PRIVATE).
                    withTemporary(true).
                    withKeyDetails(new KeyDetails().withArtifactId(zipToUpload.getName())));
        } else {
            // Strips the prefix in place on the configuration, so later reads of the products
            // path, including the artifact key below, see the bare repository path, e.g. the
            // prefix followed by MyTests.zip becomes MyTests.zip.
            configurationWrapper.setXctestProductsPath(configurationWrapper.getXctestProductsPath().replaceFirst("^" + REPOSITORY_PREFIX, ""));
        }
        String hostIp = null;
        Project project = configurationWrapper.getProject();
        // hostIp comes from a Gradle project property, e.g. -PhostIp=...; without it, null is
        // passed on to the capabilities list.
        if (project.hasProperty("hostIp")) {
            hostIp = (String) project.getProperties().get("hostIp");
        }
        InstrumentedVdSessionData instrumentedVdSessionData = InstrumentedVdSessionDataBuilder.getInstance().
                withTestParameters(getTestParametersMap(configurationWrapper)).build();
        List<String> specs = new ArrayList<>();
        specs.add(getFileNameFromPath(configuration.getAppPath()));
        String artifactKey = "";
        // An upload is keyed as "PRIVATE:" plus the zip name, e.g. a zip named products.zip gives
        // "PRIVATE:products.zip". A repository artifact uses the stripped path unchanged.
        if (createSessionRequest.getZipToUpload() != null) {
            artifactKey = "PRIVATE:" + createSessionRequest.getZipToUpload().getName();
        } else {
            artifactKey = configurationWrapper.getXctestProductsPath();
        }
        createSessionRequest.setSessionData(SessionDataBuilder.getInstance().
                withFrameworkSessionData(instrumentedVdSessionData).
                withSpecs(specs).
                withCapabilitiesList(getCapabilitiesList(configuration.getDevices(), hostIp)).
                withArtifactKey(artifactKey).
                withFramework(TestingFramework.XCTEST).
                withShard(configuration.getShard()).
                withReporting(getReportingParameters(configuration)).
                build());
        return createSessionRequest;
    }

    /**
     * Class and method filters that are null become empty lists; every other setting is copied as
     * is, so values the configuration leaves null stay null in the map.
     */
    private Map<String, Object> getTestParametersMap(XCVDGradlePluginConfigurationWrapper configuration) {

        List<String> classNames = Optional.ofNullable(configuration.getTestClassNames()).map(Arrays::asList).orElse(Collections.emptyList());
        List<String> methodNames = Optional.ofNullable(configuration.getTestMethodNames()).map(Arrays::asList).orElse(Collections.emptyList());
        HashMap<String, Object> testParametersMap = new HashMap<String, Object>();
        testParametersMap.put("classNames",classNames);
        testParametersMap.put("methodNames",methodNames);
        testParametersMap.put("testTimeout", configuration.getTestTimeout());
        testParametersMap.put("takeScreenshotOnTestEnd", configuration.getTakeScreenshotOnTestEnd());
        testParametersMap.put("takeScreenshotOnTestFailure", configuration.getTakeScreenshotOnTestFailure());
        testParametersMap.put("runUITests", configuration.getRunUiTests());
        testParametersMap.put("runUnitTests", configuration.getRunUnitTests());
        testParametersMap.put("takeScreenshotOnTestStep", configuration.getTakeScreenshotOnTestStep());
        testParametersMap.put("instrumentationEnvVars", configuration.getInstrumentationEnvVars());
        testParametersMap.put("testPlanName", configuration.getTestPlanName());
        return testParametersMap;
    }

    /**
     * Keeps only the last path element, e.g. "/builds/App.ipa" gives "App.ipa"; a null path gives
     * an empty spec name.
     */
    private String getFileNameFromPath(String path) {
        if (path == null) {
            return "";
        }
        Path pathObj = Paths.get(path);
        return pathObj.getFileName().toString();
    }

    /**
     * Requires a non-null products path; a path starting with the repository prefix names an
     * artifact already stored in the repository.
     */
    private boolean isAppsInRepository(XCVDGradlePluginConfigurationWrapper configuration) {
        return configuration.getXctestProductsPath().startsWith(REPOSITORY_PREFIX);
    }

}

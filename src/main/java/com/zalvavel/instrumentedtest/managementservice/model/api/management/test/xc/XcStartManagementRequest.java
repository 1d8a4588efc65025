/*
 * Carries the input for starting an XC test management run, adding to BaseStartManagementRequest
 * an XC TestExecutionParameters and an optional test plan path. Both public constructors pass the
 * same thirteen shared values to the base, with the IPA zip file and its file-name details in the
 * base slots where the ADB request puts its zip file and file-name details. The two constructors
 * differ only in whether testPlanPath is set; without it the path stays null unless
 * setTestPlanPath supplies it. hashCode and toString build on the base class's versions and cover
 * the parameters but not the path.
 */
package com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc;

import com.zalvavel.instrumentedtest.common.model.request.DevicesDetails;
import com.zalvavel.instrumentedtest.common.model.request.FilesNameDetails;
import com.zalvavel.instrumentedtest.common.model.request.InstallationDetails;
import com.zalvavel.instrumentedtest.common.model.request.LocationMockDetails;
import com.zalvavel.instrumentedtest.common.model.request.NetworkEmulationDetails;
import com.zalvavel.instrumentedtest.common.model.request.PostExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.PreExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.TestExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.VitalsMonitoringDetails;
import com.zalvavel.instrumentedtest.common.model.request.test.xc.TestExecutionParameters;
import com.zalvavel.instrumentedtest.common.model.settings.ManagementSettings;
import com.zalvavel.instrumentedtest.common.model.settings.UserSettings;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.BaseStartManagementRequest;

import java.io.File;
import java.util.Objects;
import java.util.UUID;

public class XcStartManagementRequest extends BaseStartManagementRequest {

    private TestExecutionParameters testExecutionParameters;

    /**
     * Optional path that only the fifteen-argument constructor or the setter fills, so readers
     * must allow for null.
     */
    private String testPlanPath;

    /**
     * The private no-argument form gives an empty TestExecutionParameters and leaves testPlanPath
     * null.
     */
    private XcStartManagementRequest() {
        testExecutionParameters = new TestExecutionParameters();
    }

    /**
     * Same as the fourteen-argument form below, plus the test plan path, which is stored as given.
     */
    public XcStartManagementRequest(final UUID managementId, final ManagementSettings managementSettings, final UserSettings userSettings, final File ipaZipFile, final FilesNameDetails ipaFilesNameDetails, final DevicesDetails devicesDetails, final TestExecutionDetails testExecutionDetails, final InstallationDetails installationDetails, final PreExecutionDetails preExecutionDetails, final PostExecutionDetails postExecutionDetails, final TestExecutionParameters testExecutionParameters, final NetworkEmulationDetails networkEmulationDetails, final VitalsMonitoringDetails vitalsMonitoringDetails, final LocationMockDetails locationMockDetails, final String testPlanPath) {
        super(managementId, managementSettings, userSettings, ipaZipFile, ipaFilesNameDetails, devicesDetails, testExecutionDetails, installationDetails, preExecutionDetails, postExecutionDetails, networkEmulationDetails, vitalsMonitoringDetails, locationMockDetails);
        this.testExecutionParameters = testExecutionParameters;
        this.testPlanPath = testPlanPath;

    }

    /**
     * Form for runs without a test plan; testPlanPath stays null here.
     */
    public XcStartManagementRequest(final UUID managementId, final ManagementSettings managementSettings, final UserSettings userSettings, final File ipaZipFile, final FilesNameDetails ipaFilesNameDetails, final DevicesDetails devicesDetails, final TestExecutionDetails testExecutionDetails, final InstallationDetails installationDetails, final PreExecutionDetails preExecutionDetails, final PostExecutionDetails postExecutionDetails, final TestExecutionParameters testExecutionParameters, final NetworkEmulationDetails networkEmulationDetails, final VitalsMonitoringDetails vitalsMonitoringDetails, final LocationMockDetails locationMockDetails) {
        super(managementId, managementSettings, userSettings, ipaZipFile, ipaFilesNameDetails, devicesDetails, testExecutionDetails, installationDetails, preExecutionDetails, postExecutionDetails, networkEmulationDetails, vitalsMonitoringDetails, locationMockDetails);
        this.testExecutionParameters = testExecutionParameters;

    }

    public TestExecutionParameters getTestExecutionParameters() {
        return testExecutionParameters;
    }

    public void setTestExecutionParameters(final TestExecutionParameters testExecutionParameters) {
        this.testExecutionParameters = testExecutionParameters;
    }

    public String getTestPlanPath() {
        return testPlanPath;
    }

    public void setTestPlanPath(final String testPlanPath) {
        this.testPlanPath = testPlanPath;
    }

    @Override
    public int hashCode() {
        // Objects.hash over the base hash and the parameters, with a null parameters field counted
        // as 0. testPlanPath does not enter it, so two requests that differ only in the path give
        // the same hash.
        return Objects.hash(super.hashCode(), testExecutionParameters);
    }

    @Override
    public String toString() {
        // Output names the base text and the parameters only, e.g.
        // XcStartManagementRequest{baseStartManagementRequest=<base text>,
        // testExecutionParameters=<parameters text>}. The test plan path is not shown.
        return "XcStartManagementRequest{baseStartManagementRequest=" + super.toString() +
                ", testExecutionParameters=" + testExecutionParameters +
                '}';
    }


}

/*
 * Carries the input for starting an ADB test management run. Everything shared with other run
 * types sits in BaseStartManagementRequest; this subclass adds only the ADB
 * TestExecutionParameters. The public constructor hands thirteen of its fourteen arguments to the
 * base and keeps the parameters object itself. hashCode and toString both fold in the base class's
 * own results.
 */
package com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb;

import com.zalvavel.instrumentedtest.common.model.request.DevicesDetails;
import com.zalvavel.instrumentedtest.common.model.request.FilesNameDetails;
import com.zalvavel.instrumentedtest.common.model.request.InstallationDetails;
import com.zalvavel.instrumentedtest.common.model.request.LocationMockDetails;
import com.zalvavel.instrumentedtest.common.model.request.NetworkEmulationDetails;
import com.zalvavel.instrumentedtest.common.model.request.PostExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.PreExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.TestExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.VitalsMonitoringDetails;
import com.zalvavel.instrumentedtest.common.model.request.test.adb.TestExecutionParameters;
import com.zalvavel.instrumentedtest.common.model.settings.ManagementSettings;
import com.zalvavel.instrumentedtest.common.model.settings.UserSettings;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.BaseStartManagementRequest;

import java.io.File;
import java.util.Objects;
import java.util.UUID;

public class AdbStartManagementRequest extends BaseStartManagementRequest {

    private TestExecutionParameters testExecutionParameters;

    /**
     * The private no-argument form leaves the base to its own no-argument constructor and starts
     * with an empty TestExecutionParameters, so getTestExecutionParameters does not return null on
     * an instance made this way.
     */
    private AdbStartManagementRequest() {
        testExecutionParameters = new TestExecutionParameters();
    }

    /**
     * testExecutionParameters arrives between postExecutionDetails and networkEmulationDetails in
     * the argument list but is not passed up; the other arguments go to the base in their given
     * order. The parameters object is stored as given, so a null stays null.
     */
    public AdbStartManagementRequest(final UUID managementId, final ManagementSettings managementSettings, final UserSettings userSettings, final File zipFile, final FilesNameDetails filesNameDetails, final DevicesDetails devicesDetails, final TestExecutionDetails testExecutionDetails, final InstallationDetails installationDetails, final PreExecutionDetails preExecutionDetails, final PostExecutionDetails postExecutionDetails, final TestExecutionParameters testExecutionParameters, final NetworkEmulationDetails networkEmulationDetails, final VitalsMonitoringDetails vitalsMonitoringDetails, final LocationMockDetails locationMockDetails) {
        super(managementId, managementSettings, userSettings, zipFile, filesNameDetails, devicesDetails, testExecutionDetails, installationDetails, preExecutionDetails, postExecutionDetails, networkEmulationDetails, vitalsMonitoringDetails, locationMockDetails);
        this.testExecutionParameters = testExecutionParameters;
    }

    public TestExecutionParameters getTestExecutionParameters() {
        return testExecutionParameters;
    }

    public void setTestExecutionParameters(final TestExecutionParameters testExecutionParameters) {
        this.testExecutionParameters = testExecutionParameters;
    }

    @Override
    public int hashCode() {
        // Mixes the base hash with the parameters' hash through Objects.hash, which counts a null
        // parameters field as 0.
        return Objects.hash(super.hashCode(), testExecutionParameters);
    }

    @Override
    public String toString() {
        // Nests the base class's text inside this one, e.g.
        // AdbStartManagementRequest{baseStartManagementRequest=<base text>,
        // testExecutionParameters=<parameters text>}.
        return "AdbStartManagementRequest{baseStartManagementRequest=" + super.toString() +
                ", testExecutionParameters=" + testExecutionParameters +
                '}';
    }

}

/*
 * Carries the inputs common to starting a test run as a mutable bean with one field per input. It
 * can be filled through the protected all-fields constructor, or through the no-argument
 * constructor and the setters. No step checks values, so any field may stay null. Equality,
 * hashing and the text form all cover the same thirteen fields, which lets two requests be
 * compared as whole values. A subclass that adds fields has to extend these three methods itself
 * for its fields to count.
 */
package com.zalvavel.instrumentedtest.managementservice.model.api.management.test;

import com.zalvavel.instrumentedtest.common.model.request.DevicesDetails;
import com.zalvavel.instrumentedtest.common.model.request.FilesNameDetails;
import com.zalvavel.instrumentedtest.common.model.request.InstallationDetails;
import com.zalvavel.instrumentedtest.common.model.request.LocationMockDetails;
import com.zalvavel.instrumentedtest.common.model.request.NetworkEmulationDetails;
import com.zalvavel.instrumentedtest.common.model.request.PostExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.PreExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.TestExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.VitalsMonitoringDetails;
import com.zalvavel.instrumentedtest.common.model.settings.ManagementSettings;
import com.zalvavel.instrumentedtest.common.model.settings.UserSettings;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

/**
 * What every request to start a run carries, whatever the test framework: the run's management
 * id, the settings, the zip of the app files and their names in it, the requested devices, which
 * tests to run, and the installation, pre/post-execution, network, vitals and location options.
 * Subclasses add their framework's execution parameters.
 */
public abstract class BaseStartManagementRequest implements Serializable {

    /**
     * Compared along with every other field, so two requests with the same id but any other
     * difference are not equal.
     */
    private UUID managementId;
    private ManagementSettings managementSettings;
    private UserSettings userSettings;
    /**
     * A File is only a path: equals and hashCode compare abstract path names, so two File objects
     * naming the same zip in different ways, such as relative versus absolute, make the requests
     * unequal, and the zip's contents are never read here.
     */
    private File zipFile;
    private FilesNameDetails filesNameDetails;
    private DevicesDetails devicesDetails;
    private TestExecutionDetails testExecutionDetails;
    private InstallationDetails installationDetails;
    private PreExecutionDetails preExecutionDetails;
    private PostExecutionDetails postExecutionDetails;
    private NetworkEmulationDetails networkEmulationDetails;
    private VitalsMonitoringDetails vitalsMonitoringDetails;
    private LocationMockDetails locationMockDetails;

    /**
     * For reflective creation; every field starts null.
     */
    protected BaseStartManagementRequest() {
    }

    /**
     * Assigns each argument to its field with no check or copy, so null arguments stay null. Every
     * parameter has a different type, so passing two arguments in swapped places fails to compile.
     */
    protected BaseStartManagementRequest(final UUID managementId, final ManagementSettings managementSettings, final UserSettings userSettings, final File zipFile, final FilesNameDetails filesNameDetails, final DevicesDetails devicesDetails, final TestExecutionDetails testExecutionDetails, final InstallationDetails installationDetails, final PreExecutionDetails preExecutionDetails, final PostExecutionDetails postExecutionDetails, final NetworkEmulationDetails networkEmulationDetails, final VitalsMonitoringDetails vitalsMonitoringDetails, final LocationMockDetails locationMockDetails) {
        this.managementId = managementId;
        this.managementSettings = managementSettings;
        this.userSettings = userSettings;
        this.zipFile = zipFile;
        this.filesNameDetails = filesNameDetails;
        this.devicesDetails = devicesDetails;
        this.testExecutionDetails = testExecutionDetails;
        this.installationDetails = installationDetails;
        this.preExecutionDetails = preExecutionDetails;
        this.postExecutionDetails = postExecutionDetails;
        this.networkEmulationDetails = networkEmulationDetails;
        this.vitalsMonitoringDetails = vitalsMonitoringDetails;
        this.locationMockDetails = locationMockDetails;
    }

    /**
     * Getters return the stored reference itself, so a change made to a returned details object
     * through its own methods, if it has any, shows up in this request and in its hash.
     */
    public UUID getManagementId() {
        return managementId;
    }

    /**
     * Like every setter here, this only replaces the reference. Because each field feeds hashCode,
     * changing any of them while the request sits in a HashSet or as a HashMap key leaves it under
     * its old hash, where lookups no longer find it.
     */
    public void setManagementId(final UUID managementId) {
        this.managementId = managementId;
    }

    public ManagementSettings getManagementSettings() {
        return managementSettings;
    }

    public void setManagementSettings(final ManagementSettings managementSettings) {
        this.managementSettings = managementSettings;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public void setUserSettings(final UserSettings userSettings) {
        this.userSettings = userSettings;
    }

    public File getZipFile() {
        return zipFile;
    }

    /**
     * Java serialization of the request writes the File's path, not the zip's bytes, so a
     * deserialized request points at the same path on whatever machine reads it.
     */
    public void setZipFile(final File zipFile) {
        this.zipFile = zipFile;
    }

    public FilesNameDetails getFilesNameDetails() {
        return filesNameDetails;
    }

    public void setFilesNameDetails(final FilesNameDetails filesNameDetails) {
        this.filesNameDetails = filesNameDetails;
    }

    public DevicesDetails getDevicesDetails() {
        return devicesDetails;
    }

    public void setDevicesDetails(final DevicesDetails devicesDetails) {
        this.devicesDetails = devicesDetails;
    }

    public TestExecutionDetails getTestExecutionDetails() {
        return testExecutionDetails;
    }

    public void setTestExecutionDetails(final TestExecutionDetails testExecutionDetails) {
        this.testExecutionDetails = testExecutionDetails;
    }

    public InstallationDetails getInstallationDetails() {
        return installationDetails;
    }

    public void setInstallationDetails(final InstallationDetails installationDetails) {
        this.installationDetails = installationDetails;
    }

    public PreExecutionDetails getPreExecutionDetails() {
        return preExecutionDetails;
    }

    public void setPreExecutionDetails(final PreExecutionDetails preExecutionDetails) {
        this.preExecutionDetails = preExecutionDetails;
    }

    public PostExecutionDetails getPostExecutionDetails() {
        return postExecutionDetails;
    }

    public void setPostExecutionDetails(final PostExecutionDetails postExecutionDetails) {
        this.postExecutionDetails = postExecutionDetails;
    }

    public NetworkEmulationDetails getNetworkEmulationDetails() {
        return networkEmulationDetails;
    }

    public void setNetworkEmulationDetails(final NetworkEmulationDetails networkEmulationDetails) {
        this.networkEmulationDetails = networkEmulationDetails;
    }

    public VitalsMonitoringDetails getVitalsMonitoringDetails() {
        return vitalsMonitoringDetails;
    }

    public void setVitalsMonitoringDetails(final VitalsMonitoringDetails vitalsMonitoringDetails) {
        this.vitalsMonitoringDetails = vitalsMonitoringDetails;
    }

    public LocationMockDetails getLocationMockDetails() {
        return locationMockDetails;
    }

    public void setLocationMockDetails(final LocationMockDetails locationMockDetails) {
        this.locationMockDetails = locationMockDetails;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof makes an object of one subclass unequal
        // to one of another subclass, even when all thirteen base fields match.
        if (o == null || getClass() != o.getClass()) return false;
        final BaseStartManagementRequest that = (BaseStartManagementRequest) o;
        // Objects.equals counts two nulls as equal and otherwise calls each field type's own
        // equals; for example, two requests that both leave locationMockDetails unset still match
        // on it.
        return Objects.equals(managementId, that.managementId) &&
                Objects.equals(managementSettings, that.managementSettings) &&
                Objects.equals(userSettings, that.userSettings) &&
                Objects.equals(zipFile, that.zipFile) &&
                Objects.equals(filesNameDetails, that.filesNameDetails) &&
                Objects.equals(devicesDetails, that.devicesDetails) &&
                Objects.equals(testExecutionDetails, that.testExecutionDetails) &&
                Objects.equals(installationDetails, that.installationDetails) &&
                Objects.equals(preExecutionDetails, that.preExecutionDetails) &&
                Objects.equals(postExecutionDetails, that.postExecutionDetails) &&
                Objects.equals(networkEmulationDetails, that.networkEmulationDetails) &&
                Objects.equals(vitalsMonitoringDetails, that.vitalsMonitoringDetails) &&
                Objects.equals(locationMockDetails, that.locationMockDetails);
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals compares, which keeps equal requests on equal hashes; a
        // null field contributes 0 at its position in the combined hash.
        return Objects.hash(managementId, managementSettings, userSettings, zipFile, filesNameDetails, devicesDetails,
                testExecutionDetails, installationDetails, preExecutionDetails, postExecutionDetails,
                networkEmulationDetails, vitalsMonitoringDetails, locationMockDetails);
    }

    @Override
    public String toString() {
        // The label is written out rather than taken from getClass, so a subclass that does not
        // override toString still prints as BaseStartManagementRequest. Each field prints through
        // its own toString, and unset ones print as null.
        return "BaseStartManagementRequest{" +
                "managementId=" + managementId +
                ", managementSettings=" + managementSettings +
                ", userSettings=" + userSettings +
                ", zipFile=" + zipFile +
                ", filesNameDetails=" + filesNameDetails +
                ", devicesDetails=" + devicesDetails +
                ", testExecutionDetails=" + testExecutionDetails +
                ", installationDetails=" + installationDetails +
                ", preExecutionDetails=" + preExecutionDetails +
                ", postExecutionDetails=" + postExecutionDetails +
                ", networkEmulationDetails=" + networkEmulationDetails +
                ", vitalsMonitoringDetails=" + vitalsMonitoringDetails +
                ", locationMockDetails=" + locationMockDetails +
                '}';
    }
}

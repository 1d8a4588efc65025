/*
 * Holds properties of an app package and its test package: two bundle ids, two Xcode version
 * strings, a minimum OS version, the app's executable name and a list of xctest names. Every field
 * starts null, and the seven-argument constructor and the setters store values as given. Equality
 * and hashing use all seven fields through java.util.Objects, so null fields need no checks.
 */
package com.zalvavel.instrumentedtest.common.model.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class IpasProperties implements Serializable {

    public IpasProperties() {
    }

    /**
     * The list argument is stored by reference, so later changes made through the caller's list
     * show up in this object, including in equals and hashCode.
     */
    public IpasProperties(String appBundleId, String testBundleId, String ipaXcodeVersion, String testIpaXcodeVersion, String minimumOsVersion, String appBundleExecutable, ArrayList<String> xctests) {
        this.appBundleId = appBundleId;
        this.testBundleId = testBundleId;
        this.ipaXcodeVersion = ipaXcodeVersion;
        this.testIpaXcodeVersion = testIpaXcodeVersion;
        this.minimumOsVersion = minimumOsVersion;
        this.appBundleExecutable = appBundleExecutable;
        this.xctests = xctests;
    }

    private String appBundleId = null;
    private String testBundleId = null;
    private String ipaXcodeVersion = null;
    private String testIpaXcodeVersion = null;
    private String minimumOsVersion = null;
    private String appBundleExecutable = null;
    /**
     * A null list and an empty list are not equal, so an instance with xctests null differs from
     * one given an empty ArrayList.
     */
    private ArrayList<String> xctests = null;

    public String getAppBundleId() {
        return appBundleId;
    }

    public void setAppBundleId(String appBundleId) {
        this.appBundleId = appBundleId;
    }

    public String getTestBundleId() {
        return testBundleId;
    }

    public void setTestBundleId(String testBundleId) {
        this.testBundleId = testBundleId;
    }

    public String getIpaXcodeVersion() {
        return ipaXcodeVersion;
    }

    public void setIpaXcodeVersion(String ipaXcodeVersion) {
        this.ipaXcodeVersion = ipaXcodeVersion;
    }

    public String getTestIpaXcodeVersion() {
        return testIpaXcodeVersion;
    }

    public void setTestIpaXcodeVersion(String testIpaXcodeVersion) {
        this.testIpaXcodeVersion = testIpaXcodeVersion;
    }

    /**
     * Returns the stored list itself, so adding or removing names through it changes this object's
     * state and its hash.
     */
    public ArrayList<String> getXctests() {
        return xctests;
    }

    public void setXctests(ArrayList<String> xctests) {
        this.xctests = xctests;
    }

    public String getMinimumOsVersion() {
        return minimumOsVersion;
    }

    public void setMinimumOsVersion(String minimumOsVersion) {
        this.minimumOsVersion = minimumOsVersion;
    }

    public String getAppBundleExecutable() {
        return appBundleExecutable;
    }

    public void setAppBundleExecutable(String appBundleExecutable) {
        this.appBundleExecutable = appBundleExecutable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IpasProperties that = (IpasProperties) o;
        // List equality is element by element and in order, so the same test names in a different
        // order make two instances unequal.
        return Objects.equals(appBundleId, that.appBundleId) &&
                Objects.equals(testBundleId, that.testBundleId) &&
                Objects.equals(ipaXcodeVersion, that.ipaXcodeVersion) &&
                Objects.equals(testIpaXcodeVersion, that.testIpaXcodeVersion) &&
                Objects.equals(minimumOsVersion, that.minimumOsVersion) &&
                Objects.equals(appBundleExecutable, that.appBundleExecutable) &&
                Objects.equals(xctests, that.xctests);
    }

    @Override
    public String toString() {
        return "IpasProperties{" +
                "appBundleId='" + appBundleId + '\'' +
                ", testBundleId='" + testBundleId + '\'' +
                ", ipaXcodeVersion='" + ipaXcodeVersion + '\'' +
                ", testIpaXcodeVersion='" + testIpaXcodeVersion + '\'' +
                ", minimumOsVersion='" + minimumOsVersion + '\'' +
                ", appBundleExecutable='" + appBundleExecutable + '\'' +
                ", xctests=" + xctests +
                '}';
    }

    @Override
    public int hashCode() {
        // Objects.hash starts at 1, and for each field it multiplies by 31 and adds that field's
        // hash, or 0 for null. An all-null instance therefore hashes to 31^7 wrapped to int, which
        // is 1742810335.
        return Objects.hash(appBundleId, testBundleId, ipaXcodeVersion, testIpaXcodeVersion, minimumOsVersion, appBundleExecutable, xctests);
    }
}

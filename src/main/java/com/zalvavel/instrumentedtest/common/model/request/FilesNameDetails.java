/*
 * Carries a pair of file names, one for an app and one for a test, with equality and a hash that
 * tolerate null in either field.
 */
package com.zalvavel.instrumentedtest.common.model.request;

import java.io.Serializable;

public class FilesNameDetails implements Serializable {

    /**
     * The no-argument constructor leaves both names null; the two-argument one stores them as
     * given without checks.
     */
    public FilesNameDetails() {
    }

    public FilesNameDetails(String appFileName, String testFileName) {
        this.appFileName = appFileName;
        this.testFileName = testFileName;
    }

    private String appFileName;
    private String testFileName;

    public String getAppFileName() {
        return appFileName;
    }

    public void setAppFileName(String appFileName) {
        this.appFileName = appFileName;
    }

    public String getTestFileName() {
        return testFileName;
    }

    public void setTestFileName(String testFileName) {
        this.testFileName = testFileName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FilesNameDetails that = (FilesNameDetails) o;

        // For each field, two nulls count as equal, while null against a non-null value makes the
        // objects unequal.
        if (appFileName != null ? !appFileName.equals(that.appFileName) : that.appFileName != null)
            return false;
        return testFileName != null ? testFileName.equals(that.testFileName) : that.testFileName == null;

    }

    @Override
    public int hashCode() {
        // Each null field contributes 0; for example, appFileName null and testFileName "x" gives
        // 31 * 0 + 120 = 120.
        int result = appFileName != null ? appFileName.hashCode() : 0;
        result = 31 * result + (testFileName != null ? testFileName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FilesNameDetails{" +
                "appFileName='" + appFileName + '\'' +
                ", testFileName='" + testFileName + '\'' +
                '}';
    }
}

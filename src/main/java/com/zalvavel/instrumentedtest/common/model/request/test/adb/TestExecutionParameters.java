/*
 * Holds three options for an adb test run: a timeout, an orchestrator flag and an androidX flag,
 * all boxed so they can be null.
 */
package com.zalvavel.instrumentedtest.common.model.request.test.adb;

import java.io.Serializable;

public class TestExecutionParameters implements Serializable {
    private Integer testTimeout = 0;
    private Boolean androidOrchestrator = false;
    /**
     * Starts as null rather than false, so callers can tell a value that was never set from an
     * explicit false.
     */
    private Boolean androidX = null;

    public Integer getTestTimeout() {
        return testTimeout;
    }

    public void setTestTimeout(Integer testTimeout) {
        this.testTimeout = testTimeout;
    }

    public Boolean getAndroidOrchestrator() {
        return androidOrchestrator;
    }

    public void setAndroidOrchestrator(Boolean androidOrchestrator) {
        this.androidOrchestrator = androidOrchestrator;
    }

    public Boolean getAndroidX() {
        return androidX;
    }

    public void setAndroidX(Boolean androidX) {
        this.androidX = androidX;
    }

    /**
     * With the defaults the hash is 0, then 0*31 + 1237 (Boolean.FALSE) = 1237, then 1237*31 + 0
     * for the null androidX = 38347.
     */
    @Override
    public int hashCode() {
        int result = testTimeout != null ? testTimeout.hashCode() : 0;
        result = 31 * result + (androidOrchestrator != null ? androidOrchestrator.hashCode() : 0);
        result = 31 * result + (androidX != null ? androidX.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TestExecutionParameters{" +
                "testTimeout=" + testTimeout +
                ", androidOrchestrator=" + androidOrchestrator +
                ", androidX=" + androidX +
                '}';
    }

}

/*
 * Holds the options for an xc test run: whether UI tests and unit tests run, two delays, and a
 * timeout. The fields are boxed and have non-null defaults, but the setters accept null. equals
 * and hashCode compare all five fields by value and handle null.
 */
package com.zalvavel.instrumentedtest.common.model.request.test.xc;

public class TestExecutionParameters {
    private Boolean runUiTests = true;                    /* Default is true*/
    private Boolean runUnitTests = true;                  /* Default is true*/
    private Integer endKillCycleDelay = 0;                /* Default is 0*/
    private Integer failedKillCycleDelay = 0;             /* Default is 0*/
    private Integer testTimeout = 0;                      /* Default is 0*/

    /**
     * Returns a Boolean rather than a boolean, so unboxing the result throws a
     * NullPointerException if null was set.
     */
    public Boolean isRunUiTests() {
        return runUiTests;
    }

    public void setRunUiTests(Boolean runUiTests) {
        this.runUiTests = runUiTests;
    }

    public Boolean isRunUnitTests() {
        return runUnitTests;
    }

    public void setRunUnitTests(Boolean runUnitTests) {
        this.runUnitTests = runUnitTests;
    }

    public Integer getEndKillCycleDelay() {
        return endKillCycleDelay;
    }

    public void setEndKillCycleDelay(Integer endKillCycleDelay) {
        this.endKillCycleDelay = endKillCycleDelay;
    }

    public Integer getFailedKillCycleDelay() {
        return failedKillCycleDelay;
    }

    public void setFailedKillCycleDelay(Integer failedKillCycleDelay) {
        this.failedKillCycleDelay = failedKillCycleDelay;
    }

    public Integer getTestTimeout() {
        return testTimeout;
    }

    public void setTestTimeout(Integer testTimeout) {
        this.testTimeout = testTimeout;
    }

    /**
     * Compares all five fields that hashCode uses, with the same null handling for each, so two
     * objects that are equal always hash the same.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TestExecutionParameters that = (TestExecutionParameters) o;

        if (runUiTests != null ? !runUiTests.equals(that.runUiTests) : that.runUiTests != null)
            return false;
        if (runUnitTests != null ? !runUnitTests.equals(that.runUnitTests) : that.runUnitTests != null)
            return false;
        if (testTimeout != null ? !testTimeout.equals(that.testTimeout) : that.testTimeout != null)
            return false;
        if (endKillCycleDelay != null ? !endKillCycleDelay.equals(that.endKillCycleDelay) : that.endKillCycleDelay != null)
            return false;
        return failedKillCycleDelay != null ? failedKillCycleDelay.equals(that.failedKillCycleDelay) : that.failedKillCycleDelay == null;
    }

    /**
     * With all defaults the hash works out as 1231 (Boolean.TRUE), then 1231*31 + 1231 = 39392,
     * then 39392*31 = 1221152, then 37855712, then 1173527072, since each zero Integer adds 0.
     */
    @Override
    public int hashCode() {
        int result = runUiTests != null ? runUiTests.hashCode() : 0;
        result = 31 * result + (runUnitTests != null ? runUnitTests.hashCode() : 0);
        result = 31 * result + (endKillCycleDelay != null ? endKillCycleDelay.hashCode() : 0);
        result = 31 * result + (failedKillCycleDelay != null ? failedKillCycleDelay.hashCode() : 0);
        result = 31 * result + (testTimeout != null ? testTimeout.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TestExecutionParameters{" +
                "runUiTests=" + runUiTests +
                ", runUnitTests=" + runUnitTests +
                ", endKillCycleDelay=" + endKillCycleDelay +
                ", failedKillCycleDelay=" + failedKillCycleDelay +
                ", testTimeout=" + testTimeout +
                '}';
    }
}

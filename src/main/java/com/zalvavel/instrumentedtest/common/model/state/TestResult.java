/*
 * Carries one test's class name, method name and Status from the management service to the plugin,
 * inside the testResults list of a DeviceTestExecutionState. The no-argument constructor and
 * setters fill it field by field, and the three-argument constructor fills it in one step.
 */
package com.zalvavel.instrumentedtest.common.model.state;

import java.io.Serializable;

/**
 * The outcome of one test method on one device.
 */
public class TestResult implements Serializable {

    /**
     * ASSUMPTION_FAILURE is a test that stopped on a failed assumption; it is neither passed,
     * failed nor ignored.
     */
    public enum Status {
        PASS,
        FAIL,
        IGNORED,
        ASSUMPTION_FAILURE
    }

    private String className;
    private String methodName;
    private Status status;

    public TestResult() {
    }

    /**
     * Nothing is checked here: any of the three may be null, and toString then prints null for it.
     */
    public TestResult(String className, String methodName, Status status) {
        this.className = className;
        this.methodName = methodName;
        this.status = status;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "TestResult{" +
                "className='" + className + '\'' +
                ", methodName='" + methodName + '\'' +
                ", status=" + status +
                '}';
    }
}

package com.zalvavel.instrumentedtest.gradleplugin.service;

/**
 * Gson view of one execution in a lab-execution session status: its state, the output lines it
 * produced since the previous status, and the device it runs on. Wire names are the field names.
 */
public class TestStatusResponse {

    /**
     * Every state before FINISHED is unfinished: the poll loop compares against FINISHED, so new
     * unfinished states must be declared before it.
     */
    public enum TestStatus {
        PENDING,
        INITIALIZING,
        RUNNING,
        FINISHED
    }

    /**
     * Holds only the lines new since the previous status; keep the full log by appending. Null
     * when the status carried none.
     */
    private String output;
    /**
     * Null when the JSON lacks it, so check for null before comparing it with FINISHED.
     */
    private TestStatus testStatus;
    private ExecutionDeviceDetails deviceDetails;

    /**
     * Gson uses this no-argument constructor; fields missing from the JSON stay null.
     */
    public TestStatusResponse() {
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public TestStatus getTestStatus() {
        return testStatus;
    }

    public void setTestStatus(TestStatus testStatus) {
        this.testStatus = testStatus;
    }

    public ExecutionDeviceDetails getDeviceDetails() {
        return deviceDetails;
    }

    public void setDeviceDetails(ExecutionDeviceDetails deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    /**
     * The device an execution runs on, null until one is allocated.
     */
    public static class ExecutionDeviceDetails {
        private String deviceName;
        private String osVersion;

        public ExecutionDeviceDetails() {
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        @Override
        public String toString() {
            return "ExecutionDeviceDetails{" +
                    "deviceName='" + deviceName + '\'' +
                    ", osVersion='" + osVersion + '\'' +
                    '}';
        }
    }

    /**
     * Includes the whole output, which can be long.
     */
    @Override
    public String toString() {
        return "TestStatusResponse{" +
                "output='" + output + '\'' +
                ", testStatus=" + testStatus +
                ", deviceDetails=" + deviceDetails +
                '}';
    }
}

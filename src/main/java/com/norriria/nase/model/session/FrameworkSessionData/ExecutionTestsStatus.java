package com.norriria.nase.model.session.FrameworkSessionData;

/**
 * Test status of one execution (one device) as reported by the executions-status call. Read with
 * Gson, so the field names are the JSON keys. errorMessage is set when the execution could not run;
 * the counts are null when the backend did not report them.
 */
public class ExecutionTestsStatus {

    private String errorMessage;

    /**
     * Boxed so that a count the backend left out stays null instead of reading as 0. Check for
     * null before unboxing, or the unboxing throws.
     */
    private Integer pass;

    private Integer fail;

    private Integer skip;

    private String deviceName;

    private String platformVersion;

    /**
     * There are no setters and no other constructor, so the fields are filled only by reflection
     * or stay null.
     */
    public ExecutionTestsStatus() {
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Integer getPass() {
        return pass;
    }

    public Integer getFail() {
        return fail;
    }

    public Integer getSkip() {
        return skip;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }
}

package com.zalvavel.services.common.webcomm.exception;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The default JSON error body of a Spring Boot service, for errors the service did not turn into
 * an ExceptionInfo. Properties not kept here (trace, errors and so on) are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UnHandledExceptionInfo {

    /**
     * Kept as text, in whatever form the body carries it.
     */
    private String timestamp;
    private int status;
    private String error;
    private String exception;
    private String message;
    /**
     * The path of the request that failed.
     */
    private String path;

    /**
     * No-argument constructor for JSON un-marshalling.
     */
    private UnHandledExceptionInfo() {
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * 0 when the body has no status.
     */
    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    /**
     * The exception's fully qualified class name; null when the service does not send it.
     */
    public String getException() {
        return exception;
    }

    public String getMessage() {
        return message;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "UnHandledExceptionInfo{" +
                "timestamp='" + timestamp + '\'' +
                ", status=" + status +
                ", error='" + error + '\'' +
                ", exception='" + exception + '\'' +
                ", message='" + message + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}

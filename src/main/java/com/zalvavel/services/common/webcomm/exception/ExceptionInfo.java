package com.zalvavel.services.common.webcomm.exception;

/**
 * The JSON error body of an API service: a message for the user and the full cause chain.
 * It accepts no other properties, so another error body does not parse as this one.
 */
public class ExceptionInfo {

    /**
     * There are no setters: values come from the constructor or from the JSON properties named
     * after the getters.
     */
    private String userMessage;
    private String detailedMessage;

    /**
     * No-argument constructor for JSON un-marshalling.
     */
    private ExceptionInfo() {
    }

    public ExceptionInfo(String userMessage, String detailedMessage) {
        this.userMessage = userMessage;
        this.detailedMessage = detailedMessage;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public String getDetailedMessage() {
        return detailedMessage;
    }

    @Override
    public String toString() {
        return "ExceptionInfo{" +
                "userMessage='" + userMessage + '\'' +
                ", detailedMessage='" + detailedMessage + '\'' +
                '}';
    }
}

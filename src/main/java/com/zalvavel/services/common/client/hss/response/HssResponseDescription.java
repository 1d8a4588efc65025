/*
 * An immutable description as read by HssDocumentResponseParser. Its level is the status level
 * when the element had none, its code is 0 when absent, and its text is trimmed.
 */
package com.zalvavel.services.common.client.hss.response;

/**
 * One coded message of an HSS reply status.
 */
public class HssResponseDescription {

    private final HssResponseLevel level;
    private final int code;
    private final String text;

    public HssResponseDescription(HssResponseLevel level, int code, String text) {
        this.level = level;
        this.code = code;
        this.text = text;
    }

    public HssResponseLevel getLevel() {
        return level;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    /**
     * The text is quoted so that leading or trailing spaces and empty text stay visible.
     */
    @Override
    public String toString() {
        return "HssResponseDescription{" +
                "level=" + level +
                ", code=" + code +
                ", text='" + text + '\'' +
                '}';
    }
}

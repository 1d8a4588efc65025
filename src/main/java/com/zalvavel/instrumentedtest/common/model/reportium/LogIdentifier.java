/*
 * Pairs an identifier string with a log name as a value key. Two instances are equal exactly when
 * both strings match, with two nulls counting as a match, and hashCode is built from the same two
 * fields, so equal keys hash alike.
 */
package com.zalvavel.instrumentedtest.common.model.reportium;

import java.util.Objects;

public class LogIdentifier {
    private String identifier;
    private String logName;

    public LogIdentifier(String identifier, String logName){
        this.identifier = identifier;
        this.logName = logName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LogIdentifier that = (LogIdentifier) o;
        return Objects.equals(identifier, that.identifier) &&
                Objects.equals(logName, that.logName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(identifier, logName);
    }

    @Override
    public String toString() {
        return "LogIdentifier{" +
                "identifier='" + identifier + '\'' +
                ", logName='" + logName + '\'' +
                '}';
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Both setters change fields that feed equals and hashCode, so an instance must not be changed
     * while it is held as a key in a hash-based map or set.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getLogName() {
        return logName;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }
}

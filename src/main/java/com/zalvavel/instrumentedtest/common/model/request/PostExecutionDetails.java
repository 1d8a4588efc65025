package com.zalvavel.instrumentedtest.common.model.request;

import java.io.Serializable;
import java.util.Objects;

/**
 * Serializable post-run options, the counterpart of PreExecutionDetails: cleanUp removes the
 * installed app and test app from the device once the tests are done. It defaults to false.
 */
public class PostExecutionDetails implements Serializable {

    /**
     * Starts false, but the constructor and setters can store null. getCleanUp then returns null,
     * and unboxing it throws.
     */
    private Boolean cleanUp = false;

    public PostExecutionDetails() {
    }

    public PostExecutionDetails(Boolean cleanUp) {
        this.cleanUp = cleanUp;
    }

    public Boolean getCleanUp() {
        return cleanUp;
    }

    public void setCleanUp(Boolean cleanUp) {
        this.cleanUp = cleanUp;
    }

    /**
     * Method-call form for the DSL, so a build script can write cleanUp true.
     */
    public void cleanUp(Boolean cleanUp) {
        // Same effect as setCleanUp, including accepting null.
        this.cleanUp = cleanUp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PostExecutionDetails that = (PostExecutionDetails) o;
        return Objects.equals(cleanUp, that.cleanUp);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null value.
        return Objects.hashCode(cleanUp);
    }

    @Override
    public String toString() {
        return "PostExecutionDetails{" +
                "cleanUp=" + cleanUp +
                '}';
    }
}

/*
 * Records an artifact's processing state and an optional error notation, and gives it value-based
 * equality over both.
 */
package com.norriria.repositoryManagement.datastructure;

import java.util.Objects;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ArtifactState {
    private StateType stateType;
    private String errorNotation;

    public StateType getStateType() {
        return stateType;
    }

    public void setStateType(StateType stateType) {
        this.stateType = stateType;
    }

    public String getErrorNotation() {
        return errorNotation;
    }

    public void setErrorNotation(String errorNotation) {
        this.errorNotation = errorNotation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals an
        // ArtifactState, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;
        ArtifactState that = (ArtifactState) o;
        // Enum values compare by identity, and errorNotation compares null-safely, so two
        // PROCESSED states with null notations are equal.
        return stateType == that.stateType &&
                Objects.equals(errorNotation, that.errorNotation);
    }

    @Override
    public int hashCode() {
        // This hashes the same two fields that equals uses. Both fields have setters, so changing
        // one while the object is a hash set member or map key breaks lookups.
        return Objects.hash(stateType, errorNotation);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("stateType", stateType)
                .append("errorNotation", errorNotation)
                .toString();
    }
}

/*
 * Base of the abort, end and status requests, which add only constructors, so the id and the
 * equality, hash and text form defined here apply to each of them. The id is mutable and may be
 * null.
 */
package com.zalvavel.instrumentedtest.managementservice.model.api.management.test;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

/**
 * A request that names one run by its management id; requests of different kinds are never equal.
 */
public abstract class ManagementIdRequest implements Serializable {

    private UUID managementId;

    protected ManagementIdRequest() {
    }

    protected ManagementIdRequest(final UUID managementId) {
        this.managementId = managementId;
    }

    public UUID getManagementId() {
        return managementId;
    }

    public void setManagementId(final UUID managementId) {
        this.managementId = managementId;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(managementId, ((ManagementIdRequest) o).managementId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(managementId);
    }

    @Override
    public String toString() {
        // getSimpleName labels the text with the runtime class, so an EndManagementRequest prints
        // as EndManagementRequest{managementId=...}.
        return getClass().getSimpleName() + "{" +
                "managementId=" + managementId +
                '}';
    }
}

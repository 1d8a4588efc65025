package com.zalvavel.instrumentedtest.managementservice.model.api.management.test;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

/**
 * Asks the management service for a run's current TestSuiteExecutionState.
 */
public class ManagementStatusRequest implements Serializable {

    private UUID managementId;

    public ManagementStatusRequest() {
    }

    public ManagementStatusRequest(final UUID managementId) {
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
        return Objects.equals(managementId, ((ManagementStatusRequest) o).managementId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(managementId);
    }

    @Override
    public String toString() {
        return "ManagementStatusRequest{" +
                "managementId=" + managementId +
                '}';
    }
}

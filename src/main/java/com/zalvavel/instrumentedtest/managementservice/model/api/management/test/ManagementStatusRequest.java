package com.zalvavel.instrumentedtest.managementservice.model.api.management.test;

import java.util.UUID;

/**
 * Asks the management service for a run's current TestSuiteExecutionState.
 */
public class ManagementStatusRequest extends ManagementIdRequest {

    /**
     * No-argument form for reflective creation; the id starts null.
     */
    public ManagementStatusRequest() {
    }

    public ManagementStatusRequest(final UUID managementId) {
        super(managementId);
    }
}

package com.zalvavel.instrumentedtest.managementservice.model.api.management.test;

import java.util.UUID;

/**
 * Asks the management service to close a finished run; the answer is the run's ManagementResult.
 */
public class EndManagementRequest extends ManagementIdRequest {

    /**
     * No-argument form for reflective creation; the id starts null.
     */
    public EndManagementRequest() {
    }

    /**
     * The id is stored as given; null is accepted.
     */
    public EndManagementRequest(final UUID managementId) {
        super(managementId);
    }
}

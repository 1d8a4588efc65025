package com.zalvavel.instrumentedtest.managementservice.model.api.management.test;

import java.util.UUID;

/**
 * Asks the management service to stop a run at once; the devices are released and no report is
 * made.
 */
public class AbortManagementRequest extends ManagementIdRequest {

    public AbortManagementRequest() {
    }

    /**
     * The id is stored as given; null is accepted.
     */
    public AbortManagementRequest(final UUID managementId) {
        super(managementId);
    }
}

/*
 * Every method throws ApiServiceException on an error answer or when no answer comes at all. The
 * wire format is the one TestManagementApiRestClient describes, with xc as the platform segment.
 * The status, end and abort bodies each carry the id that acquireManagementId returned.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.AbortManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.EndManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.ManagementStatusRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc.XcStartManagementRequest;
import com.zalvavel.services.common.webcomm.api.ApiServiceException;

import java.util.UUID;

/**
 * Management service calls for one XCTest run: acquire an id, start with the app files, poll the
 * status, then end (or abort).
 */
public interface IXcTestManagementApiService {

    /**
     * Throws when the service returns no managementId or one that is not a valid UUID.
     */
    UUID acquireManagementId() throws ApiServiceException;

    /**
     * The zip with the app and test app goes up as the multipart part file, and upload progress
     * goes to the client's progress manager.
     */
    void startManagement(XcStartManagementRequest request) throws ApiServiceException;

    /**
     * The notations and results in each state are only those new since the last status call.
     */
    TestSuiteExecutionState managementStatus(ManagementStatusRequest request) throws ApiServiceException;

    /**
     * Returns the result holding the report URL.
     */
    ManagementResult endManagement(EndManagementRequest request) throws ApiServiceException;

    /**
     * The answer body is discarded.
     */
    void abortManagement(AbortManagementRequest request) throws ApiServiceException;
}

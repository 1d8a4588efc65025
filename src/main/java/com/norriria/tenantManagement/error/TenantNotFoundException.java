/*
 * Signals that no details exist for a tenant id. TenantManagementClient throws it with the bare id
 * as its message when the GET request returns no body, and then turns it into a null result
 * instead of letting it propagate to callers. Every constructor passes its arguments unchanged to
 * PerfectoException.
 */
package com.norriria.tenantManagement.error;

import com.norriria.common.error.PerfectoException;
import com.norriria.reporting.error.ReportingError;

import java.util.List;

public class TenantNotFoundException extends PerfectoException {
    /**
     * The message is stored as given; the tenant client passes only the tenant id, with no other
     * text.
     */
    public TenantNotFoundException(String message) {
        super(message);
    }

    public TenantNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public TenantNotFoundException(Throwable cause) {
        super(cause);
    }

    /**
     * The error-list and single-error forms attach reporting errors to the exception.
     */
    public TenantNotFoundException(String message, List<ReportingError> errors) {
        super(message, errors);
    }

    public TenantNotFoundException(String message, List<ReportingError> errors, Throwable cause) {
        super(message, errors, cause);
    }

    public TenantNotFoundException(String message, ReportingError error) {
        super(message, error);
    }

    public TenantNotFoundException(String message, ReportingError error, Throwable cause) {
        super(message, error, cause);
    }

    public TenantNotFoundException(ReportingError error, Throwable cause) {
        super(error, cause);
    }

    public TenantNotFoundException() {
        super();
    }
}

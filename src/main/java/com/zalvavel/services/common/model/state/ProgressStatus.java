package com.zalvavel.services.common.model.state;

/**
 * Progress of a unit of work, such as a test run on one device. Only ENDED means it completed.
 */
public enum ProgressStatus {
    PENDING,
    IN_PROGRESS,
    ENDED,
    FAILED,
    ABORTED
}

package com.zalvavel.services.common.client.video.vader;

/**
 * Lifecycle of a recording.
 */
public enum RecordingState {
    CREATED,
    RECORDING,
    STOPPED,
    FAILED
}

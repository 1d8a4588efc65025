package com.zalvavel.services.common.client.video;

/**
 * Marks the information a video recording service needs to start a recording.
 */
public interface IRecordingInfo {
}

package com.zalvavel.services.common.client.video;

/**
 * Marks the information a client needs to reach a video recording service.
 */
public interface IVideoRecordingClientInfo {
}

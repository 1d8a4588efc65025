package com.zalvavel.services.common.client.video;

/**
 * The details of a video recording: its id and where it can be streamed and downloaded from.
 */
public interface IRecordingDetails {

    String getRecordingId();

    String getRecordingStreamUrl();

    String getRecordingStreamingServer();

    String getRecordingStreamId();

    String getRecordingDownloadUrl();
}

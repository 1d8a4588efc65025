/*
 * Holds the results of a Vader recording as a mutable bean: an id, a RecordingState, stream and
 * download locations, and separate stream and download URLs for MP4 and WAV. Every field starts
 * null and changes only through its setter, and each getter returns whatever was last set. The
 * five getters marked @Override implement IRecordingDetails. The state and the MP4/WAV accessors
 * exist only on this class, so a caller holding the interface type cannot reach them.
 */
package com.zalvavel.services.common.client.video.vader;

import com.zalvavel.services.common.client.video.IRecordingDetails;

/**
 * Represents the details of a Vader recording
 */
public class RecordingDetails implements IRecordingDetails {
    private String recordingId;
    /**
     * State is the only non-String field, so toString prints it without the quotes used for the
     * string fields.
     */
    private RecordingState recordingState;
    private String recordingStreamUrl;
    private String recordingStreamingServer;
    private String recordingStreamId;
    private String recordingDownloadUrl;

    /**
     * The MP4 and WAV pairs are kept apart from the general stream and download URLs above, and
     * setting one of them leaves the others unchanged.
     */
    private String recordingStreamUrlForMp4;
    private String recordingDownloadUrlForMp4;

    private String recordingStreamUrlForWav;
    private String recordingDownloadUrlForWav;

    @Override
    public String getRecordingId() {
        return recordingId;
    }

    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }

    /**
     * Not part of IRecordingDetails, so reading the state needs a RecordingDetails reference
     * rather than the interface.
     */
    public RecordingState getRecordingState() {
        return recordingState;
    }

    public void setRecordingState(RecordingState recordingState) {
        this.recordingState = recordingState;
    }

    @Override
    public String getRecordingStreamUrl() {
        return recordingStreamUrl;
    }

    public void setRecordingStreamUrl(String recordingStreamUrl) {
        this.recordingStreamUrl = recordingStreamUrl;
    }

    @Override
    public String getRecordingStreamingServer() {
        return recordingStreamingServer;
    }

    public void setRecordingStreamingServer(String recordingStreamingServer) {
        this.recordingStreamingServer = recordingStreamingServer;
    }

    @Override
    public String getRecordingStreamId() {
        return recordingStreamId;
    }

    public void setRecordingStreamId(String recordingStreamId) {
        this.recordingStreamId = recordingStreamId;
    }

    @Override
    public String getRecordingDownloadUrl() {
        return recordingDownloadUrl;
    }

    public void setRecordingDownloadUrl(String recordingDownloadUrl) {
        this.recordingDownloadUrl = recordingDownloadUrl;
    }

    public String getRecordingStreamUrlForMp4() {
        return recordingStreamUrlForMp4;
    }

    public void setRecordingStreamUrlForMp4(String recordingStreamUrlForMp4) {
        this.recordingStreamUrlForMp4 = recordingStreamUrlForMp4;
    }

    public String getRecordingDownloadUrlForMp4() {
        return recordingDownloadUrlForMp4;
    }

    public void setRecordingDownloadUrlForMp4(String recordingDownloadUrlForMp4) {
        this.recordingDownloadUrlForMp4 = recordingDownloadUrlForMp4;
    }

    public String getRecordingStreamUrlForWav() {
        return recordingStreamUrlForWav;
    }

    public void setRecordingStreamUrlForWav(String recordingStreamUrlForWav) {
        this.recordingStreamUrlForWav = recordingStreamUrlForWav;
    }

    public String getRecordingDownloadUrlForWav() {
        return recordingDownloadUrlForWav;
    }

    public void setRecordingDownloadUrlForWav(String recordingDownloadUrlForWav) {
        this.recordingDownloadUrlForWav = recordingDownloadUrlForWav;
    }

    @Override
    public String toString() {
        // A field that was never set prints as the text null inside its quotes, for example
        // recordingId='null'.
        return "RecordingDetails{" +
                "recordingId='" + recordingId + '\'' +
                ", recordingState=" + recordingState +
                ", recordingStreamUrl='" + recordingStreamUrl + '\'' +
                ", recordingStreamingServer='" + recordingStreamingServer + '\'' +
                ", recordingStreamId='" + recordingStreamId + '\'' +
                ", recordingDownloadUrl='" + recordingDownloadUrl + '\'' +
                ", recordingStreamUrlForMp4='" + recordingStreamUrlForMp4 + '\'' +
                ", recordingDownloadUrlForMp4='" + recordingDownloadUrlForMp4 + '\'' +
                ", recordingStreamUrlForWav='" + recordingStreamUrlForWav + '\'' +
                ", recordingDownloadUrlForWav='" + recordingDownloadUrlForWav + '\'' +
                '}';
    }
}

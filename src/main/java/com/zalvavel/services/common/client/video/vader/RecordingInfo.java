/*
 * Carries the inputs for starting a Vader recording: the client name, user id, requested output
 * formats, and the streaming server and stream id to record from. It is a mutable bean, built
 * either empty and filled by setters or in one step by the five-argument constructor. equals and
 * hashCode use all five fields and compare the formats array by content, so two separately built
 * instances with the same values match as map keys or set members.
 */
package com.zalvavel.services.common.client.video.vader;

import com.zalvavel.services.common.client.video.IRecordingInfo;

import java.util.Arrays;

/**
 * Represents the required information to perform a Vader recording
 */
public class RecordingInfo implements IRecordingInfo {
    private String clientName;
    private String userId;
    /**
     * Defaults to a single "flv" entry when the no-argument constructor is used. The five-argument
     * constructor and setFormats replace the array reference rather than adding to it.
     */
    private String formats[] = {"flv"};
    private String streamingServer;
    private String streamId;

    public RecordingInfo() {
    }

    public RecordingInfo(String clientName, String userId, String[] formats, String streamingServer, String streamId) {
        this.clientName = clientName;
        this.userId = userId;
        this.formats = formats;
        this.streamingServer = streamingServer;
        this.streamId = streamId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the stored array itself, so changes to its elements are seen by this object,
     * including by equals and hashCode.
     */
    public String[] getFormats() {
        return formats;
    }

    public void setFormats(String[] formats) {
        this.formats = formats;
    }

    public String getStreamingServer() {
        return streamingServer;
    }

    public void setStreamingServer(String streamingServer) {
        this.streamingServer = streamingServer;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RecordingInfo that = (RecordingInfo) o;

        if (!clientName.equals(that.clientName)) return false;
        if (!userId.equals(that.userId)) return false;
        // Arrays.equals compares element by element, so {"flv"} equals a separately created
        // {"flv"}. Order counts, so {"flv","mp4"} differs from {"mp4","flv"}.
        if (!Arrays.equals(formats, that.formats)) return false;
        if (!streamingServer.equals(that.streamingServer)) return false;
        return streamId.equals(that.streamId);

    }

    @Override
    public int hashCode() {
        // Combines the field hashes in declaration order with multiplier 31, over the same fields
        // that equals compares, so equal objects give equal hashes.
        int result = clientName.hashCode();
        result = 31 * result + userId.hashCode();
        result = 31 * result + Arrays.hashCode(formats);
        result = 31 * result + streamingServer.hashCode();
        result = 31 * result + streamId.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "RecordingInfo{" +
                "clientName='" + clientName + '\'' +
                ", userId='" + userId + '\'' +
                ", formats=" + Arrays.toString(formats) +
                ", streamingServer='" + streamingServer + '\'' +
                ", streamId='" + streamId + '\'' +
                '}';
    }
}

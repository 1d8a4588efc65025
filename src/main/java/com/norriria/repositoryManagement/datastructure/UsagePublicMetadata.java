/*
 * Mutable bean of a creation time and a last-modification time, the same two fields UsageMetadata
 * has besides lastUsageTime. Nothing shown here converts between the two classes.
 */
package com.norriria.repositoryManagement.datastructure;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Outward-facing usage times of an artifact, in milliseconds since the epoch.
 */
public class UsagePublicMetadata {
    /**
     * Both longs start at 0, and the setters take any value, negative ones included.
     */
    private long creationTime;
    private long lastModificationTime;

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public long getLastModificationTime() {
        return lastModificationTime;
    }

    public void setLastModificationTime(long lastModificationTime) {
        this.lastModificationTime = lastModificationTime;
    }

    @Override
    public String toString() {
        // Numbers print raw, e.g. UsagePublicMetadata[creationTime=0,lastModificationTime=0]
        // before any setter has run.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("creationTime", creationTime)
                .append("lastModificationTime", lastModificationTime)
                .toString();
    }
}

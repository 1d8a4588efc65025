/*
 * Mutable bean of three long timestamps with a toString. UsagePublicMetadata has the first two of
 * these fields but not lastUsageTime.
 */
package com.norriria.repositoryManagement.datastructure;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Times, in milliseconds since the epoch, at which an artifact was created, last changed and last used.
 */
public class UsageMetadata {
    /**
     * Primitive longs default to 0, so an unset time reads as 0 rather than null.
     */
    private long creationTime;
    private long lastModificationTime;
    private long lastUsageTime;

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public long getLastModificationTime() {
        return lastModificationTime;
    }

    /**
     * The setters accept any value; nothing keeps lastModificationTime at or after creationTime.
     */
    public void setLastModificationTime(long lastModificationTime) {
        this.lastModificationTime = lastModificationTime;
    }

    public long getLastUsageTime() {
        return lastUsageTime;
    }

    public void setLastUsageTime(long lastUsageTime) {
        this.lastUsageTime = lastUsageTime;
    }

    @Override
    public String toString() {
        // Prints the raw numbers, not formatted dates, e.g.
        // UsageMetadata[creationTime=0,lastModificationTime=0,lastUsageTime=0] for a new instance.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("creationTime", creationTime)
                .append("lastModificationTime", lastModificationTime)
                .append("lastUsageTime", lastUsageTime)
                .toString();
    }
}

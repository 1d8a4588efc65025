/*
 * Describes a request to download one artifact, on top of whatever the parent request holds. It
 * carries the artifact's key, the folder scope to look in and a flag for an internal download URL.
 */
package com.norriria.repositoryManagement.model;

import com.norriria.repositoryManagement.datastructure.FolderType;
import com.norriria.repositoryManagement.datastructure.KeyDetails;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ArtifactDownloadRequest extends AbstractArtifactRequest {
    private KeyDetails keyDetails;
    private FolderType folderType;
    /**
     * The explicit false matches the primitive default, so a request that never calls the setter
     * reads as false.
     */
    private boolean internalDownloadUrl = false;

    public KeyDetails getKeyDetails() {
        return keyDetails;
    }

    public void setKeyDetails(KeyDetails keyDetails) {
        this.keyDetails = keyDetails;
    }

    public FolderType getFolderType() {
        return folderType;
    }

    public void setFolderType(FolderType folderType) {
        this.folderType = folderType;
    }

    public boolean isInternalDownloadUrl() {
        return internalDownloadUrl;
    }

    public void setInternalDownloadUrl(boolean internalDownloadUrl) {
        this.internalDownloadUrl = internalDownloadUrl;
    }

    @Override
    public String toString() {
        // appendSuper inserts the parent's own toString text first, so logged requests show the
        // inherited values before keyDetails.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("keyDetails", keyDetails)
                .append("folderType", folderType)
                .append("internalDownloadUrl", internalDownloadUrl)
                .toString();
    }
}

/*
 * Holds a list of full ArtifactDetails records together with a partialContent flag that the caller
 * can set after construction.
 */
package com.norriria.repositoryManagement.model;

import com.norriria.repositoryManagement.datastructure.ArtifactDetails;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ListArtifactsPublicResponse {
    private List<ArtifactDetails> artifactsDetails;
    /**
     * This starts false and only setPartialContent changes it. Its getter is named
     * getPartialContent rather than isPartialContent.
     */
    private boolean partialContent;

    public ListArtifactsPublicResponse(List<ArtifactDetails> artifactsDetails) {
        this.artifactsDetails = artifactsDetails;
    }

    public List<ArtifactDetails> getArtifactsDetails() {
        return artifactsDetails;
    }

    public void setPartialContent(boolean partialContent) {
        this.partialContent = partialContent;
    }

    public boolean getPartialContent() {
        return this.partialContent;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("# artifactsDetails", artifactsDetails != null ? artifactsDetails.size() : 0)
                .append("partialContent", partialContent)
                .toString();
    }
}

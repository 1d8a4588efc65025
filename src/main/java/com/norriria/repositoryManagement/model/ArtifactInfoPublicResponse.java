/*
 * Wraps a single ArtifactPublicDetails in a mutable response object whose toString nests that
 * record's own output.
 */
package com.norriria.repositoryManagement.model;

import com.norriria.repositoryManagement.datastructure.ArtifactPublicDetails;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ArtifactInfoPublicResponse {
    /**
     * This stays null until setArtifactDetails is called, and until then toString prints
     * artifactDetails=<null>.
     */
    private ArtifactPublicDetails artifactDetails;

    public ArtifactPublicDetails getArtifactDetails() {
        return artifactDetails;
    }

    public void setArtifactDetails(ArtifactPublicDetails artifactDetails) {
        this.artifactDetails = artifactDetails;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("artifactDetails", artifactDetails)
                .toString();
    }
}

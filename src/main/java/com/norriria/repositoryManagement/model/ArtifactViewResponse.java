/*
 * Carries the full ArtifactDetails of one artifact. The reference is set once in the constructor
 * and has no setter.
 */
package com.norriria.repositoryManagement.model;

import com.norriria.repositoryManagement.datastructure.ArtifactDetails;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ArtifactViewResponse {
    private ArtifactDetails artifactDetails;

    public ArtifactViewResponse(ArtifactDetails artifactDetails) {
        this.artifactDetails = artifactDetails;
    }

    public ArtifactDetails getArtifactDetails() {
        return artifactDetails;
    }

    @Override
    public String toString() {
        // The output nests ArtifactDetails' own one-line rendering, so it grows with every nested
        // record.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("artifactDetails", artifactDetails)
                .toString();
    }
}

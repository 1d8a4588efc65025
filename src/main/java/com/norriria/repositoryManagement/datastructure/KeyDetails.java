/*
 * Identifies an artifact by an id and a version string. A key is built fluently through with*
 * methods that change this instance and return it.
 */
package com.norriria.repositoryManagement.datastructure;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class KeyDetails {
    private String artifactId;
    /**
     * A key built with only withArtifactId still carries version v0, and withVersion(null)
     * replaces it with null.
     */
    private String version = "v0";

    public String getArtifactId() {
        return artifactId;
    }

    public KeyDetails withArtifactId(String artifactId) {
        this.artifactId = artifactId;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public KeyDetails withVersion(String version) {
        this.version = version;
        return this;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("artifactId", artifactId)
                .append("version", version)
                .toString();
    }
}

/*
 * Carries a reduced view of an artifact: the repository type, a locator string, a username and a
 * group key, plus the public variants of the artifact and usage metadata. All fields are plain
 * mutable properties that start null, including repositoryType, which here has no MEDIA default.
 */
package com.norriria.repositoryManagement.datastructure;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ArtifactPublicDetails {
    private RepositoryType repositoryType;
    private String artifactLocator;
    private String username;
    private String groupKey;
    /**
     * The accessors name this property artifactPublicMetadata, while the field and the toString
     * label say artifactMetadata. Mapping by getter and the logged output therefore use different
     * names for the same value.
     */
    private ArtifactPublicMetadata artifactMetadata;
    private UsagePublicMetadata usageMetadata;

    public RepositoryType getRepositoryType() {
        return repositoryType;
    }

    public void setRepositoryType(RepositoryType repositoryType) {
        this.repositoryType = repositoryType;
    }

    public String getArtifactLocator() {
        return artifactLocator;
    }

    public void setArtifactLocator(String artifactLocator) {
        this.artifactLocator = artifactLocator;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public ArtifactPublicMetadata getArtifactPublicMetadata() {
        return artifactMetadata;
    }

    public void setArtifactPublicMetadata(ArtifactPublicMetadata artifactPublicMetadata) {
        this.artifactMetadata = artifactPublicMetadata;
    }

    public UsagePublicMetadata getUsageMetadata() {
        return usageMetadata;
    }

    public void setUsageMetadata(UsagePublicMetadata usageMetadata) {
        this.usageMetadata = usageMetadata;
    }

    @Override
    public String toString() {
        // The log uses the field name artifactMetadata, not the accessor name. For example, a
        // fresh object with only the type set prints
        // ArtifactPublicDetails[repositoryType=SCRIPTS,artifactLocator=<null>,...,artifactMetadata=<null>,usageMetadata=<null>].
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("repositoryType", repositoryType)
                .append("artifactLocator", artifactLocator)
                .append("username", username)
                .append("groupKey", groupKey)
                .append("artifactMetadata", artifactMetadata)
                .append("usageMetadata", usageMetadata)
                .toString();
    }
}

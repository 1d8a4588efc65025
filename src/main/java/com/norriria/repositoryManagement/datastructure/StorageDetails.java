/*
 * Locates an artifact's stored content by bucket name and path and keeps an md5 string. All three
 * are plain mutable properties with no validation.
 */
package com.norriria.repositoryManagement.datastructure;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class StorageDetails {
    private String bucketName;
    private String artifactPath;
    /**
     * The md5 is kept as whatever string was set; nothing here computes it or checks its format or
     * case.
     */
    private String md5;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getArtifactPath() {
        return artifactPath;
    }

    public void setArtifactPath(String artifactPath) {
        this.artifactPath = artifactPath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public String toString() {
        // All three values are printed, with unset ones as <null>, e.g.
        // StorageDetails[bucketName=b,artifactPath=p/x,md5=<null>].
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("bucketName", bucketName)
                .append("artifactPath", artifactPath)
                .append("md5", md5)
                .toString();
    }
}

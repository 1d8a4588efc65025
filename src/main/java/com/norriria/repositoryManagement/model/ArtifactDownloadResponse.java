package com.norriria.repositoryManagement.model;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Answer to a download request: the URL the artifact's bytes can be fetched from.
 */
public class ArtifactDownloadResponse {
    /**
     * There is no setter and no constructor argument, so the URL is set only by reflection or
     * stays null.
     */
    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("downloadUrl", downloadUrl)
                .toString();
    }
}

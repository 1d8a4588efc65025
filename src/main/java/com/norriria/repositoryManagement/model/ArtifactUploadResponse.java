package com.norriria.repositoryManagement.model;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Answer to an upload registration: the URL the artifact's bytes are PUT to.
 */
public class ArtifactUploadResponse {
    /**
     * Read-only here. Without a setter it stays null unless filled by reflection.
     */
    private String uploadUrl;

    public String getUploadUrl() {
        return uploadUrl;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("uploadUrl", uploadUrl)
                .toString();
    }
}

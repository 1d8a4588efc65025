/*
 * Mutable bean of a description and a list of tags, with a toString for logs.
 */
package com.norriria.repositoryManagement.datastructure;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Metadata the uploading user attaches to an artifact: a free-text description and tags.
 */
public class UserMetadata {
    private String description;
    private List<String> tags;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up here; it is null until
     * setTags is called.
     */
    public List<String> getTags() {
        return tags;
    }

    /**
     * Keeps the caller's list by reference rather than copying it.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        // Tags print through the list's own toString, e.g. tags=[a, b].
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("description", description)
                .append("tags", tags)
                .toString();
    }
}

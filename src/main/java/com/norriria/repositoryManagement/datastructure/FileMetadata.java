/*
 * Mutable bean of a file's name, content type and size. It has the same fields and toString format
 * as ArtifactPublicMetadata, minus the artifact type.
 */
package com.norriria.repositoryManagement.datastructure;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Name, content type and size in bytes of an artifact's file.
 */
public class FileMetadata {
    private String fileName;
    private String contentType;
    /**
     * A primitive long starting at 0; unlike the String fields it cannot be null, so an unset size
     * reads as 0.
     */
    private long size;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        // Fields print in declaration order with nulls as <null>, e.g.
        // FileMetadata[fileName=<null>,contentType=<null>,size=0] for a new instance.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("fileName", fileName)
                .append("contentType", contentType)
                .append("size", size)
                .toString();
    }
}

/*
 * Asks to view one artifact, identified by its key and the folder scope to search. The request is
 * built through chained with* calls.
 */
package com.norriria.repositoryManagement.model;

import com.norriria.repositoryManagement.datastructure.FolderType;
import com.norriria.repositoryManagement.datastructure.KeyDetails;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ArtifactViewRequest extends AbstractArtifactRequest {
    private KeyDetails keyDetails;
    private FolderType folderType;

    public KeyDetails getKeyDetails() {
        return keyDetails;
    }

    /**
     * This mutates the request and returns it. There is no setter, so the with* methods are the
     * only members here that fill these fields.
     */
    public ArtifactViewRequest withKeyDetails(KeyDetails keyDetails) {
        this.keyDetails = keyDetails;
        return this;
    }

    public FolderType getFolderType() {
        return folderType;
    }

    public ArtifactViewRequest withFolderType(FolderType folderType) {
        this.folderType = folderType;
        return this;
    }

    @Override
    public String toString() {
        // The parent's toString output is appended first, then keyDetails and folderType.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("keyDetails", keyDetails)
                .append("folderType", folderType)
                .toString();
    }
}

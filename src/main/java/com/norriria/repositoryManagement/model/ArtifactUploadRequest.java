/*
 * Gathers what an upload carries into one request: the artifact key, its type, the file name, the
 * content type, the target folder scope and user metadata. It also holds three flags, for
 * override, temporary and an internal URL. Values are set through chained with* calls, each of
 * which mutates this same object and returns it, and are read through plain getters. Only
 * internalUrl also has a set-style mutator.
 */
package com.norriria.repositoryManagement.model;

import com.norriria.repositoryManagement.datastructure.ArtifactType;
import com.norriria.repositoryManagement.datastructure.FolderType;
import com.norriria.repositoryManagement.datastructure.KeyDetails;
import com.norriria.repositoryManagement.datastructure.UserMetadata;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ArtifactUploadRequest extends AbstractArtifactRequest {
    private KeyDetails keyDetails;
    private ArtifactType artifactType;
    private String fileName;
    private String contentType;
    private FolderType folderType;
    private UserMetadata userMetadata;
    /**
     * Primitive flags default to false, so a chain that skips withOverride or withTemporary leaves
     * them false rather than unset.
     */
    private boolean override;
    private boolean temporary;
    /**
     * The explicit false matches the primitive default. Both withInternalUrl and setInternalUrl
     * write this field.
     */
    private boolean internalUrl = false;

    public KeyDetails getKeyDetails() {
        return keyDetails;
    }

    public ArtifactType getArtifactType() {
        return artifactType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public FolderType getFolderType() {
        return folderType;
    }

    public UserMetadata getUserMetadata() {
        return userMetadata;
    }

    public boolean isOverride() {
        return override;
    }

    public boolean isTemporary() {
        return temporary;
    }

    /**
     * Each with* call sets its field on this instance and returns it, so new
     * ArtifactUploadRequest().withKeyDetails(k).withFileName("a.png") builds one object. Calling
     * the same with* method twice keeps the last value.
     */
    public ArtifactUploadRequest withKeyDetails(KeyDetails keyDetails) {
        this.keyDetails = keyDetails;
        return this;
    }

    public ArtifactUploadRequest withArtifactType(ArtifactType artifactType) {
        this.artifactType = artifactType;
        return this;
    }

    public ArtifactUploadRequest withFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ArtifactUploadRequest withContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public ArtifactUploadRequest withFolderType(FolderType folderType) {
        this.folderType = folderType;
        return this;
    }

    public ArtifactUploadRequest withUserMetadata(UserMetadata userMetadata) {
        this.userMetadata = userMetadata;
        return this;
    }

    public ArtifactUploadRequest withOverride(boolean override) {
        this.override = override;
        return this;
    }

    public ArtifactUploadRequest withTemporary(boolean temporary) {
        this.temporary = temporary;
        return this;
    }

    public ArtifactUploadRequest withInternalUrl(boolean internalUrl) {
        this.internalUrl = internalUrl;
        return this;
    }

    public boolean isInternalUrl() {
        return internalUrl;
    }

    /**
     * This has the same effect as withInternalUrl but returns nothing, so it cannot be chained.
     */
    public void setInternalUrl(boolean internalUrl) {
        this.internalUrl = internalUrl;
    }

    @Override
    public String toString() {
        // The parent's toString text comes first via appendSuper, followed by all nine fields of
        // this class in declaration order.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .appendSuper(super.toString())
                .append("keyDetails", keyDetails)
                .append("artifactType", artifactType)
                .append("fileName", fileName)
                .append("contentType", contentType)
                .append("folderType", folderType)
                .append("userMetadata", userMetadata)
                .append("override", override)
                .append("temporary", temporary)
                .append("internalUrl", internalUrl)
                .toString();
    }
}

/*
 * Bundles every facet of one stored artifact into a single record: its key, metadata, file,
 * folder, storage, user and usage details, type and state, tagged with the repository it belongs
 * to. Two constructors fill all fields at once, and the shorter one fixes the repository to MEDIA.
 * After construction only the repository type can change, through its setter. The other fields are
 * read through getters, and toString renders the whole nested record on one line.
 */
package com.norriria.repositoryManagement.datastructure;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ArtifactDetails {
    /**
     * This is the only field with a setter. The others are fixed by whichever constructor ran,
     * though the objects they point to may still be changed through their own setters.
     */
    private RepositoryType repositoryType;

    private KeyDetails keyDetails;
    private ArtifactMetadata artifactMetadata;
    private FileMetadata fileMetadata;
    private FolderDetails folderDetails;
    private StorageDetails storageDetails;
    private UserDetails userDetails;
    private UserMetadata userMetadata;
    private UsageMetadata usageMetadata;
    /**
     * This is held apart from ArtifactMetadata's own artifactType. Neither constructor compares
     * the two, so nothing here keeps them equal.
     */
    private ArtifactType artifactType;
    private ArtifactState artifactState;

    /**
     * The shorter constructor takes the same ten values in the same order as the longer one, minus
     * the leading repositoryType.
     */
    public ArtifactDetails(KeyDetails keyDetails, ArtifactMetadata artifactMetadata, FileMetadata fileMetadata,
                FolderDetails folderDetails, StorageDetails storageDetails, UserDetails userDetails,
                UserMetadata userMetadata, UsageMetadata usageMetadata, ArtifactType artifactType,
                ArtifactState artifactState) {
        // The repository is defaulted rather than left null, so getRepositoryType on a record
        // built here returns MEDIA until setRepositoryType is called.
        this.repositoryType = RepositoryType.MEDIA;
        this.keyDetails = keyDetails;
        this.artifactMetadata = artifactMetadata;
        this.fileMetadata = fileMetadata;
        this.folderDetails = folderDetails;
        this.storageDetails = storageDetails;
        this.userDetails = userDetails;
        this.userMetadata = userMetadata;
        this.usageMetadata = usageMetadata;
        this.artifactType = artifactType;
        this.artifactState = artifactState;
    }

    /**
     * Every argument is stored as passed, with no null checks, so passing a null repositoryType
     * here makes getRepositoryType return null.
     */
    public ArtifactDetails(RepositoryType repositoryType, KeyDetails keyDetails, ArtifactMetadata artifactMetadata,
                           FileMetadata fileMetadata, FolderDetails folderDetails, StorageDetails storageDetails,
                           UserDetails userDetails, UserMetadata userMetadata, UsageMetadata usageMetadata,
                           ArtifactType artifactType, ArtifactState artifactState) {
        this.repositoryType = repositoryType;
        this.keyDetails = keyDetails;
        this.artifactMetadata = artifactMetadata;
        this.fileMetadata = fileMetadata;
        this.folderDetails = folderDetails;
        this.storageDetails = storageDetails;
        this.userDetails = userDetails;
        this.userMetadata = userMetadata;
        this.usageMetadata = usageMetadata;
        this.artifactType = artifactType;
        this.artifactState = artifactState;
    }

    public RepositoryType getRepositoryType() {
        return repositoryType;
    }

    public void setRepositoryType(RepositoryType repositoryType) {
        this.repositoryType = repositoryType;
    }

    public KeyDetails getKeyDetails() {
        return keyDetails;
    }

    public ArtifactMetadata getArtifactMetadata() {
        return artifactMetadata;
    }

    public FileMetadata getFileMetadata() {
        return fileMetadata;
    }

    public FolderDetails getFolderDetails() {
        return folderDetails;
    }

    public StorageDetails getStorageDetails() {
        return storageDetails;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public UserMetadata getUserMetadata() {
        return userMetadata;
    }

    public UsageMetadata getUsageMetadata() {
        return usageMetadata;
    }

    public ArtifactType getArtifactType() {
        return artifactType;
    }

    public ArtifactState getArtifactState() {
        return artifactState;
    }

    @Override
    public String toString() {
        // SHORT_PREFIX_STYLE prints the simple class name followed by name=value pairs, e.g.
        // ArtifactDetails[repositoryType=MEDIA,keyDetails=KeyDetails[artifactId=a1,version=v0],...].
        // Nested values use their own toString, and null fields print as <null>.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("repositoryType", repositoryType)
                .append("keyDetails", keyDetails)
                .append("artifactMetadata", artifactMetadata)
                .append("fileMetadata", fileMetadata)
                .append("folderDetails", folderDetails)
                .append("storageDetails", storageDetails)
                .append("userDetails", userDetails)
                .append("userMetadata", userMetadata)
                .append("usageMetadata", usageMetadata)
                .append("artifactType", artifactType)
                .append("artifactState", artifactState)
                .toString();
    }
}

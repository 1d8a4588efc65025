/*
 * Adds repository, artifact type and folder scope criteria to the inherited Query for listing
 * artifacts. All three criteria start null.
 */
package com.norriria.repositoryManagement.model;

import com.norriria.query.Query;
import com.norriria.repositoryManagement.datastructure.ArtifactType;
import com.norriria.repositoryManagement.datastructure.FolderType;
import com.norriria.repositoryManagement.datastructure.RepositoryType;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ListArtifactsQuery extends Query {
    private RepositoryType repositoryType;
    private ArtifactType artifactType;
    private FolderType folderType;

    public RepositoryType getRepositoryType() {
        return repositoryType;
    }

    /**
     * The repository type uses a plain setter, while the other two criteria use chained with*
     * methods that mutate and return this query.
     */
    public void setRepositoryType(RepositoryType repositoryType) {
        this.repositoryType = repositoryType;
    }

    public ArtifactType getArtifactType() {
        return artifactType;
    }

    /**
     * This returns the same query, so
     * withArtifactType(ArtifactType.IMAGE).withFolderType(FolderType.PUBLIC) sets both criteria on
     * one object.
     */
    public ListArtifactsQuery withArtifactType(ArtifactType artifactType) {
        this.artifactType = artifactType;
        return this;
    }

    public FolderType getFolderType() {
        return folderType;
    }

    public ListArtifactsQuery withFolderType(FolderType folderType) {
        this.folderType = folderType;
        return this;
    }

    @Override
    public String toString() {
        // Unlike the request classes, this has no appendSuper call. Inherited Query state
        // therefore does not appear in the output, only these three fields.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("repositoryType", repositoryType)
                .append("artifactType", artifactType)
                .append("folderType", folderType)
                .toString();
    }
}

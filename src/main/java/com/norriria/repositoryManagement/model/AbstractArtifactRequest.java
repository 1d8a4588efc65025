package com.norriria.repositoryManagement.model;

import com.norriria.repositoryManagement.datastructure.RepositoryType;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Base of the artifact requests: the repository the artifact lives in. Left null, the client
 * fills in MEDIA before sending.
 */
public abstract class AbstractArtifactRequest {
    /**
     * Subclasses inherit this field. toString prints the subclass's name but only repositoryType,
     * unless the subclass overrides it.
     */
    private RepositoryType repositoryType;

    public RepositoryType getRepositoryType() {
        return repositoryType;
    }

    public void setRepositoryType(RepositoryType repositoryType) {
        this.repositoryType = repositoryType;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("repositoryType", repositoryType)
                .toString();
    }
}

/*
 * Holds the type, a list of information parameters and a temporary flag for one artifact, and
 * handles a null flag by treating it as false.
 */
package com.norriria.repositoryManagement.datastructure;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ArtifactMetadata {
    private ArtifactType artifactType;
    /**
     * The list starts empty. The getter hands out this live list, so callers can add to it, and
     * setInformation replaces it wholesale, even with null.
     */
    private List<InformationParameter> information = new LinkedList<>();
    private Boolean temporary;

    public ArtifactType getArtifactType() {
        return artifactType;
    }

    public void setArtifactType(ArtifactType artifactType) {
        this.artifactType = artifactType;
    }

    public List<InformationParameter> getInformation() {
        return information;
    }

    public void setInformation(List<InformationParameter> information) {
        this.information = information;
    }

    public boolean isTemporary() {
        // A flag that was never set is null and reads as false here, while toString prints it as
        // <null>. After setTemporary(null) the field holds false instead.
        return BooleanUtils.toBooleanDefaultIfNull(this.temporary, false);
    }

    public void setTemporary(Boolean temporary) {
        this.temporary = BooleanUtils.toBooleanDefaultIfNull(temporary, false);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("artifactType", artifactType)
                .append("information", information)
                .append("temporary", temporary)
                .toString();
    }
}

/*
 * Mutable pair of a FolderType and a group key, printed through ToStringBuilder. There is no
 * equals or hashCode, so instances compare by identity.
 */
package com.norriria.repositoryManagement.datastructure;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Folder an artifact lives in: its scope and, for group folders, the group key.
 */
public class FolderDetails {
    private FolderType folderType;
    /**
     * Stored independently of folderType; the class does not check that the two agree.
     */
    private String groupKey;

    public FolderType getFolderType() {
        return folderType;
    }

    public void setFolderType(FolderType folderType) {
        this.folderType = folderType;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    @Override
    public String toString() {
        // With no key set this prints e.g. FolderDetails[folderType=<null>,groupKey=<null>].
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("folderType", folderType)
                .append("groupKey", groupKey)
                .toString();
    }
}

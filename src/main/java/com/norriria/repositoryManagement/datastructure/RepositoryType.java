/*
 * Lists the repository categories; MEDIA is the one the shorter ArtifactDetails constructor
 * assigns.
 */
package com.norriria.repositoryManagement.datastructure;

public enum RepositoryType {
    MEDIA,
    SCRIPTS,
    DATA_TABLE;
}

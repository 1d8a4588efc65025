/*
 * Lists the processing states that ArtifactState stores next to its free-form errorNotation
 * string.
 */
package com.norriria.repositoryManagement.datastructure;

public enum StateType {
    PRE_PROCESSED,
    PROCESSED,
    ERROR
}

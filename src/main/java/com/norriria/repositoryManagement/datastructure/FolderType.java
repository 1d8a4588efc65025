/*
 * Defines the three folder scopes, PRIVATE, GROUP and PUBLIC, that requests and list queries
 * select by.
 */
package com.norriria.repositoryManagement.datastructure;

public enum FolderType {
    PRIVATE,
    GROUP,
    PUBLIC;
}

/*
 * Lists the eight artifact kinds, GENERAL through SCRIPT, that records, requests and queries refer
 * to.
 */
package com.norriria.repositoryManagement.datastructure;

public enum ArtifactType {
    GENERAL,
    IOS,
    SIMULATOR,
    ANDROID,
    IMAGE,
    AUDIO,
    VIDEO,
    SCRIPT;
}

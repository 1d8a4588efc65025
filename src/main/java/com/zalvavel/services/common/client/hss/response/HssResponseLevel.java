package com.zalvavel.services.common.client.hss.response;

/**
 * Severity of an HSS reply or of one of its descriptions, from least to most severe.
 */
public enum HssResponseLevel {
    /**
     * Declaration order is the severity order that HssResponseStatus compares; reordering changes
     * which description counts as most severe.
     */
    OK,
    WARNING,
    ERROR
}

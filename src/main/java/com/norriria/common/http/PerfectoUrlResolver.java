package com.norriria.common.http;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds service URLs from a base URL template. The template may hold the placeholder
 * {tenantId}, replaced by the tenant id, e.g. "https://{tenantId}.app.example" with tenant "acme"
 * and suffix "svc/v1" gives "https://acme.app.example/svc/v1".
 */
public final class PerfectoUrlResolver {
    public static final String TENANT_ID_PLACEHOLDER = "{tenantId}";

    private PerfectoUrlResolver() {
    }

    /**
     * Joins the filled template and the suffix with exactly one "/"; an empty suffix gives the
     * filled template alone.
     */
    public static String resolveUrl(String urlTemplate, String tenantId, String suffix) {
        // With a null tenant the placeholder stays in the URL unreplaced.
        String baseUrl = tenantId != null ? urlTemplate.replace(TENANT_ID_PLACEHOLDER, tenantId) : urlTemplate;
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        if (StringUtils.isEmpty(suffix)) {
            return baseUrl;
        }
        // Likewise only one leading slash of the suffix is dropped.
        return baseUrl + "/" + (suffix.startsWith("/") ? suffix.substring(1) : suffix);
    }
}

/*
 * Mutable bean of three strings giving a tenant's domain, subdomain and external id. Equality and
 * toString both cover all three.
 */
package com.norriria.reporting.userContext;

import java.io.Serializable;
import java.util.Objects;

/**
 * Domain details of the user's tenant. Serializable, since user contexts carrying it are.
 */
public class TenantInfo implements Serializable {

    private String domain;
    private String subDomain;
    private String tenantExternalId;

    /**
     * Leaves all three fields null; callers fill them through the setters.
     */
    public TenantInfo() {
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getSubDomain() {
        return subDomain;
    }

    public void setSubDomain(String subDomain) {
        this.subDomain = subDomain;
    }

    public String getTenantExternalId() {
        return tenantExternalId;
    }

    public void setTenantExternalId(String tenantExternalId) {
        this.tenantExternalId = tenantExternalId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TenantInfo that = (TenantInfo) o;
        // All three fields must match, and null equals only null. getClass rather than instanceof
        // means an instance of a subclass never equals a plain TenantInfo.
        return Objects.equals(domain, that.domain) && Objects.equals(subDomain, that.subDomain) && Objects.equals(tenantExternalId, that.tenantExternalId);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals. Because the setters change them, an instance must
        // not be modified while it is a key in a hash map or set.
        return Objects.hash(domain, subDomain, tenantExternalId);
    }

    @Override
    public String toString() {
        // A null field prints as the word null inside quotes, e.g. domain='null'.
        return "TenantInfo{" + "domain='" + domain + '\'' + ", subDomain='" + subDomain + '\'' + ", tenantExternalId='" + tenantExternalId + '\'' + '}';
    }
}

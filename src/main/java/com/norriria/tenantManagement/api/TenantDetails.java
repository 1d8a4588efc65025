/*
 * Holds a tenant's id, name and TenantState and prints them. The class has no setters and only the
 * default constructor, so it offers no way of its own to fill the fields.
 */
package com.norriria.tenantManagement.api;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A tenant as the tenant management service describes it.
 */
public class TenantDetails {
    private String tenantId;
    private String name;
    private TenantState state;

    public String getTenantId() {
        return tenantId;
    }

    public String getName() {
        return name;
    }

    public TenantState getState() {
        return state;
    }

    @Override
    public String toString() {
        // Prints all three fields, with <null> for any that is unset.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("tenantId", tenantId)
                .append("name", name)
                .append("state", state)
                .toString();
    }
}

/*
 * Lifecycle states a tenant can be in, either active or deleted.
 */
package com.norriria.tenantManagement.api;

public enum TenantState {
    ACTIVE,
    DELETED;
}

package com.norriria;

import java.util.Arrays;
import java.util.Set;

/**
 * Role checks shared by the user context implementations. A null role set counts as no roles.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * True when every given role name is in roles; true for no role names at all.
     */
    public static boolean hasAllRoles(Set<String> roles, String... roleNames) {
        // No role names to require is treated as met, even when roles is null.
        if (roleNames == null || roleNames.length == 0) {
            return true;
        }
        // A null role set fails any non-empty requirement.
        return roles != null && roles.containsAll(Arrays.asList(roleNames));
    }

    /**
     * True when at least one given role name is in roles; false for no role names at all.
     */
    public static boolean hasAnyRoles(Set<String> roles, String... roleNames) {
        // Unlike hasAllRoles, an empty roleNames array gives false, since anyMatch over nothing is
        // false.
        if (roles == null || roleNames == null) {
            return false;
        }
        return Arrays.stream(roleNames).anyMatch(roles::contains);
    }
}

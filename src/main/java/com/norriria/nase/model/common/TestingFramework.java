package com.norriria.nase.model.common;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import com.google.common.collect.ImmutableSet;

/**
 * fromString first tries the exact constant name, then the alias sets; alias matching is
 * case-sensitive.
 */
public enum TestingFramework {

    CYPRESS("CYPRESS", "cypress", "Cypress"),
    BANANA("BANANA","banana", "Banana"),
    ESPRESSO("ESPRESSO","espresso", "Espresso"),
    /**
     * Aliases here are "xctest", "Xctest" and "XCTEST"; the constant name already matches
     * "XCTEST", so valueOf matches it first and that alias is never used.
     */
    XCTEST("xctest", "Xctest", "XCTEST");

    private final Set<String> aliases;

    /**
     * No constant uses this constructor; it would give an empty alias set.
     */
    TestingFramework() {
        this.aliases = Collections.emptySet();
    }

    TestingFramework(String... aliases) {
        this.aliases = ImmutableSet.<String>builder().add(aliases).build();
    }

    public Set<String> getAliases() {
        return aliases;
    }

    public static Optional<TestingFramework> fromString(String name) {
        // Null, empty or whitespace-only names return empty instead of throwing.
        if (StringUtils.isBlank(name)) {
            return Optional.empty();
        }

        try {
            return Optional.of(TestingFramework.valueOf(name));
        } catch (IllegalArgumentException e) {
            // try match alias
            for (TestingFramework tFw: TestingFramework.values()) {
                if (tFw.getAliases().contains(name)) {
                    return Optional.of(tFw);
                }
            }
        }
        return Optional.empty();
    }

}

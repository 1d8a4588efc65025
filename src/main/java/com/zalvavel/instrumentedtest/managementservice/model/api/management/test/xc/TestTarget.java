/*
 * Holds one target name that Gson maps to the JSON key "name"; the @Expose mark keeps the field in
 * use when Gson is set to skip fields without it.
 */
package com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson element of TestTargets: one XCTest target, by name.
 */
public class TestTarget {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "TestTarget{" +
                "name='" + name + '\'' +
                '}';
    }
}

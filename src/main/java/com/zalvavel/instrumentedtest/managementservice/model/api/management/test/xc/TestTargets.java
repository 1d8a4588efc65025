/*
 * Gson model for a JSON object whose "testTargets" array maps to a list of TestTarget. @Expose
 * keeps the field in Gson setups that skip unexposed fields, and a missing key leaves the list
 * null.
 */
package com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestTargets {

    @SerializedName("testTargets")
    @Expose
    private List<TestTarget> testTargets = null;

    public List<TestTarget> getTestTargets() {
        return testTargets;
    }

    public void setTestTargets(final List<TestTarget> testTargets) {
        this.testTargets = testTargets;
    }
}

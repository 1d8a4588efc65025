/*
 * Holds the fields shared by session payloads: artifact key, testing framework, user context, a
 * free-form reporting map and a result, with plain accessors and value equality over all five.
 */
package com.norriria.nase.model.common;

import com.norriria.usercontext.UserContext;
import com.norriria.usercontext.UserContextImpl;

import java.util.Map;
import java.util.Objects;

public class CommonData {
    protected String artifactKey;

    protected TestingFramework framework;

    /**
     * Stored as the concrete implementation type; the setter accepts only that type, while the
     * getter exposes just the UserContext interface.
     */
    protected UserContextImpl userContext;

    protected Map<String, Object> reporting;

    protected Result result;

    /**
     * Protected, so only subclasses and classes in this package can create instances.
     */
    protected CommonData() {
    }

    public String getArtifactKey() {
        return artifactKey;
    }

    public void setArtifactKey(String artifactKey) {
        this.artifactKey = artifactKey;
    }

    public TestingFramework getFramework() {
        return framework;
    }

    public void setFramework(TestingFramework framework) {
        this.framework = framework;
    }

    public UserContext getUserContext() {
        return userContext;
    }

    public void setUserContext(UserContextImpl userContext) {
        this.userContext = userContext;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Map<String, Object> getReporting() {
        return reporting;
    }

    public void setReporting(Map<String, Object> reporting) {
        this.reporting = reporting;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass and not instanceof, so objects of two different subclasses are never
        // equal, even when their shared fields match.
        if (o == null || getClass() != o.getClass()) return false;
        CommonData that = (CommonData) o;
        return Objects.equals(artifactKey, that.artifactKey) &&
                Objects.equals(framework, that.framework) &&
                Objects.equals(userContext, that.userContext) &&
                Objects.equals(reporting, that.reporting) &&
                Objects.equals(result, that.result);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal objects get the same hash
        // code.
        return Objects.hash(artifactKey, framework, userContext, reporting, result);
    }

}

/*
 * Fluent builder that fills one SessionData created in its constructor; each with method sets a
 * field and returns the same builder, and build hands back that same instance. Specs, capabilities
 * and reporting are copied on the way in, so later changes to the caller's collections don't reach
 * the session, while env and run scripts are stored as given.
 */
package com.norriria.nase.model.session;

import com.norriria.nase.model.common.Result;
import com.norriria.nase.model.common.TestingFramework;
import com.norriria.nase.model.session.FrameworkSessionData.FrameworkSessionData;
import com.norriria.usercontext.UserContext;
import com.norriria.usercontext.UserContextImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionDataBuilder {

    /**
     * The single object every call writes to. build does not copy it, so a with call made after
     * build still changes the object already returned, and repeated build calls return the same
     * object.
     */
    private final SessionData sessionData;

    /**
     * Each call starts from a new, empty SessionData; the constructor is private, so this is the
     * only way to get a builder.
     */
    public static SessionDataBuilder getInstance() {
        return new SessionDataBuilder();
    }

    private SessionDataBuilder() {
        this.sessionData = new SessionData();
    }

    public SessionDataBuilder withArtifactKey(String artifactKey) {
        sessionData.setArtifactKey(artifactKey);
        return this;
    }

    public SessionDataBuilder withShard(boolean shard) {
        sessionData.setShard(shard);
        return this;
    }

    public SessionDataBuilder withFramework(TestingFramework framework) {
        sessionData.setFramework(framework);
        return this;
    }

    public SessionDataBuilder withUserContext(UserContext userContext) {
        // Casts because the field stores UserContextImpl; any other UserContext implementation
        // throws ClassCastException here, while null passes through.
        sessionData.setUserContext((UserContextImpl) userContext);
        return this;
    }

    public SessionDataBuilder withResult(Result result) {
        sessionData.setResult(result);
        return this;
    }

    public SessionDataBuilder withSdkVersion(String sdkVersion) {
        sessionData.setSdkVersion(sdkVersion);
        return this;
    }

    public SessionDataBuilder withSpecs(List<String> specs) {
        // A null list leaves the field as it is and does not clear it, so an earlier value
        // survives.
        if (specs == null) {
            return this;
        }
        // The copy means later changes to the caller's list don't affect the session.
        sessionData.setSpecs(new ArrayList<>(specs));
        return this;
    }

    public SessionDataBuilder withCapabilitiesList(List<Map<String, Object>> capabilitiesList) {
        if (capabilitiesList == null) {
            return this;
        }
        List<Map<String, Object>> caps = new ArrayList<>();
        // Each map is copied too, but only one level deep, so nested values stay shared with the
        // caller; every element must be non-null, because the HashMap copy constructor throws on
        // null.
        capabilitiesList.forEach(m -> caps.add(new HashMap<>(m)));
        sessionData.setCapabilitiesList(caps);
        return this;
    }

    public SessionDataBuilder withReporting(Map<String, Object> reporting) {
        if (reporting == null) {
            return this;
        }
        // Follows the same null rule and makes the same shallow copy as the capabilities list.
        sessionData.setReporting(new HashMap<>(reporting));
        return this;
    }

    public SessionDataBuilder withEnv(Map<String, String> env) {
        // Unlike specs, a null here does clear the field, and the map is kept by reference and not
        // copied.
        sessionData.setEnv(env);
        return this;
    }

    public SessionDataBuilder withSessionState(SessionState sessionState) {
        sessionData.setSessionState(sessionState);
        return this;
    }

    public SessionDataBuilder withSessionId(String sessionId) {
        sessionData.setSessionId(sessionId);
        return this;
    }

    public SessionDataBuilder withMaxNumOfDevices(Integer maxNumOfDevices) {
        sessionData.setMaxNumOfDevices(maxNumOfDevices);
        return this;
    }

    public SessionDataBuilder withStartTime(Long startTime) {
        sessionData.setStartTime(startTime);
        return this;
    }

    public SessionDataBuilder withScriptName(String scriptName) {
        sessionData.setScriptName(scriptName);
        return this;
    }

    public SessionDataBuilder withFrameworkSessionData(FrameworkSessionData frameworkSessionData) {
        sessionData.setFrameworkSessionData(frameworkSessionData);
        return this;
    }

    public SessionDataBuilder withRunScripts(Map<String, String> runScripts) {
        // Kept by reference like env, and a null clears the field.
        sessionData.setRunScripts(runScripts);
        return this;
    }

    public SessionData build() {
        return sessionData;
    }

}

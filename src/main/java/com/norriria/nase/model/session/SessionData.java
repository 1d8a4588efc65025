/*
 * Session payload sent to and read from the execution service. It adds specs, capability maps,
 * environment, state, device limit, timing, run scripts and framework-specific data to the fields
 * it inherits. It is filled by SessionDataBuilder and passed as the request body in
 * NaseClient.sessionCreate, whose debug log prints it through toString. getScriptName falls back
 * to a name built from the framework, and equals, hashCode and toString extend the parent's
 * versions.
 */
package com.norriria.nase.model.session;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.norriria.nase.model.common.CommonData;
import com.norriria.nase.model.session.FrameworkSessionData.FrameworkSessionData;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.springframework.util.StringUtils;

public class SessionData extends CommonData {

    private String sdkVersion;

    private List<String> specs;

    /**
     * When Jackson reads JSON, it also accepts the property name "capabilities" for this field.
     */
    @JsonAlias("capabilities")
    private List<Map<String, Object>> capabilitiesList;

    private Map<String, String> env;

    private SessionState sessionState;

    private Integer maxNumOfDevices;

    private String sessionId;

    private String scriptName;

    private Long startTime;

    private Map<String, String> runScripts;

    private FrameworkSessionData frameworkSessionData;

    /**
     * Package-private, unlike the other fields; shouldShard and getShard both return this same
     * value.
     */
    boolean shard;

    private String nodeVersion;

    public FrameworkSessionData getFrameworkSessionData() {
        return frameworkSessionData;
    }

    public void setFrameworkSessionData(FrameworkSessionData frameworkSessionData) {
        this.frameworkSessionData = frameworkSessionData;
    }

    public boolean shouldShard() {
        return shard;
    }

    /**
     * Because the name starts with "get" and not "is", bean-based tools such as Jackson see this
     * as a "shard" property.
     */
    public boolean getShard() {
        return shard;
    }

    public void setShard(boolean shard) {
        this.shard = shard;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public List<String> getSpecs() {
        return specs;
    }

    public void setSpecs(List<String> specs) {
        this.specs = specs;
    }

    public List<Map<String, Object>> getCapabilitiesList() {
        return capabilitiesList;
    }

    public void setCapabilitiesList(List<Map<String, Object>> capabilitiesList) {
        this.capabilitiesList = capabilitiesList;
    }


    public Map<String, String> getEnv() {
        return env;
    }

    public void setEnv(Map<String, String> env) {
        this.env = env;
    }

    public String getNodeVersion() {
        return nodeVersion;
    }

    public void setNodeVersion(String nodeVersion) {
        this.nodeVersion = nodeVersion;
    }

    public SessionState getSessionState() {
        return sessionState;
    }

    public void setSessionState(SessionState sessionState) {
        this.sessionState = sessionState;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Integer getMaxNumOfDevices() {
        return maxNumOfDevices;
    }

    public void setMaxNumOfDevices(Integer maxNumOfDevices) {
        this.maxNumOfDevices = maxNumOfDevices;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getScriptName() {
        // A null or empty script name falls back to the framework constant's name plus
        // "-CloudExecution", so CYPRESS gives "CYPRESS-CloudExecution". That fallback needs
        // framework to be set, because name() is called on it. equals and toString read the field
        // directly, so they see the stored value and not this fallback.
        if (StringUtils.isEmpty(scriptName)) {
            return this.framework.name() + "-CloudExecution";
        }
        return scriptName;
    }

    public void setScriptName(String scriptName) {
        this.scriptName = scriptName;
    }

    public Map<String, String> getRunScripts() { return runScripts; }

    public void setRunScripts(Map<String, String> runScripts) {
        this.runScripts = runScripts;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The parent check covers the five shared fields and has already rejected objects of a
        // different class, so the cast below cannot fail.
        if (!super.equals(o)) return false;
        SessionData that = (SessionData) o;
        // The shard flag and the enum state are compared with ==, since enums are compared by
        // identity, which also holds when both states are null; every other field goes through
        // Objects.equals.
        return shard == that.shard &&
                Objects.equals(sdkVersion, that.sdkVersion) &&
                Objects.equals(specs, that.specs) &&
                Objects.equals(capabilitiesList, that.capabilitiesList) &&
                Objects.equals(env, that.env) &&
                sessionState == that.sessionState &&
                Objects.equals(maxNumOfDevices, that.maxNumOfDevices) &&
                Objects.equals(sessionId, that.sessionId) &&
                Objects.equals(scriptName, that.scriptName) &&
                Objects.equals(startTime, that.startTime) &&
                Objects.equals(runScripts, that.runScripts) &&
                Objects.equals(frameworkSessionData, that.frameworkSessionData);
    }

    @Override
    public int hashCode() {
        // Mixes the parent's hash with this class's fields, so it stays consistent with equals,
        // which also checks the parent first.
        return Objects.hash(super.hashCode(), sdkVersion, specs, capabilitiesList,env, sessionState, maxNumOfDevices, sessionId, scriptName, startTime, runScripts, frameworkSessionData, shard);
    }

    @Override
    public String toString() {
        // Prints only the user id and tenant id from the user context, as the text "null" when
        // there is no context, and never the whole context object; the result appears under the
        // label "sessionResult".
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                // common data:
                .append("artifactKey", artifactKey)
                .append("framework", framework)
                .append("userContext.userId", userContext != null ? userContext.getUserId() : "null")
                .append("userContext.tenantId", userContext != null ? userContext.getTenantId() : "null")
                .append("sessionResult", result)
                // rest:
                .append("sdkVersion", sdkVersion)
                .append("specs", specs)
                .append("capabilitiesList", capabilitiesList)
                .append("reporting", reporting)
                .append("env", env)
                .append("sessionState", sessionState)
                .append("maxNumOfDevices", maxNumOfDevices)
                .append("sessionId", sessionId)
                .append("scriptName", scriptName)
                .append("startTime", startTime)
                .append("runScripts", runScripts)
                .toString();
    }

}

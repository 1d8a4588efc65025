/*
 * Holds the connection settings for a management service: a cloud URL, an offline token and a
 * username. createCopy gives a field-by-field copy, and toString hides the token.
 */
package com.zalvavel.instrumentedtest.common.model.settings;

import java.io.Serializable;

public class ManagementSettings implements Serializable {
    private String cloudUrl;
    private String offlineToken;
    private String username;

    public ManagementSettings(){}

    /**
     * Username is not set here, so it stays null until setUsername is called.
     */
    public ManagementSettings(String cloudUrl, String offlineToken){
        this.cloudUrl = cloudUrl;
        this.offlineToken = offlineToken;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public String getOfflineToken() {
        return offlineToken;
    }

    public void setOfflineToken(String offlineToken) {
        this.offlineToken = offlineToken;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Builds the copy with the two-argument constructor, then sets username, because that
     * constructor leaves it null.
     */
    public ManagementSettings createCopy(){
        ManagementSettings managementSettings = new ManagementSettings(this.cloudUrl, this.offlineToken);
        managementSettings.setUsername(this.username);
        return managementSettings;
    }

    /**
     * A non-null token prints as four asterisks whatever its length, and a null token prints as
     * null.
     */
    @Override
    public String toString() {
        // the token is masked so it never ends up in logs
        return "ManagementSettings{" +
                "cloudUrl='" + cloudUrl + '\'' +
                ", offlineToken='" + (offlineToken != null ? "****" : null) + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}

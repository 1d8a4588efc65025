/*
 * Adds one nullable value, a Node version string, to FrameworkSessionData; it stays null until
 * setNodeVersion is called.
 */
package com.norriria.nase.model.session.FrameworkSessionData;

public class CypressSessionData extends FrameworkSessionData {


    private String nodeVersion;

    public CypressSessionData(){}

    public String getNodeVersion() {
        return nodeVersion;
    }

    public void setNodeVersion(String nodeVersion) {
        this.nodeVersion = nodeVersion;
    }
}

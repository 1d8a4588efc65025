package com.zalvavel.instrumentedtest.gradleplugin.service.proxy;

import java.net.URISyntaxException;

/**
 * Detects the proxy the machine uses and sets it up for this process's connections.
 */
public interface IProxySettingsManager {

    /**
     * Call before this process opens the connections that should go through the proxy.
     */
    void configureProxySettingsIfNeeded() throws URISyntaxException;
}

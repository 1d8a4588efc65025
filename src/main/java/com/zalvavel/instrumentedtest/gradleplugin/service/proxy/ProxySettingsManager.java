/*
 * Detects the system's proxy through proxy-vole and installs it as the JVM-wide default
 * ProxySelector. It then sends a probe request to baseUrl, and if the proxy answers 407 it
 * installs a default Authenticator that supplies the http.proxyUser and http.proxyPassword system
 * properties. Call setBaseUrl and setConnectionTimeout before configureProxySettingsIfNeeded,
 * because both the proxy selection and the probe read those fields.
 */
package com.zalvavel.instrumentedtest.gradleplugin.service.proxy;

import com.github.markusbernhardt.proxy.ProxySearch;
import com.zalvavel.instrumentedtest.gradleplugin.utils.Logger;

import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

public class ProxySettingsManager implements IProxySettingsManager  {

    /**
     * Boxed Integer; if setConnectionTimeout was never called, getConnectionTimeout throws
     * NullPointerException and isProxyAuthenticationRequired reports no authentication required.
     */
    private Integer connectionTimeout;

    /**
     * Target address used both to pick a proxy and as the probe request, so it must parse as a URI
     * and as a URL.
     */
    private String baseUrl;

    @Override
    public void configureProxySettingsIfNeeded() throws URISyntaxException {

        ProxySearch proxySearch = ProxySearch.getDefaultProxySearch();

        // enable secure XML processing for proxy-vole's configuration parsing
        System.setProperty("proxy-vole.xml.factory.feature.secure.processing", "true");

        ProxySelector proxySelector = proxySearch.getProxySelector();

        if (proxySelector == null) {
            Logger.logDebug("Could not find proxy selector - continuing without proxy");
            return;
        }

        // Replaces the default selector for every connection in the JVM, including the probe made
        // by isProxyAuthenticationRequired below.
        ProxySelector.setDefault(proxySelector);

        List<Proxy> proxies = ProxySelector.getDefault().select(new URI(baseUrl));

        if (proxies != null) {
            // Only this first entry is logged; the authentication probe does not depend on which
            // proxy was chosen.
            Proxy proxy = proxies.get(0);

            Logger.logDebug("Detected {} proxy with address {}", proxy.type(), proxy.address());

            if (isProxyAuthenticationRequired()) {
                Logger.logDebug("Authentication required - setting credentials");
                setAuthentication();
            } else {
                Logger.logDebug("No authentication required - continuing execution");
            }
        }
    }

    private void setAuthentication() {
        final String userName = System.getProperty("http.proxyUser");
        final String password = System.getProperty("http.proxyPassword");

        // If either property is unset, no Authenticator is installed and the method returns
        // without any message.
        if (userName != null && password != null) {
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    // Credentials are handed only to proxy challenges; server challenges fall
                    // through to the base class, which returns null.
                    if (getRequestorType() == RequestorType.PROXY) {
                        return new PasswordAuthentication(userName, password.toCharArray());
                    } else {
                        return super.getPasswordAuthentication();
                    }
                }
            });
        }
    }

    private Boolean isProxyAuthenticationRequired() {

        Logger.logDebug("Checking if authentication is required");

        try {
            URL url = new URL(baseUrl);
            // The connection takes its proxy from the default selector installed earlier, so a 407
            // here comes from that proxy.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(connectionTimeout);

            Logger.logDebug("Received response " + connection.getResponseCode());

            // HTTP_PROXY_AUTH is 407; any other status, such as 200 or 403, means no credentials
            // are set.
            return connection.getResponseCode() == HttpURLConnection.HTTP_PROXY_AUTH;
        } catch (Exception e) {
            Logger.logDebug("Error sending request " + baseUrl + " " + e.getMessage());
            return false;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }
}

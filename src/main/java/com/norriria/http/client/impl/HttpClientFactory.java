/*
 * Spring component that owns one pooling connection manager and hands out builders for HTTP
 * clients over it. The constructor sizes the pool. The inner Builder is non-static so it can reach
 * that pool, and each build() creates a new client sharing it. The close() method shuts the pool
 * down when Spring destroys the bean, which ends connection reuse for every client built here.
 */
package com.norriria.http.client.impl;

import com.norriria.http.client.api.ClientType;
import com.norriria.http.client.api.PerfectoHttpClient;
import com.norriria.http.pool.PerfectoPoolingHttpClientConnectionManager;

import jakarta.annotation.PreDestroy;

import org.springframework.stereotype.Component;

/**
 * Creates PerfectoHttpClient instances that all share one connection pool, owned by this factory
 * and closed with it.
 */
@Component
public class HttpClientFactory {
    /**
     * 30000 ms, that is 30 seconds; public so callers can refer to the default.
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 30000;
    static final int MAX_TOTAL_CONNECTIONS = 100;
    /**
     * With 100 connections in total and 20 per route, five hosts can each hold their full share at
     * the same time.
     */
    static final int MAX_CONNECTIONS_PER_ROUTE = 20;

    private final PerfectoPoolingHttpClientConnectionManager connectionManager;

    public HttpClientFactory() {
        connectionManager = new PerfectoPoolingHttpClientConnectionManager();
        connectionManager.setMaxTotal(MAX_TOTAL_CONNECTIONS);
        connectionManager.setDefaultMaxPerRoute(MAX_CONNECTIONS_PER_ROUTE);
    }

    public Builder builder() {
        return new Builder();
    }

    @PreDestroy
    public void close() {
        // Called by Spring on shutdown through @PreDestroy; clients built earlier share this pool,
        // so it should not be called while they are still in use.
        connectionManager.shutdown();
    }

    /**
     * Defaults: an INTERNAL client without tenant or token, with a 30000 ms connection timeout.
     */
    public class Builder {
        private int connectionTimeOut = DEFAULT_CONNECTION_TIMEOUT;
        private String tenant;
        private String accessToken;
        private ClientType clientType = ClientType.INTERNAL;

        /**
         * Milliseconds allowed for connecting and for getting a connection from the pool.
         */
        public Builder withConnectionTimeOut(int connectionTimeOut) {
            this.connectionTimeOut = connectionTimeOut;
            return this;
        }

        public Builder withTenant(String tenant) {
            this.tenant = tenant;
            return this;
        }

        public Builder withAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder withClientType(ClientType clientType) {
            this.clientType = clientType;
            return this;
        }

        public PerfectoHttpClient build() {
            // Every call creates a new client from the builder's current values, which are passed
            // by value. Changing the builder later does not affect clients already built.
            return new PerfectoHttpClientImpl(connectionManager, connectionTimeOut, clientType, tenant, accessToken);
        }
    }
}

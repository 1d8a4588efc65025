/*
 * Extends the pooling connection manager only to log the pool's total stats at debug level before
 * each connection request, then hands the request to the parent unchanged; the level check skips
 * building the stats string when debug is off.
 */
package com.norriria.http.pool;

import org.apache.http.conn.ConnectionRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerfectoPoolingHttpClientConnectionManager extends PoolingHttpClientConnectionManager
{
	protected static final Logger LOGGER = LoggerFactory.getLogger(PerfectoPoolingHttpClientConnectionManager.class);

	@Override
	public ConnectionRequest requestConnection(HttpRoute route, Object state)
	{
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("totalStats before requesting {}", super.getTotalStats().toString());
		}
		return super.requestConnection(route, state);
	}
}

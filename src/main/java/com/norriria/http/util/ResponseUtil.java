package com.norriria.http.util;

import com.norriria.common.error.PerfectoError;
import com.norriria.common.json.JsonTranslation;
import com.norriria.reporting.error.ReportingException;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for building HTTP (JAX-RS) responses out of exceptions
 */
public class ResponseUtil
{
	private static Logger LOGGER = LoggerFactory.getLogger(ResponseUtil.class);

	/**
	 * Build HTTP Response when error or exception has occurred
	 */
	public static Response createResponse(RuntimeException e)
	{
		// Stays 500 for any exception that is not a ReportingException.
		Response.StatusType responseStatus = Response.Status.INTERNAL_SERVER_ERROR;
		List<? extends PerfectoError> errors;

		if (e instanceof ReportingException)
		{
			ReportingException reportingException = (ReportingException) e;
			responseStatus = reportingException.getResponseStatus();
			errors = reportingException.getErrors();
		}
		else
		{
			// The message may be null; the detail then reads "ClassName: null".
			PerfectoError exceptionError = new PerfectoError(e.getMessage(), e.getClass().getCanonicalName() + ": " + e.getMessage());
			errors = Collections.singletonList(exceptionError);
		}
		Response.ResponseBuilder builder = Response.status(responseStatus);
		// add proper error notification
		if (CollectionUtils.isNotEmpty(errors))
		{
			// the error list is sent as a JSON array
			builder = builder.entity(JsonTranslation.object2JsonString(errors));
		}
		else
		{
			// Reached only when a ReportingException has no errors; the raw message is sent as the
			// body while the type still says JSON.
			builder = builder.entity(e.getMessage());
		}
		builder = builder.type(MediaType.APPLICATION_JSON_TYPE);
		return builder.build();
	}

	/**
	 * Utility method to write an error message as json output to a servlet
	 * response
	 */
	public static void fillHttpServletResponse(HttpServletResponse response, int status, String msg) throws IOException
	{
		// Message and detail are both msg, sent as a one-element JSON array.
		final String body = JsonTranslation.object2JsonString(Collections.singletonList(new PerfectoError(msg, msg)));
		response.setStatus(status);
		// Length counts chars, not encoded bytes, and println adds a line separator beyond it, so
		// non-ASCII text or the newline can exceed the declared length.
		response.setContentLength(body.length());
		response.setContentType(ContentType.APPLICATION_JSON.getMimeType());
		response.getWriter().println(body);
		// Closing the writer commits the response; nothing can be written afterwards.
		response.getWriter().close();
	}

	/**
	 * Builds 201 Created with a Location header and a body; a path that is not a valid URI yields
	 * a bare 500 instead.
	 */
	public static Response createResponse(String path, String entity)
	{
		Response response;
		try
		{
			URI url = new URI(path);
			response = Response.created(url).entity(entity).build();
		}
		catch (URISyntaxException e)
		{
			LOGGER.error("Failed to build response URL for request " + path, e);
			response = Response.serverError().build();
		}
		return response;
	}

	/**
	 * Same as the overload above but with no body.
	 */
	public static Response createResponse(String path)
	{
		Response response;
		try
		{
			URI url = new URI(path);
			response = Response.created(url).build();
		}
		catch (URISyntaxException e)
		{
			LOGGER.error("Failed to build response URL for request " + path, e);
			response = Response.serverError().build();
		}
		return response;
	}
}

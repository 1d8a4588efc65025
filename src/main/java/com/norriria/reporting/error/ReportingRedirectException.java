package com.norriria.reporting.error;

import com.norriria.common.error.PerfectoException;

import jakarta.ws.rs.core.Response;

import java.net.URL;

/**
 * Reports a 302 Found redirect and carries the target URL. The URL stays null when the no-argument
 * constructor is used. No message or errors are set by either constructor.
 */
public class ReportingRedirectException extends PerfectoException {

    private URL location;
    public ReportingRedirectException() {
    }

    public ReportingRedirectException(URL location) {
        this.location = location;
    }


    @Override
    public Response.Status getResponseStatus() {
        return Response.Status.FOUND;
    }

    public URL getLocation() {
        return location;
    }
}

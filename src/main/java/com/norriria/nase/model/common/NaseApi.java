/*
 * Path constants appended to the service base URL; SESSION_TESTS_STATUS_PATH ends in "/" so an id
 * can follow it directly.
 */
package com.norriria.nase.model.common;

public class NaseApi {

    public static final String V1 = "/v1";

    public static final String CURRENT_VERSION = V1;

    public static final String SEPARATOR = "/";

    public static final String SESSION_PATH = "/sessions";

    public static final String STATUS_SESSION_PATH = SESSION_PATH+"/status";

    public static final String SESSION_TESTS_STATUS_PATH = SESSION_PATH+"/status/execution/";
}

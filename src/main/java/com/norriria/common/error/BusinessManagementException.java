/*
 * A PerfectoException subtype with no state of its own; its two constructors pass the message, and
 * the cause when given, straight to the parent.
 */
package com.norriria.common.error;

public class BusinessManagementException extends PerfectoException {

    public BusinessManagementException(String message) {
        super(message);
    }

    public BusinessManagementException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.zalvavel.services.common.client.hss;

/**
 * A failed HSS request or an HSS reply with an error status; the code is the one of the reply's
 * most severe description, 0 when there is none.
 */
public class HssClientDataException extends Exception {

    /**
     * Left at 0 by the constructors that take no code, so 0 also stands for no code given.
     */
    private int code;

    public HssClientDataException(String message) {
        super(message);
    }

    public HssClientDataException(String message, int code) {
        super(message);
        this.code = code;
    }

    public HssClientDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getCode() {
        return code;
    }
}

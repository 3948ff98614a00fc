package com.valreren.app.api.exception;

import java.io.IOException;

/**
 * A request failed while the device has no network connection.
 */
public class NoConnectionException extends ApiException {

    public NoConnectionException(IOException cause) {
        super(cause);
    }
}

package com.valreren.app.api.exception;

import java.io.IOException;

/**
 * The device is online but the server could not be reached or the connection broke.
 */
public class FailConnectException extends ApiException {

    public FailConnectException(IOException cause) {
        super(cause);
    }
}

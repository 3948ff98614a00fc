package com.valreren.app.api.exception;

/**
 * The server answered HTTP 401. It is thrown by the request and also posted on the bus, where
 * screens end the session.
 */
public class NotAuthorizedException extends ApiException {

    public NotAuthorizedException(String message) {
        super(message);
    }
}

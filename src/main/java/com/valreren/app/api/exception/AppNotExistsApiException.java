package com.valreren.app.api.exception;

/**
 * The server knows no app (or app config) for the name or code asked for.
 */
public class AppNotExistsApiException extends ApiException {

    public AppNotExistsApiException() {
        super();
    }
}

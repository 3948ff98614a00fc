package com.valreren.app.api.exception;

/**
 * Failure of an API task. doAction throws it and the task hands it to its listener. When
 * mustAlertUser() is true, getMessage() is a text meant for the user (sent by the server).
 */
public class ApiException extends Exception {

    private boolean mustAlertUser = false;

    public ApiException() {
        super();
    }

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, boolean mustAlertUser) {
        super(message);
        this.mustAlertUser = mustAlertUser;
    }

    public ApiException(Throwable cause) {
        super(cause);
    }

    public boolean mustAlertUser() {
        return mustAlertUser;
    }
}

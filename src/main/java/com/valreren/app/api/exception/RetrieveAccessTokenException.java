package com.valreren.app.api.exception;

/**
 * No access token could be obtained from the OAuth endpoint. When the stored user can no longer
 * get a token (expired session) it is also posted on the bus, where screens end the session.
 */
public class RetrieveAccessTokenException extends ApiException {

    public RetrieveAccessTokenException(String message, boolean mustAlertUser) {
        super(message, mustAlertUser);
    }
}

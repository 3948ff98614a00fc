package com.valreren.app.api.exception;

/**
 * The request was answered by another host: a captive ("walled garden") Wi-Fi asks for sign-on.
 */
public class ApiGardenWalletException extends ApiException {

    public ApiGardenWalletException(String message) {
        super(message);
    }
}

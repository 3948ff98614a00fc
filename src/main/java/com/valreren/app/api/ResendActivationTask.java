package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;

import java.io.IOException;

/**
 * Sends the registration e-mail again (URL_RESEND_ACTIVATION).
 */
public class ResendActivationTask extends ApiTask {
    private final String username;

    public ResendActivationTask(ApiTaskListener apiTaskListener, String username) {
        super(apiTaskListener);
        this.username = username;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_RESEND_ACTIVATION;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}

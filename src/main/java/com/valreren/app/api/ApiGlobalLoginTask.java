package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;

import java.io.IOException;

/**
 * Global (app password) login.
 */
public class ApiGlobalLoginTask extends ApiTask {
    private final String username;

    public ApiGlobalLoginTask(ApiTaskListener apiTaskListener, String username) {
        super(apiTaskListener);
        this.username = username;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_GLOBAL_LOGIN;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}

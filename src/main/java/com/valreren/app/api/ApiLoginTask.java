package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;

import java.io.IOException;

/**
 * Login with username and password (OAuth password grant).
 */
public class ApiLoginTask extends ApiTask {
    private final String username;
    private final String password;

    public ApiLoginTask(ApiTaskListener apiTaskListener, String username, String password) {
        super(apiTaskListener);
        this.username = username;
        this.password = password;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_LOGIN;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}

package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.profile.Register;

import java.io.IOException;

/**
 * Registers an attendee (URL_REGISTER).
 */
public class ApiRegisterTask extends ApiTask {
    private final Register register;

    public ApiRegisterTask(ApiTaskListener apiTaskListener, Register register) {
        super(apiTaskListener);
        this.register = register;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_REGISTER;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}

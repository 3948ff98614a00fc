package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.profile.Register;

import java.io.IOException;

/**
 * Updates the profile of the logged attendee (URL_UPDATE_PROFILE).
 */
public class ApiProfileUpdateTask extends ApiTask {
    private final Register register;

    public ApiProfileUpdateTask(ApiTaskListener apiTaskListener, Register register) {
        super(apiTaskListener);
        this.register = register;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_UPDATE_PROFILE;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}

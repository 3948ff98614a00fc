package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;

import java.io.IOException;

/**
 * Refreshes the profile of the logged attendee (URL_ATTENDEE_PROFILE).
 */
public class ApiAttendeeProfileTask extends ApiTask {

    public ApiAttendeeProfileTask(ApiTaskListener apiTaskListener) {
        super(apiTaskListener);
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_ATTENDEE_PROFILE;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}

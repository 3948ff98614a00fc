package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.activity.otherservices.OtherServiceActivity;

import java.io.IOException;

/**
 * Login through another service (LinkedIn); a LoginOtherServiceEvent follows.
 */
public class ApiLoginOtherServiceTask extends ApiTask {
    private final OtherServiceActivity.OtherService otherService;

    public ApiLoginOtherServiceTask(ApiTaskListener apiTaskListener, OtherServiceActivity.OtherService otherService) {
        super(apiTaskListener);
        this.otherService = otherService;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_LOGIN_OTHER_SERVICE;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}

package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;

import java.io.IOException;

/**
 * Registers the device's push token for an event (URL_DEVICE_REGISTER_APP_EVENT).
 */
public class ApiDeviceRegisterAppEventTask extends ApiTask {
    private final AppEvent appEvent;
    private final String deviceToken;

    public ApiDeviceRegisterAppEventTask(ApiTaskListener apiTaskListener, AppEvent appEvent, String deviceToken) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.deviceToken = deviceToken;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_DEVICE_REGISTER_APP_EVENT;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}

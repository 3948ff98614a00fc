package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;

import java.io.IOException;

/**
 * Checks the notifications of an event, or the global ones (URL_NOTIFICATION_CHECK / URL_GLOBAL_NOTIFICATION_CHECK).
 */
public class ApiCheckNotificationsTask extends ApiTask {
    private final AppEvent appEvent;

    public ApiCheckNotificationsTask(ApiTaskListener apiTaskListener, AppEvent appEvent) {
        super(apiTaskListener);
        this.appEvent = appEvent;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_CHECK_NOTIFICATION;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}

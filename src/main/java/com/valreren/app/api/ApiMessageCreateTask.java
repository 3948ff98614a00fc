package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;

import java.io.IOException;

/**
 * Starts a message thread with an attendee (URL_MESSAGE_CREATE).
 */
public class ApiMessageCreateTask extends ApiTask {
    private final AppEvent appEvent;
    private final String topic;
    private final String message;
    private final Attendee recipient;

    public ApiMessageCreateTask(ApiTaskListener apiTaskListener, AppEvent appEvent, String topic, String message, Attendee recipient) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.topic = topic;
        this.message = message;
        this.recipient = recipient;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_MESSAGE_CREATE;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}

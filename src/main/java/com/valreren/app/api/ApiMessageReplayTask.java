package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.MessageThread;

import java.io.IOException;

/**
 * Replies in a message thread (URL_MESSAGE_REPLY).
 */
public class ApiMessageReplayTask extends ApiTask {
    private final String message;
    private final MessageThread messageThread;

    public ApiMessageReplayTask(ApiTaskListener apiTaskListener, String message, MessageThread messageThread) {
        super(apiTaskListener);
        this.message = message;
        this.messageThread = messageThread;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_MESSAGE_REPLY;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}

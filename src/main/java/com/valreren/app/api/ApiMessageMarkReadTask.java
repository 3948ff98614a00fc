package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.MessageThread;

import java.io.IOException;

/**
 * Marks a message thread as read (URL_MESSAGE_MARK_READ).
 */
public class ApiMessageMarkReadTask extends ApiTask {
    private final MessageThread messageThread;

    public ApiMessageMarkReadTask(ApiTaskListener apiTaskListener, MessageThread messageThread) {
        super(apiTaskListener);
        this.messageThread = messageThread;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_MESSAGE_MARK_READ;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}

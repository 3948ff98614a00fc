package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;

import java.io.IOException;

/**
 * Lists the comment channels (threads) of an event (URL_COMMENT_CHANNELS).
 */
public class ApiCommentsChannelsTask extends ApiTask {
    private final String appEventId;

    public ApiCommentsChannelsTask(ApiTaskListener apiTaskListener, String appEventId) {
        super(apiTaskListener);
        this.appEventId = appEventId;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_COMMENT_CHANNELS;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}

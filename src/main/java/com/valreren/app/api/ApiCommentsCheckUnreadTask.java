package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;

import java.io.IOException;

/**
 * Counts the comments of an event not read since the last check (URL_COMMENT_NB_UNREAD); the
 * count is stored in the context and announced with a NewCommentsEvent.
 */
public class ApiCommentsCheckUnreadTask extends ApiTask {
    private final AppEvent appEvent;
    private final Long lastCheck;

    public ApiCommentsCheckUnreadTask(AppEvent appEvent, Long lastCheck, ApiTaskListener apiTaskListener) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.lastCheck = lastCheck;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_MESSAGE_CHECK_UNREAD;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}

package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;

import java.io.IOException;
import java.util.Date;

/**
 * Comments newer than a date; the result is a CommentListParser (URL_COMMENT_NEW_COMMENTS).
 */
public class ApiCommentsNewCommentsTask extends ApiTask {
    private final AppEvent appEvent;
    private final Date lastCheck;
    private final String threadId;

    public ApiCommentsNewCommentsTask(ApiTaskListener apiTaskListener, AppEvent appEvent, Date lastCheck, String threadId) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.lastCheck = lastCheck;
        this.threadId = threadId;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_COMMENT_NEW_COMMENTS;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}

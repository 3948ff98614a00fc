package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;

import java.io.IOException;

/**
 * One page of comments of an event, an agenda item or a thread; the result is a CommentListParser (URL_COMMENT_LIST / URL_COMMENT_LIST_AGENDA).
 */
public class ApiCommentsListTask extends ApiTask {
    private final AppEvent appEvent;
    private final Integer page;
    private final String agendaId;
    private final String threadId;

    public ApiCommentsListTask(ApiTaskListener apiTaskListener, AppEvent appEvent, Integer page, String agendaId, String threadId) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.page = page;
        this.agendaId = agendaId;
        this.threadId = threadId;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_COMMENT_LIST;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}

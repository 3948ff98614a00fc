package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;

import java.io.IOException;

/**
 * Questions of an agenda item; the result is an AgendaQuestionsParser (URL_GET_AGENDA_QUESTIONS).
 */
public class ApiGetAgendaQuestionsTask extends ApiTask {
    private final AppEvent appEvent;
    private final AgendaItem agendaItem;

    public ApiGetAgendaQuestionsTask(ApiTaskListener apiTaskListener, AppEvent appEvent, AgendaItem agendaItem) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.agendaItem = agendaItem;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_GET_AGENDA_QUESTIONS;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}

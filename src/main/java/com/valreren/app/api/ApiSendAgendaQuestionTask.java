package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Speaker;

import java.io.IOException;

/**
 * Sends a question to the speakers of an agenda item (URL_SEND_AGENDA_QUESTION).
 */
public class ApiSendAgendaQuestionTask extends ApiTask {
    private final AppEvent appEvent;
    private final AgendaItem agendaItem;
    private final Speaker receiver;
    private final String senderName;
    private final String question;

    public ApiSendAgendaQuestionTask(ApiTaskListener apiTaskListener, AppEvent appEvent, AgendaItem agendaItem, Speaker receiver, String senderName, String question) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.agendaItem = agendaItem;
        this.receiver = receiver;
        this.senderName = senderName;
        this.question = question;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_SEND_AGENDA_QUESTION;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}

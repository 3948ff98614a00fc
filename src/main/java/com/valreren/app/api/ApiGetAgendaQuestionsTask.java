/*
 * Fetches the questions of one agenda item of an event and returns an AgendaQuestionsParser that
 * has already read the raw answer body.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.AgendaQuestionsParser;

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
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        // Both ids go into the path unencoded and the event's basic data travels as parameters;
        // appEvent and agendaItem must be non-null.
        String body = token.getResource(client, token, String.format(ApiConst.URL_GET_AGENDA_QUESTIONS, appEvent.id, agendaItem.id), valrerenContext.getBasicData(appEvent));
        // The content getContent returns is dropped; the parser below reads the full body.
        getContent(body);
        AgendaQuestionsParser parser = new AgendaQuestionsParser(body);
        parser.parser();
        return parser;
    }
}

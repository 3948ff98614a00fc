/*
 * Posts an attendee's question about an agenda item. The event's basic data gets the question
 * body, the sender's full name and, when a speaker is chosen, that speaker's id. The form goes
 * with the global token to a path built from the event and agenda item ids. Nothing is stored
 * locally and the answer's content is discarded, so success shows only as the task finishing
 * without an exception.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Speaker;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.List;

/**
 * Sends a question to the speakers of an agenda item (URL_SEND_AGENDA_QUESTION): its body, the
 * sender's name and, unless it goes to all of them, the receiving speaker. The result is null.
 */
public class ApiSendAgendaQuestionTask extends ApiTask {
    private final AppEvent appEvent;
    private final AgendaItem agendaItem;
    /**
     * Null means the question is for every speaker of the item, and then no question[speaker] pair
     * is sent.
     */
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
        List<NameValuePair> data = valrerenContext.getBasicData(appEvent);
        data.add(new BasicNameValuePair("question[body]", question));
        data.add(new BasicNameValuePair("question[fullname]", senderName));
        if (receiver != null) {
            data.add(new BasicNameValuePair("question[speaker]", receiver.id));
        }
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        // Unlike the message tasks, these ids go into the path without Uri.encode, so it holds
        // them exactly as stored.
        getContent(token.postResource(client, token, String.format(ApiConst.URL_SEND_AGENDA_QUESTION, appEvent.id, agendaItem.id), data));
        return null;
    }
}

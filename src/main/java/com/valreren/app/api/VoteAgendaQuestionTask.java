/*
 * Toggles the user's vote on an agenda question. If userVotedIDs already contains the question's
 * id, doAction posts to the unvote path, otherwise to the vote path, using the global access
 * token. For example, event "e1", agenda "a2" and a question "q3" not in the list give
 * /api/e1/agenda/a2/question/q3/vote. The method does not update userVotedIDs itself.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AgendaQuestion;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class VoteAgendaQuestionTask extends ApiTask {
    private final AppEvent currentAppEvent;
    private final AgendaQuestion agendaQuestion;
    private  ArrayList<String> userVotedIDs;

    public VoteAgendaQuestionTask(ApiTaskListener apiTaskListener, AppEvent currentAppEvent, AgendaQuestion agendaQuestion, ArrayList<String> userVotedIDs) {
        super(apiTaskListener);
        this.currentAppEvent = currentAppEvent;
        this.agendaQuestion = agendaQuestion;
        this.userVotedIDs = userVotedIDs;
    }

    @Override
    protected Integer getAction() {
        return 46;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client tmpOauthClient = valrerenContext.getApiManager().getClient();
        Token tmpToken = tmpOauthClient.getGlobalAccessToken();
        List<NameValuePair> params = valrerenContext.getBasicData(null);
        String resourceFormat = userVotedIDs.contains(agendaQuestion.id)  ? "/api/%s/agenda/%s/question/%s/unvote" :"/api/%s/agenda/%s/question/%s/vote";
        // The response body is not read. The method returns null whenever the post completes
        // without throwing.
        tmpToken.postResource(tmpOauthClient,tmpToken, String.format(resourceFormat, currentAppEvent.id, agendaQuestion.agendaId, agendaQuestion.id), params);
        return null;
    }
}

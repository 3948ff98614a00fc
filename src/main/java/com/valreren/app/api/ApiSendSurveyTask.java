package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.Survey;
import com.valreren.app.model.SurveyAnswer;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.List;

/**
 * Sends the stored answers of a survey (the latest SurveyAnswer, saved by
 * SurveyManager.saveSurvey) and marks them sent: POST URL_DURVEY_FILL with "survey" (its id) and
 * "answers" (JSON of question id to value: an Integer, a map of option id to Boolean, or a
 * String), answer {"status":{"code":200}}. The result is null.
 */
public class ApiSendSurveyTask extends ApiTask {
    private final Survey survey;

    public ApiSendSurveyTask(ApiTaskListener apiTaskListener, Survey survey) {
        super(apiTaskListener);
        this.survey = survey;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_SEND_SURVEY;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        SurveyAnswer surveyAnswer = valrerenContext.getSurveyManager().getSurveyAnswer(survey);
        // The stored map also keeps answers left from other surveys (SurveyManager shares one
        // map), so only this survey's questions are sent.
        JsonObject stored = new Gson().fromJson(surveyAnswer.surveyValues, JsonObject.class);
        JsonObject answers = new JsonObject();
        for (Survey.Question question : survey.getQuestionsList()) {
            if (stored.has(question.getId())) {
                answers.add(question.getId(), stored.get(question.getId()));
            }
        }

        List<NameValuePair> data = valrerenContext.getBasicData(null);
        data.add(new BasicNameValuePair("survey", survey.id));
        data.add(new BasicNameValuePair("answers", answers.toString()));
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        getContent(token.postResource(client, token, ApiConst.URL_DURVEY_FILL, data));

        surveyAnswer.sent = true;
        valrerenContext.getDatabaseManager().getSurveyAnswerRepository().update(surveyAnswer);
        return null;
    }
}

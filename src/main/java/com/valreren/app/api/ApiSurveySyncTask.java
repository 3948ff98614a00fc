/*
 * Replaces the local surveys of one event with the server's list. The event's sync path is fetched
 * with GET and the global token. Each array element is read by Gson into parser.gson.data.Survey
 * and converted into a model Survey tied to the event id. The whole list is handed to the
 * repository's replaceAll, and the bus event comes only after that, so listeners that reload read
 * the new rows.
 */
package com.valreren.app.api;

import android.net.Uri;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.event.SurveySyncEvent;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Survey;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Syncs the surveys of an event (GET URL_SURVEY_SYNC, answer {"status":{"code":200},"content":
 * [survey, ...]} with the keys of parser.gson.data.Survey): they replace the event's stored
 * surveys, then a SurveySyncEvent is posted. The result is the list of surveys.
 */
public class ApiSurveySyncTask extends ApiTask {
    private final AppEvent appEvent;

    public ApiSurveySyncTask(ApiTaskListener apiTaskListener, AppEvent appEvent) {
        super(apiTaskListener);
        this.appEvent = appEvent;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_SYNC_SURVEY;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        // A GET, unlike the posting tasks, though the event's basic data still goes with it.
        String body = token.getResource(client, token, String.format(ApiConst.URL_SURVEY_SYNC, Uri.encode(appEvent.id)), valrerenContext.getBasicData(appEvent));

        Gson gson = new Gson();
        ArrayList<Survey> surveys = new ArrayList<>();
        // The content must be an array; an empty array gives an empty list, which is passed to
        // replaceAll unchanged.
        for (JsonElement element : getContent(body).getAsJsonArray()) {
            Survey survey = new Survey();
            survey.parseFromParse(gson.fromJson(element, com.valreren.app.parser.gson.data.Survey.class), appEvent.id);
            surveys.add(survey);
        }
        valrerenContext.getDatabaseManager().getSurveyRepository().replaceAll(appEvent.id, surveys);
        ValrerenApplication.bus.post(new SurveySyncEvent());
        return surveys;
    }
}

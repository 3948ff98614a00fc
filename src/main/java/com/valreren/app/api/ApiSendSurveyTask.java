package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.Survey;

import java.io.IOException;

/**
 * Sends the stored answers of a survey and marks them sent (URL_DURVEY_FILL).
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
        throw new UnsupportedOperationException();
    }
}

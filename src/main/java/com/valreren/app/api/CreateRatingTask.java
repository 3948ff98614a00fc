package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.base.Ratingable;

import java.io.IOException;

/**
 * Rates an item of an event (URL_RATING_CREATE).
 */
public class CreateRatingTask extends ApiTask {
    private final AppEvent appEvent;
    private final Ratingable ratingable;
    private final float rating;

    public CreateRatingTask(ApiTaskListener apiTaskListener, AppEvent appEvent, Ratingable ratingable, float rating) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.ratingable = ratingable;
        this.rating = rating;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_RATING_CREATE;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}

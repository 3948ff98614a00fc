package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;

import java.io.IOException;

/**
 * Gallery images of a section; the result is a HashMap of category name ("NA" when uncategorised) to its GalleryImagesParser.Image list (URL_GALLERY_IMAGES2).
 */
public class ApiGalleryImages2Task extends ApiTask {
    private final AppEvent appEvent;
    private final String sectionId;
    private final String categoryId;

    public ApiGalleryImages2Task(ApiTaskListener apiTaskListener, AppEvent appEvent, String sectionId, String categoryId) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.sectionId = sectionId;
        this.categoryId = categoryId;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_GALLERY_IMAGES2;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}

package com.valreren.app.api;

import android.net.Uri;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.gson.GalleryImagesParser;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Gallery images of a section (GET URL_GALLERY_IMAGES2 with the event and section ids, answer
 * GalleryImagesParser). The result is a HashMap of the images by category id, "NA" for the
 * uncategorised ones, in the order the categories first appear; GalleryActivity2 titles each
 * group from its first image's category.
 */
public class ApiGalleryImages2Task extends ApiTask {
    private final AppEvent appEvent;
    private final String sectionId;
    /**
     * Only null is passed (all categories), and the request does not use it.
     */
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
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        String path = String.format(ApiConst.URL_GALLERY_IMAGES2, Uri.encode(appEvent.id), Uri.encode(sectionId));
        String body = token.getResource(client, token, path, valrerenContext.getBasicData(appEvent));
        // getContent checks the status; the parser reads the whole answer
        getContent(body);
        GalleryImagesParser parser = new Gson().fromJson(body, GalleryImagesParser.class);

        HashMap<String, ArrayList<GalleryImagesParser.Image>> images = new LinkedHashMap<>();
        for (GalleryImagesParser.Image image : parser.content) {
            String key = image.category != null ? image.category.id : "NA";
            if (!images.containsKey(key)) {
                images.put(key, new ArrayList<GalleryImagesParser.Image>());
            }
            images.get(key).add(image);
        }
        return images;
    }
}

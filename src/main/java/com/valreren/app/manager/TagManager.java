package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.model.base.BaseDocument;

import java.util.ArrayList;

public class TagManager extends BaseManager {

    public TagManager(Context context) {
        super(context);
    }

    /**
     * Names of the tags in an item's tags JSON ([{"id", "name"}]); empty for null.
     */
    public ArrayList<String> getTagNames(final String tags) {
        return new BaseDocument() {
            @Override
            protected String getTags() {
                return tags;
            }
        }.getTagsObject();
    }
}

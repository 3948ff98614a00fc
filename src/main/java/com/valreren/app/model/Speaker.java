/*
 * Maps one speaker between the server's JSON and an ORMLite row. parseFromLinkedTreeMap copies
 * each key through BaseParser and keeps photo, social_nets and tags as JSON text. getPhotoObject
 * decodes the photo text on demand into a Photo that is reused across calls. The id and the fixed
 * type "speaker" identify the speaker for ratings.
 */
package com.valreren.app.model;

import com.valreren.app.model.base.Ratingable;
import com.valreren.app.parser.BaseParser;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A speaker of an event; nested values are kept as JSON strings. Serializable because
 * AgendaQuestion carries one in Intents.
 */
@DatabaseTable
public class Speaker implements Serializable, Ratingable {

    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String title;

    @DatabaseField
    public String company;

    @DatabaseField
    public String bio;

    @DatabaseField
    public String email;

    @DatabaseField
    public String url;

    @DatabaseField
    public String photo;

    @DatabaseField
    public String socialNets;

    @DatabaseField
    public String tags;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public String categoryId;

    @DatabaseField
    public Boolean hasRatings;

    @DatabaseField
    public String appEventId;

    /**
     * Not a column; each getPhotoObject call refills this same instance, so a reference kept from
     * an earlier call changes with it.
     */
    protected Photo photoObject = new Photo();

    /**
     * appEventId is set only when appEvent is non-null (AgendaQuestion parses its speaker without
     * one); categoryId only when a category object is present.
     */
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> speaker, AppEvent appEvent) {
        id = (String) BaseParser.getValue(speaker, "id");
        name = (String) BaseParser.getValue(speaker, "name");
        title = (String) BaseParser.getValue(speaker, "title");
        company = (String) BaseParser.getValue(speaker, "company");
        bio = (String) BaseParser.getValue(speaker, "bio");
        email = (String) BaseParser.getValue(speaker, "email");
        url = (String) BaseParser.getValue(speaker, "url");
        // Kept as JSON text; getPhotoObject decodes it.
        photo = BaseParser.getValueJson(speaker, "photo");
        socialNets = BaseParser.getValueJson(speaker, "social_nets");
        tags = BaseParser.getValueJson(speaker, "tags");
        position = BaseParser.getIntValue(speaker, "position");
        hasRatings = BaseParser.getBoolean(speaker, "has_ratings");
        if (appEvent != null) {
            appEventId = appEvent.id;
        }
        // Only the id of the nested category is kept; with no category, categoryId keeps whatever
        // value it already had.
        Object category = BaseParser.getValue(speaker, "category");
        if (category != null) {
            categoryId = (String) BaseParser.getValue(category, "id");
        }
    }

    public Photo getPhotoObject() {
        // populate clears every variant before reading, so an empty or invalid photo gives
        // all-null variants, not stale ones from an earlier call.
        photoObject.populate(photo);
        return photoObject;
    }

    @Override
    public String getRatingObjectId() {
        return id;
    }

    @Override
    public String getRatingObjectType() {
        return "speaker";
    }
}

package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A video of an event (url of the video page, e.g. YouTube).
 */
@DatabaseTable
public class Video {

    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String description;

    @DatabaseField
    public String url;

    @DatabaseField
    public String photo;

    @DatabaseField
    public String tags;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public String categoryId;

    @DatabaseField
    public String appEventId;

    /**
     * appEventId is set only when appEvent is non-null (videos nested in a generic item are parsed
     * without one); categoryId only when a category object is present.
     */
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> video, AppEvent appEvent) {
        id = (String) BaseParser.getValue(video, "id");
        name = (String) BaseParser.getValue(video, "name");
        description = (String) BaseParser.getValue(video, "description");
        url = (String) BaseParser.getValue(video, "url");
        photo = BaseParser.getValueJson(video, "photo");
        tags = BaseParser.getValueJson(video, "tags");
        position = BaseParser.getIntValue(video, "position");
        if (appEvent != null) {
            appEventId = appEvent.id;
        }
        Object category = BaseParser.getValue(video, "category");
        if (category != null) {
            categoryId = (String) BaseParser.getValue(category, "id");
        }
    }
}

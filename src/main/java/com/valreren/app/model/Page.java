/*
 * Database row for an information page, built by parseFromLinkedTreeMap from a JSON object. The
 * server id is the primary key, and categoryId and appEventId link the page to its category and
 * event.
 */
package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An information page of an event (HTML body).
 */
@DatabaseTable
public class Page {

    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String title;

    @DatabaseField
    public String body;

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
     * categoryId is set only when a category object is present.
     */
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> page, AppEvent appEvent) {
        id = (String) BaseParser.getValue(page, "id");
        title = (String) BaseParser.getValue(page, "title");
        // body is read as plain text with any HTML left inside it. photo and tags, by contrast,
        // are nested values and are kept as JSON text.
        body = (String) BaseParser.getValue(page, "body");
        photo = BaseParser.getValueJson(page, "photo");
        tags = BaseParser.getValueJson(page, "tags");
        position = BaseParser.getIntValue(page, "position");
        if (appEvent != null) {
            appEventId = appEvent.id;
        }
        // Only the id of the nested category object is stored. A page built without one keeps a
        // null categoryId.
        Object category = BaseParser.getValue(page, "category");
        if (category != null) {
            categoryId = (String) BaseParser.getValue(category, "id");
        }
    }
}

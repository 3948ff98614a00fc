/*
 * Database row for a venue map, filled from one JSON object by parseFromLinkedTreeMap in the same
 * steps as Page and Exhibitor. Scalar strings are cast directly, photo and tags are kept as JSON
 * text, and position is read as an Integer.
 */
package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A map (venue plan) of an event. Its name clashes with java.util.Map, so callers write it fully
 * qualified.
 */
@DatabaseTable
public class Map {

    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String description;

    @DatabaseField
    public String photo;

    @DatabaseField
    public String url;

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
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> map, AppEvent appEvent) {
        id = (String) BaseParser.getValue(map, "id");
        name = (String) BaseParser.getValue(map, "name");
        description = (String) BaseParser.getValue(map, "description");
        photo = BaseParser.getValueJson(map, "photo");
        url = (String) BaseParser.getValue(map, "url");
        tags = BaseParser.getValueJson(map, "tags");
        position = BaseParser.getIntValue(map, "position");
        // A null appEvent leaves appEventId as it was.
        if (appEvent != null) {
            appEventId = appEvent.id;
        }
        // Only the nested category's id is kept. Without a category, categoryId stays as it was,
        // which is null on a new object.
        Object category = BaseParser.getValue(map, "category");
        if (category != null) {
            categoryId = (String) BaseParser.getValue(category, "id");
        }
    }
}

/*
 * Database row for an exhibitor, filled field by field from one JSON object by
 * parseFromLinkedTreeMap, with the server id as primary key. Plain text values are cast to String
 * directly, while photo, social_nets, map_document and tags go through getValueJson and are kept
 * as JSON text for later decoding.
 */
package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An exhibitor of an event; nested values are kept as JSON strings.
 */
@DatabaseTable
public class Exhibitor {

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
    public String email;

    @DatabaseField
    public String stand;

    @DatabaseField
    public String socialNets;

    @DatabaseField
    public String mapDocument;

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
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> exhibitor, AppEvent appEvent) {
        id = (String) BaseParser.getValue(exhibitor, "id");
        name = (String) BaseParser.getValue(exhibitor, "name");
        description = (String) BaseParser.getValue(exhibitor, "description");
        photo = BaseParser.getValueJson(exhibitor, "photo");
        url = (String) BaseParser.getValue(exhibitor, "url");
        email = (String) BaseParser.getValue(exhibitor, "email");
        stand = (String) BaseParser.getValue(exhibitor, "stand");
        // JSON keys are snake_case while fields are camelCase, so social_nets fills socialNets and
        // map_document fills mapDocument; renaming either side needs the other changed too.
        socialNets = BaseParser.getValueJson(exhibitor, "social_nets");
        mapDocument = BaseParser.getValueJson(exhibitor, "map_document");
        tags = BaseParser.getValueJson(exhibitor, "tags");
        position = BaseParser.getIntValue(exhibitor, "position");
        // With a null appEvent, appEventId keeps its previous value, which is null on a new
        // object.
        if (appEvent != null) {
            appEventId = appEvent.id;
        }
        // category is a nested object, and only its id is stored here; its name, color and
        // position are not copied into this row.
        Object category = BaseParser.getValue(exhibitor, "category");
        if (category != null) {
            categoryId = (String) BaseParser.getValue(category, "id");
        }
    }
}

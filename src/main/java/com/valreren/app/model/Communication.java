/*
 * Database row for one communication, built by parseFromLinkedTreeMap from a JSON object. The
 * server id is the primary key, and appEventId ties the row to its event.
 */
package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A communication (news item) of an event.
 */
@DatabaseTable
public class Communication {

    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String title;

    @DatabaseField
    public String description;

    @DatabaseField
    public String photo;

    @DatabaseField
    public String url;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public String appEventId;

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> communication, AppEvent appEvent) {
        id = (String) BaseParser.getValue(communication, "id");
        title = (String) BaseParser.getValue(communication, "title");
        description = (String) BaseParser.getValue(communication, "description");
        // photo is a nested object, so it is kept as its JSON text through getValueJson instead of
        // being cast to String like the other text fields.
        photo = BaseParser.getValueJson(communication, "photo");
        url = (String) BaseParser.getValue(communication, "url");
        position = BaseParser.getIntValue(communication, "position");
        // A null appEvent leaves appEventId unchanged, which is null on a new object.
        if (appEvent != null) {
            appEventId = appEvent.id;
        }
    }
}

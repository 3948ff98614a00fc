/*
 * Database row for a category, filled from one parsed JSON object by parseFromLinkedTreeMap. The
 * string id from the server is the primary key, so saving a category again with the same id
 * targets the same row.
 */
package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A category used to group the items of a section (Speaker, AgendaItem, Document... keep its id in
 * categoryId).
 */
@DatabaseTable
public class Category {

    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String color;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public String appEventId;

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> category, AppEvent appEvent) {
        id = (String) BaseParser.getValue(category, "id");
        name = (String) BaseParser.getValue(category, "name");
        color = (String) BaseParser.getValue(category, "color");
        position = BaseParser.getIntValue(category, "position");
        // With a null appEvent, appEventId keeps its previous value, which is null on a new
        // object.
        if (appEvent != null) {
            appEventId = appEvent.id;
        }
    }
}

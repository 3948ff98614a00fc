/*
 * Content tag row filled from a parsed JSON map, with the server's string id as its primary key in
 * _id.
 */
package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A content tag of an event (sections, speakers, agenda, ... link to it through the Tag2* tables).
 */
@DatabaseTable(tableName = "tag2")
public class Tag2 {

    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String name;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date updatedAt;

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> tag, AppEvent appEvent) {
        id = (String) BaseParser.getValue(tag, "id");
        name = (String) BaseParser.getValue(tag, "name");
        // Date parsing is left to BaseParser.getDateValue; the DATE_LONG column stores the date as
        // epoch milliseconds.
        updatedAt = BaseParser.getDateValue(tag, "updated_at");
        // With no event given, appEventId keeps its previous value.
        if (appEvent != null) {
            appEventId = appEvent.id;
        }
    }
}

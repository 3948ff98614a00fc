package com.valreren.app.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * An interest attendees can search or offer for matchmaking; comes with the app config.
 */
@DatabaseTable
public class MatchItem {

    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    public Integer position;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date updatedAt;

    /**
     * updated_at is in seconds; a missing one leaves updatedAt null.
     */
    public void parseFromParse(com.valreren.app.parser.gson.data.MatchItem matchItem) {
        id = matchItem.id;
        name = matchItem.name;
        position = matchItem.position;
        updatedAt = matchItem.updated_at != null ? new Date(matchItem.updated_at * 1000L) : null;
    }
}

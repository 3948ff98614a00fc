/*
 * Plain tag row with a string primary key and getters over its three public fields.
 */
package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An attendee tag of an event (linked to attendees through TagAttendee).
 */
@DatabaseTable
public class Tag {

    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String appEventId;

    /**
     * ORMLite builds the rows it reads through this no-argument constructor, so it has to stay.
     */
    public Tag() {
    }

    /**
     * Fills every column at once.
     */
    public Tag(String id, String name, String appEventId) {
        this.id = id;
        this.name = name;
        this.appEventId = appEventId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAppEventId() {
        return appEventId;
    }
}

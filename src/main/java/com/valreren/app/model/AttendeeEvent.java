package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An attendee taking part in an event. DatabaseHelper adds the unique index
 * attendee_event_unique_key on (appEventId, attendeeId) with its own SQL, so none is declared here.
 */
@DatabaseTable
public class AttendeeEvent {

    @DatabaseField(generatedId = true, columnName = "_id")
    public Integer id;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String attendeeId;
}

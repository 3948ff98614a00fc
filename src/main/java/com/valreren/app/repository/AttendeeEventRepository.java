package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.AttendeeEvent;

/**
 * Links between attendees and the events they attend (unique on appEventId + attendeeId).
 */
public class AttendeeEventRepository extends BaseRepository<AttendeeEvent> {

    public AttendeeEventRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, AttendeeEvent.class);
    }
}

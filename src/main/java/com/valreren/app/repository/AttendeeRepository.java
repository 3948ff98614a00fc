package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Attendee;

public class AttendeeRepository extends BaseRepository<Attendee> {

    public AttendeeRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Attendee.class);
    }
}

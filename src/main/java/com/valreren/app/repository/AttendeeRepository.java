/*
 * Reads and writes attendees in the app database, scoped to one event through the AttendeeEvent
 * link table. findAllByAppEventId joins attendees to their links in raw SQL and builds each
 * Attendee from the cursor. replaceAllOfEvent drops an event's links and rebuilds them from a
 * given list inside one transaction.
 */
package com.valreren.app.repository;

import android.database.Cursor;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.AttendeeEvent;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

import java.util.ArrayList;
import java.util.List;

public class AttendeeRepository extends BaseRepository<Attendee> {

    public AttendeeRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Attendee.class);
    }

    /**
     * Attendees of the event (linked through AttendeeEvent), by name.
     */
    public List<Attendee> findAllByAppEventId(String appEventId) {
        List<Attendee> attendees = new ArrayList<>();
        // The table and column names are written as raw text here, so they must match the names
        // the ORM uses; appEventId is passed as a bound argument.
        Cursor cursor = databaseHelper.getReadableDatabase().rawQuery("SELECT attendee.* FROM attendee"
                + " JOIN attendeeevent ON attendeeevent.attendeeId = attendee._id"
                + " WHERE attendeeevent.appEventId = ? ORDER BY attendee.name", new String[]{appEventId});
        try {
            while (cursor.moveToNext()) {
                Attendee attendee = new Attendee();
                attendee.parseFromCursor(cursor);
                attendees.add(attendee);
            }
        } finally {
            // Closed in finally, so an exception in parseFromCursor still releases the cursor.
            cursor.close();
        }
        return attendees;
    }

    /**
     * Makes these the event's attendees: they are inserted or updated and become the event's only
     * AttendeeEvent links, in one transaction.
     */
    public void replaceAllOfEvent(String appEventId, List<Attendee> attendees) {
        beginTransaction();
        try {
            Dao<AttendeeEvent, ?> attendeeEventDao = databaseHelper.getDao(AttendeeEvent.class);
            DeleteBuilder<AttendeeEvent, ?> deleteBuilder = attendeeEventDao.deleteBuilder();
            // Only this event's links are deleted; attendee rows stay. An attendee left out of the
            // new list therefore remains in the attendee table, with no link to this event.
            deleteBuilder.where().eq(COLUMN_APP_EVENT_ID, appEventId);
            deleteBuilder.delete();
            for (Attendee attendee : attendees) {
                // createOrUpdate matches on the attendee's id, so an attendee already stored is
                // updated rather than duplicated.
                dao.createOrUpdate(attendee);
                AttendeeEvent attendeeEvent = new AttendeeEvent();
                attendeeEvent.appEventId = appEventId;
                attendeeEvent.attendeeId = attendee.id;
                attendeeEventDao.create(attendeeEvent);
            }
            // Reached only when every step has succeeded; an exception skips it, so endTransaction
            // also rolls back the earlier delete.
            setTransactionSuccessful();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            endTransaction();
        }
    }
}

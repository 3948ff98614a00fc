/*
 * Queries the message threads of one app event through the inherited dao: a count of the threads
 * whose isRead column is false, and the full list with the most recent updatedAt first.
 * SQLExceptions are rethrown unchecked.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.MessageThread;

import java.sql.SQLException;
import java.util.List;

public class MessageThreadRepository extends BaseRepository<MessageThread> {

    public MessageThreadRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, MessageThread.class);
    }

    /**
     * Threads of the event with unread messages.
     */
    public long countUnread(String appEventId) {
        try {
            // countOf runs a COUNT over the rows that match both conditions, so no thread objects
            // are loaded.
            return dao.queryBuilder().where().eq(COLUMN_APP_EVENT_ID, appEventId).and().eq("isRead", false).countOf();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Threads of the event, the latest updated first.
     */
    public List<MessageThread> findAllByAppEventId(String appEventId) {
        try {
            return dao.queryBuilder().orderBy("updatedAt", false).where().eq(COLUMN_APP_EVENT_ID, appEventId).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}

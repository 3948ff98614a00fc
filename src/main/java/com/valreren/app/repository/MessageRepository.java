/*
 * Reads the messages of one thread through the inherited dao, sorted ascending on createdAt; a
 * SQLException comes back as an unchecked RuntimeException.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Message;

import java.sql.SQLException;
import java.util.List;

public class MessageRepository extends BaseRepository<Message> {

    public MessageRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Message.class);
    }

    /**
     * Messages of a thread, oldest first.
     */
    public List<Message> findAllByThreadId(String threadId) {
        try {
            // orderBy is set on the builder before where(), and the sort still applies to the
            // filtered query.
            return dao.queryBuilder().orderBy("createdAt", true).where().eq("threadId", threadId).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}

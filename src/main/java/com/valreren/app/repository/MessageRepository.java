package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Message;

public class MessageRepository extends BaseRepository<Message> {

    public MessageRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Message.class);
    }
}

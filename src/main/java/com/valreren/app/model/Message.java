/*
 * Database row for one message of a thread. It holds only ids, a body and a time, and has no parse
 * method, so its fields are set directly.
 */
package com.valreren.app.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One message of a MessageThread.
 */
@DatabaseTable
public class Message {

    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String threadId;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String authorId;

    @DatabaseField
    public String body;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date createdAt;
}

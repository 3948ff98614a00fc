package com.valreren.app.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A private conversation between attendees of an event.
 */
@DatabaseTable
public class MessageThread {

    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String topic;

    /**
     * JSON of the attendees taking part in the thread.
     */
    @DatabaseField
    public String attendees;

    @DatabaseField
    public Boolean isRead;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date updatedAt;
}

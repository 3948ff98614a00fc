package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Local read state of a notification; kept apart from Notification so a new sync does not lose it.
 */
@DatabaseTable
public class NotificationStatus {

    @DatabaseField(generatedId = true, columnName = "_id")
    public Integer id;

    @DatabaseField
    public String notificationId;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public Boolean isRead;
}

/*
 * Database row for a notification, filled from one JSON object by parseFromLinkedTreeMap. Text
 * fields are cast directly, custom_data is stored as JSON text, and created_at is turned into a
 * Date by BaseParser.getDateValue.
 */
package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A notification of an event, as stored after a sync (whether it was read is in
 * NotificationStatus).
 */
@DatabaseTable
public class Notification {

    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String title;

    @DatabaseField
    public String message;

    @DatabaseField
    public String type;

    /**
     * JSON of the extra data of the notification.
     */
    @DatabaseField
    public String customData;

    /**
     * DATE_LONG makes ORMLite store the date as a long of epoch milliseconds, so the column sorts
     * numerically.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date createdAt;

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> notification, AppEvent appEvent) {
        id = (String) BaseParser.getValue(notification, "id");
        title = (String) BaseParser.getValue(notification, "title");
        message = (String) BaseParser.getValue(notification, "message");
        type = (String) BaseParser.getValue(notification, "type");
        customData = BaseParser.getValueJson(notification, "custom_data");
        createdAt = BaseParser.getDateValue(notification, "created_at");
        // With a null appEvent, the row keeps its previous appEventId, which is null on a new
        // object.
        if (appEvent != null) {
            appEventId = appEvent.id;
        }
    }
}

package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Notification;
import com.valreren.app.model.NotificationStatus;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

/**
 * Event notifications; their read state is kept apart in NotificationStatus so that a new sync of
 * the event does not lose it.
 */
public class NotificationManager extends BaseManager {

    public NotificationManager(Context context) {
        super(context);
    }

    /**
     * Notifications of the event without a NotificationStatus marking them read (badge of the
     * notifications section).
     */
    public int getNbNotificationsNotRead(AppEvent appEvent) {
        try {
            Dao<Notification, ?> notificationDao = valrerenContext.getDatabaseManager().getHelper().getDao(Notification.class);
            Dao<NotificationStatus, ?> statusDao = valrerenContext.getDatabaseManager().getHelper().getDao(NotificationStatus.class);
            QueryBuilder<NotificationStatus, ?> readIds = statusDao.queryBuilder().selectColumns("notificationId");
            readIds.where().eq("isRead", true);
            return (int) notificationDao.queryBuilder().where().eq("appEventId", appEvent.id).and().notIn("_id", readIds).countOf();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Counts, lists, stores and marks read the event notifications, taking ORMLite DAOs from the
 * database helper on each call. Read state lives in separate NotificationStatus rows keyed by
 * notification id: markAsRead adds them, isRead and both unread counts look them up, and
 * saveNotifications never touches them. Every SQLException is rethrown as a RuntimeException.
 */
package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Notification;
import com.valreren.app.model.NotificationStatus;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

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
            // Subquery of the notification ids that have a status row with isRead true; the count
            // below leaves them out with NOT IN on the notification primary key "_id".
            QueryBuilder<NotificationStatus, ?> readIds = statusDao.queryBuilder().selectColumns("notificationId");
            readIds.where().eq("isRead", true);
            // For example, an event with 5 notifications, 2 of which have a read status row,
            // counts 3.
            return (int) notificationDao.queryBuilder().where().eq("appEventId", appEvent.id).and().notIn("_id", readIds).countOf();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Notifications of an event, or the global ones (appEventId null), the newest first.
     */
    public List<Notification> getNotifications(String appEventId) {
        try {
            // Passing false to orderBy sorts createdAt descending, which puts the newest first.
            QueryBuilder<Notification, String> query = getNotificationDao().queryBuilder().orderBy("createdAt", false);
            if (appEventId != null) {
                query.where().eq("appEventId", appEventId);
            } else {
                // isNull matches the global notifications, which carry no event id.
                query.where().isNull("appEventId");
            }
            return query.query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gives the same kind of count as getNbNotificationsNotRead but works it out in memory,
     * running one status query per notification; with a null appEventId it counts the global
     * notifications.
     */
    public int getNbNotRead(String appEventId) {
        int nbNotRead = 0;
        for (Notification notification : getNotifications(appEventId)) {
            if (!isRead(notification)) {
                nbNotRead++;
            }
        }
        return nbNotRead;
    }

    /**
     * Stores the notifications the server gives: new ones added, known ones updated.
     */
    public void saveNotifications(List<Notification> notifications) {
        try {
            for (Notification notification : notifications) {
                // createOrUpdate inserts or updates by the id field, so a repeated sync does not
                // add duplicate rows; a failure stops the loop and leaves the notifications
                // already written in place.
                getNotificationDao().createOrUpdate(notification);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isRead(Notification notification) {
        try {
            return getStatusDao().queryBuilder().where().eq("notificationId", notification.id).and().eq("isRead", true).countOf() > 0;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void markAsRead(Notification notification) {
        // The early return means this method adds at most one status row per notification.
        if (isRead(notification)) {
            return;
        }
        NotificationStatus status = new NotificationStatus();
        status.notificationId = notification.id;
        // The event id is copied onto the status row alongside the notification id.
        status.appEventId = notification.appEventId;
        status.isRead = true;
        try {
            getStatusDao().create(status);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private Dao<Notification, String> getNotificationDao() throws SQLException {
        return valrerenContext.getDatabaseManager().getHelper().getDao(Notification.class);
    }

    private Dao<NotificationStatus, Integer> getStatusDao() throws SQLException {
        return valrerenContext.getDatabaseManager().getHelper().getDao(NotificationStatus.class);
    }
}

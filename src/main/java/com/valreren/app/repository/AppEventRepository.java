package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.AppEvent;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class AppEventRepository extends BaseRepository<AppEvent> {

    public AppEventRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, AppEvent.class);
    }

    /**
     * An event of the given app (the catalogue of the global database links events to their app
     * through app_id), or null.
     */
    public AppEvent findOneByAppId(String appId) {
        try {
            return dao.queryBuilder().where().eq("app_id", appId).queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public long countDownloaded() {
        try {
            return dao.queryBuilder().where().eq(AppEvent.KEY_DOWNLOADED, true).countOf();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public List<AppEvent> findDownloaded() {
        try {
            return dao.queryBuilder().where().eq(AppEvent.KEY_DOWNLOADED, true).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Inserts the event, or updates its row unless that event is downloaded (its local data is
     * kept then). Returns the event as stored.
     */
    public AppEvent storeUnlessDownloaded(AppEvent appEvent) {
        AppEvent oldEvent = findOneById(appEvent.id);
        if (oldEvent == null) {
            create(appEvent);
        } else if (!oldEvent.downloaded) {
            update(appEvent);
        } else {
            return oldEvent;
        }
        return appEvent;
    }

    /**
     * Inserts the event, or updates the row that has its id.
     */
    public void createOrUpdate(AppEvent appEvent) {
        try {
            dao.createOrUpdate(appEvent);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void deleteById(String id) {
        try {
            DeleteBuilder<AppEvent, ?> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq(COLUMN_ID, id);
            deleteBuilder.delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}

package com.valreren.app.repository;

import android.database.Cursor;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.App;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/**
 * Apps of the catalogue (global database) or the single App row of an app database. The Cursor
 * queries feed CursorAdapters: rows of the App table (its "_id" column is the one CursorAdapter
 * needs) with the columns App.getAppFromCursor reads. An app's dates are those of its events
 * (AppEvent.app_id): it runs from the earliest dateFrom to the latest dateTo.
 */
public class AppRepository extends BaseRepository<App> {

    /**
     * App rows joined to the date range of their events; "?" is now in milliseconds.
     */
    private static final String SELECT_APPS_WITH_DATES = "SELECT app.*, MIN(event.dateFrom) AS app_date_from, MAX(event.dateTo) AS app_date_to"
            + " FROM app INNER JOIN appevent event ON event.app_id = app._id GROUP BY app._id";

    public AppRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, App.class);
    }

    public App findOneByName(String name) {
        try {
            return dao.queryBuilder().where().eq("name", name).queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Apps whose title or name contains text (SQLite LIKE: any case), by title.
     */
    public List<App> findByName(String text) {
        String pattern = "%" + text + "%";
        try {
            return dao.queryBuilder().orderBy("title", true).where()
                    .like("title", new SelectArg(pattern)).or().like("name", new SelectArg(pattern)).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Apps downloaded on the device, the last opened first.
     */
    public Cursor findMyApps() {
        return databaseHelper.getReadableDatabase().rawQuery(
                "SELECT * FROM app WHERE downloaded = 1 ORDER BY last_opened DESC", null);
    }

    /**
     * Apps whose events are running now, the earliest started first.
     */
    public Cursor findCurrentApps() {
        String now = now();
        return databaseHelper.getReadableDatabase().rawQuery(SELECT_APPS_WITH_DATES
                + " HAVING app_date_from <= CAST(? AS INTEGER) AND app_date_to >= CAST(? AS INTEGER) ORDER BY app_date_from",
                new String[]{now, now});
    }

    /**
     * Apps whose events have not started yet, the soonest first.
     */
    public Cursor findCommingApps() {
        return databaseHelper.getReadableDatabase().rawQuery(SELECT_APPS_WITH_DATES
                + " HAVING app_date_from > CAST(? AS INTEGER) ORDER BY app_date_from",
                new String[]{now()});
    }

    /**
     * Apps whose events are all over, the latest finished first. The cursor is returned on its
     * first row (AppListActivity reads it in a do/while loop).
     */
    public Cursor findFinishedApps() {
        Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(SELECT_APPS_WITH_DATES
                + " HAVING app_date_to < CAST(? AS INTEGER) ORDER BY app_date_to DESC",
                new String[]{now()});
        cursor.moveToFirst();
        return cursor;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }
}

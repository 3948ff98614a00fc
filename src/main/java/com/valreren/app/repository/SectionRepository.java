package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Section;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class SectionRepository extends BaseRepository<Section> {

    public SectionRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, helperDao(databaseHelper));
    }

    /**
     * The helper's cached Section Dao.
     */
    private static Dao<Section, Integer> helperDao(DatabaseHelper databaseHelper) {
        try {
            return databaseHelper.getSectionDao();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sections of the event, by position.
     */
    public List<Section> findAllByAppEventId(String appEventId) {
        try {
            return dao.queryBuilder().orderBy("position", true).where().eq(COLUMN_APP_EVENT_ID, appEventId).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The first section of the given type in the event, or null.
     */
    public Section findOneByType(String type, String appEventId) {
        try {
            return dao.queryBuilder().where().eq("type", type).and().eq(COLUMN_APP_EVENT_ID, appEventId).queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sections of the event that are not public (they need a logged user).
     */
    public int countPrivateSections(String appEventId) {
        try {
            return (int) dao.queryBuilder().where().eq(COLUMN_APP_EVENT_ID, appEventId).and().eq("isPublic", false).countOf();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}

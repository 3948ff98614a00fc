/*
 * Keeps the surveys of one app event in the database and reads them back filtered in memory.
 * replaceAll wraps its delete and its writes in the inherited transaction calls. getAllByFilter
 * loads the event's surveys sorted by position and keeps those that pass every Filter in the map.
 */
package com.valreren.app.repository;

import com.valreren.app.filter.Filter;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Survey;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SurveyRepository extends BaseRepository<Survey> {

    public SurveyRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Survey.class);
    }

    /**
     * Makes these the event's only surveys: its other surveys are deleted, these inserted or
     * updated (with their search field), in one transaction.
     */
    public void replaceAll(String appEventId, List<Survey> surveys) {
        // Opened before the try so that the finally always closes it; setTransactionSuccessful is
        // reached only after the delete and every write have succeeded.
        beginTransaction();
        try {
            DeleteBuilder<Survey, ?> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq(COLUMN_APP_EVENT_ID, appEventId);
            deleteBuilder.delete();
            for (Survey survey : surveys) {
                // The search field is set before createOrUpdate so that the stored row carries it.
                survey.setSearchField();
                dao.createOrUpdate(survey);
            }
            setTransactionSuccessful();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            endTransaction();
        }
    }

    /**
     * Surveys of the event, by position, that every filter accepts.
     */
    public List<Survey> getAllByFilter(String appEventId, HashMap<String, Filter> filters) {
        try {
            List<Survey> result = new ArrayList<>();
            for (Survey survey : dao.queryBuilder().orderBy("position", true).where().eq(COLUMN_APP_EVENT_ID, appEventId).query()) {
                boolean accepted = true;
                for (Filter filter : filters.values()) {
                    // Once accepted is false, && stops calling the remaining filters for this
                    // survey; with an empty map the loop does nothing and every survey of the
                    // event is kept.
                    accepted = accepted && filter.accept(survey);
                }
                if (accepted) {
                    result.add(survey);
                }
            }
            return result;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}

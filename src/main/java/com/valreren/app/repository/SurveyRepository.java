package com.valreren.app.repository;

import com.valreren.app.filter.Filter;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Survey;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SurveyRepository extends BaseRepository<Survey> {

    public SurveyRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Survey.class);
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

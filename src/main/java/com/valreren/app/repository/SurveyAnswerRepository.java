/*
 * Looks up survey answers through the inherited dao. findOneBySurveyId sorts on COLUMN_ID
 * descending and takes the first row, so the answer with the highest id for that survey wins.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.SurveyAnswer;

import java.sql.SQLException;

public class SurveyAnswerRepository extends BaseRepository<SurveyAnswer> {

    public SurveyAnswerRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, SurveyAnswer.class);
    }

    /**
     * The latest stored answer of the survey, or null.
     */
    public SurveyAnswer findOneBySurveyId(String surveyId) {
        try {
            return dao.queryBuilder().orderBy(COLUMN_ID, false).where().eq("surveyId", surveyId).queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}

package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Answers the user gave to a survey, kept until (and after) they are sent.
 */
@DatabaseTable
public class SurveyAnswer {

    @DatabaseField(generatedId = true, columnName = "_id")
    public Integer id;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String surveyId;

    /**
     * JSON of the responses map (question id to value).
     */
    @DatabaseField
    public String surveyValues;

    @DatabaseField
    public Boolean sent;
}

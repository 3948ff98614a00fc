package com.valreren.app.filter;

import com.valreren.app.model.Survey;

import java.util.Date;

/**
 * Keeps the surveys that are open now: dateFrom <= now <= dateTo. A missing date leaves that side
 * open.
 */
public class SurveyInDateFilter implements Filter {

    @Override
    public boolean accept(Object item) {
        Survey survey = (Survey) item;
        Date now = new Date();
        return (survey.dateFrom == null || !survey.dateFrom.after(now))
                && (survey.dateTo == null || !survey.dateTo.before(now));
    }
}

package com.valreren.app.filter;

/**
 * Condition applied by a repository to the rows it has loaded (see
 * SurveyRepository.getAllByFilter); only the items it accepts are returned.
 */
public interface Filter {

    boolean accept(Object item);
}

/*
 * Looks up one survey by the "id" argument in the survey repository and shows its name as plain
 * text and its description as HTML.
 */
package com.valreren.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.model.Survey;
import com.valreren.app.utils.Tools;

/**
 * A survey's name and description, beside the survey list in two-pane mode.
 */
public class SurveyDetailFragment extends ValrerenDetailFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_detail, container, false);
        // The "id" argument must be set before the view is created, because the cast result is
        // used straight away.
        Survey survey = (Survey) valrerenContext.getDatabaseManager().getSurveyRepository().findOneById(getItemId());
        ((TextView) view.findViewById(R.id.title)).setText(survey.name);
        // The description is rendered through Tools.populateFromHTML, so markup in it is
        // interpreted rather than shown raw.
        Tools.populateFromHTML((TextView) view.findViewById(R.id.description), survey.description);
        return view;
    }
}

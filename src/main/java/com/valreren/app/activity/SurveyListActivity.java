/*
 * Lists surveys with day and tag filters turned off. A tap opens SurveyDetail2Activity with the
 * survey id, or fills detail-fragment arguments with the same key. Each onResume registers an
 * event listener and starts a survey sync; SurveySyncEvent then refreshes the list fragment, and
 * onStop unregisters the listener.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.adapter.DayMenuAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.event.SurveySyncEvent;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.fragment.SurveyDetailFragment;
import com.valreren.app.fragment.SurveyListFragment;
import com.valreren.app.model.Survey;
import com.squareup.otto.Subscribe;

public class SurveyListActivity extends ValrerenListActivity {

    /**
     * Kept as one field so the same object is registered and unregistered on the event bus.
     */
    private Listener listener = new Listener();

    @Override
    public boolean isDaysEnabled() {
        return false;
    }

    @Override
    public boolean isTagsEnabled() {
        return false;
    }

    @Override
    protected Fragment getListFragment() {
        return new SurveyListFragment();
    }

    @Override
    protected void initIntent(AdapterView<?> parent, View view, int position, long id) {
        // The "id" extra is what SurveyDetail2Activity reads to load the survey.
        Intent detailIntent = getDetailIntent(this, SurveyDetail2Activity.class);
        Survey survey = (Survey) parent.getAdapter().getItem(position);
        detailIntent.putExtra("id", survey.id);
        startActivity(detailIntent);
    }

    @Override
    protected void populateArguments(Bundle arguments, AdapterView<?> parent, View view, int position, long id) {
        Survey survey = (Survey) parent.getAdapter().getItem(position);
        arguments.putString("id", survey.id);
    }

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        return new SurveyDetailFragment();
    }

    @Override
    public void onTaskFinished(Integer taskCode, Object response, ApiException ex) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        register(listener);
        // The listener is registered first so the sync's completion event is not missed.
        apiTaskFragment.syncSurveys(valrerenContext.getCurrentAppEvent(), true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregister(listener);
    }

    @Override
    protected DayMenuAdapter getDaysAdapter() {
        return null;
    }

    @Override
    protected ListAdapter getTagAdapter() {
        return null;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Event subscriber that reloads the list fragment when surveys finish syncing.
     */
    public class Listener {

        @Subscribe
        public void onAttendeeSynEvent(SurveySyncEvent evt) {
            listFragment.updateList();
        }
    }
}

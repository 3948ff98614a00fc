/*
 * Inflates a ListView, attaches a private adapter and forwards taps to the hosting
 * ValrerenListActivity. It fills the rows from the survey repository for the current event. Both
 * the first load and later reloads go through updateList, which needs the adapter to exist.
 */
package com.valreren.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.filter.Filter;
import com.valreren.app.model.Survey;

import java.util.HashMap;

/**
 * The surveys of the current event; a tap is handed to the hosting ValrerenListActivity.
 */
public class SurveyListFragment extends Fragment implements ValrerenListActivity.ListFragment {

    /**
     * Taken from the singleton when the fragment object is constructed, not when its view is
     * created.
     */
    private ValrerenContext valrerenContext = ValrerenContext.getInstance();
    /**
     * Null until onCreateView runs; updateList checks it for that reason.
     */
    private SurveyListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_list, container, false);
        adapter = new SurveyListAdapter(getActivity());
        listView.setAdapter(adapter);
        // The AdapterView is passed where the activity's callback takes the list, together with
        // the tapped position and id.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ValrerenListActivity) getActivity()).onListItemClick(parent, view, position, id);
            }
        });
        // Runs after setAdapter, so the null check in updateList passes and the rows are loaded
        // before the view is returned.
        updateList();
        return listView;
    }

    /**
     * Reloads the surveys from the database (after a sync). Does nothing before the list exists:
     * the list loads them when it is created.
     */
    @Override
    public void updateList() {
        // A reload requested before onCreateView, e.g. by a sync, is skipped; the later
        // onCreateView loads the rows itself.
        if (adapter == null) {
            return;
        }
        // The map passed is empty, so no Filter is handed to the repository. getCurrentAppEvent()
        // must return an event here.
        adapter.setItems(valrerenContext.getDatabaseManager().getSurveyRepository()
                .getAllByFilter(valrerenContext.getCurrentAppEvent().id, new HashMap<String, Filter>()));
        // The ListView redraws its rows only after this notification.
        adapter.notifyDataSetChanged();
    }

    /**
     * A static nested class, so it holds no reference to the fragment; it gets its context through
     * the constructor instead.
     */
    private static class SurveyListAdapter extends BaseListAdapter {

        SurveyListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; only a new row is inflated, with attachToRoot
            // false because the ListView attaches it itself.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_survey, parent, false);
            }
            // Every item set by updateList comes from the survey repository, which makes this cast
            // hold.
            Survey survey = (Survey) getItem(position);
            ((TextView) convertView.findViewById(R.id.name)).setText(survey.name);
            return convertView;
        }
    }
}

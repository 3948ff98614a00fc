package com.valreren.app.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valreren.app.activity.base.SectionListActivity;
import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.adapter.base.BaseListAdapter;

/**
 * The list of a SectionListActivity: its rows, its empty label, and taps and long presses handed
 * to it.
 */
public class SectionListFragment extends ListFragment implements ValrerenListActivity.ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final SectionListActivity<?> activity = (SectionListActivity<?>) getActivity();
        setEmptyText(activity.getEmptyLabel());
        setListAdapter(activity.createAdapter());
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return activity.onListItemLongClick(view, parent.getAdapter().getItem(position));
            }
        });
        updateList();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        ((ValrerenListActivity) getActivity()).onListItemClick(listView, view, position, id);
    }

    /**
     * Reloads the rows; does nothing before the list exists, which loads them when it is created.
     */
    @Override
    public void updateList() {
        if (getListAdapter() != null) {
            ((SectionListActivity<?>) getActivity()).updateList((BaseListAdapter) getListAdapter());
        }
    }
}

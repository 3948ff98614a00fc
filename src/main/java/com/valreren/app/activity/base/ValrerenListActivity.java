package com.valreren.app.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.valreren.app.R;
import com.valreren.app.adapter.DayMenuAdapter;
import com.valreren.app.fragment.ValrerenDetailFragment;

import it.sephiroth.android.library.widget.HListView;

/**
 * Base of the list screens: hosts the list fragment, and on wide screens (layout with a
 * detail_fragment pane) shows the tapped item's detail fragment beside it instead of opening the
 * detail activity.
 */
public abstract class ValrerenListActivity extends ValrerenActionBarActivity {

    /**
     * Implemented by the fragment that getListFragment returns.
     */
    public interface ListFragment {
        void updateList();
    }

    protected ListFragment listFragment;
    private boolean twoPane;

    public abstract boolean isDaysEnabled();

    public abstract boolean isTagsEnabled();

    protected abstract Fragment getListFragment();

    /**
     * Item tapped on a narrow screen: open the detail activity.
     */
    protected abstract void initIntent(AdapterView<?> parent, View view, int position, long id);

    /**
     * Item tapped in two-pane mode: fill the detail fragment's arguments.
     */
    protected abstract void populateArguments(Bundle arguments, AdapterView<?> parent, View view, int position, long id);

    protected abstract ValrerenDetailFragment getDetailFragment();

    protected abstract DayMenuAdapter getDaysAdapter();

    protected abstract ListAdapter getTagAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        if (section != null) {
            setTitle(section.name);
        }
        twoPane = findViewById(R.id.detail_fragment) != null;

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.list_fragment);
        if (fragment == null) {
            fragment = getListFragment();
            fragmentManager.beginTransaction().add(R.id.list_fragment, fragment).commit();
        }
        listFragment = (ListFragment) fragment;

        if (isDaysEnabled()) {
            HListView daysMenu = (HListView) findViewById(R.id.days_menu);
            daysMenu.setVisibility(View.VISIBLE);
            daysMenu.setAdapter(getDaysAdapter());
        }
        if (isTagsEnabled()) {
            HListView tagsMenu = (HListView) findViewById(R.id.tags_menu);
            tagsMenu.setVisibility(View.VISIBLE);
            tagsMenu.setAdapter(getTagAdapter());
        }
    }

    /**
     * Called by the list fragment when one of its items is tapped.
     */
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (twoPane) {
            Bundle arguments = new Bundle();
            populateArguments(arguments, parent, view, position, id);
            ValrerenDetailFragment detailFragment = getDetailFragment();
            detailFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.detail_fragment, detailFragment).commit();
        } else {
            initIntent(parent, view, position, id);
        }
    }

    /**
     * Intent for a detail activity, carrying this screen's section on.
     */
    protected Intent getDetailIntent(Context context, Class<?> detailActivity) {
        Intent intent = new Intent(context, detailActivity);
        if (section != null) {
            intent.putExtra("section_id", section.id);
        }
        return intent;
    }
}

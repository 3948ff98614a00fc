/*
 * Wraps each event screen in a navigation drawer. onCreate builds the drawer layout, injects the
 * subclass's content and attaches or reuses the drawer fragment. The home button and back key then
 * work through that fragment's open/close state. The fragment reloads the current event's sections
 * on each resume and starts a section's screen when its row is tapped. The row of the section on
 * show is highlighted.
 */
package com.valreren.app.activity.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the event screens: puts the screen's own layout (getContentViewLayout) inside a
 * navigation drawer that lists the sections of the current event.
 */
public abstract class ValrerenDrawerActivity extends ValrerenActionBarActivity {

    /**
     * Boolean extra: false turns the drawer off, so the home button goes back. The comma is part
     * of the key, as the callers write it.
     */
    public static final String ACTIVE_DRAWER = "com.valreren.app.activity.base.ValrerenDrawerActivity,ACTIVE_DRAWER";

    /**
     * Holds the drawer state; setUp must run before isDrawerOpen or toggleDrawer, because they
     * dereference the layout it stores.
     */
    protected NavigationDrawerFragment mNavigationDrawerFragment;
    protected DrawerLayout drawerLayout;
    /**
     * Set in onCreate and used by onPostCreate and onConfigurationChanged, so those callbacks rely
     * on onCreate having run first.
     */
    private ActionBarDrawerToggle drawerToggle;

    protected abstract int getContentViewLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        // Inflated with attachToRoot true, so the subclass layout becomes a child of content_frame
        // and its views are found by findViewById on the activity.
        getLayoutInflater().inflate(getContentViewLayout(), (ViewGroup) findViewById(R.id.content_frame), true);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a recreation the fragment manager restores the fragment, so it is looked up first;
        // adding a new one each time would stack duplicate drawers.
        mNavigationDrawerFragment = (NavigationDrawerFragment) fragmentManager.findFragmentById(R.id.navigation_drawer);
        if (mNavigationDrawerFragment == null) {
            mNavigationDrawerFragment = new NavigationDrawerFragment();
            fragmentManager.beginTransaction().add(R.id.navigation_drawer, mNavigationDrawerFragment).commit();
        }
        // Runs for a reused fragment as well as a new one, since its layout references do not
        // survive recreation.
        mNavigationDrawerFragment.setUp(drawerLayout, findViewById(R.id.navigation_drawer));

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // With the drawer off, the indicator becomes the back arrow and the lock stops
        // swipe-opening. onOptionsItemSelected then passes home to the superclass.
        if (!isActiveDrawer()) {
            drawerToggle.setDrawerIndicatorEnabled(false);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after state restore, so the toggle's indicator matches whether the drawer came back
        // open or closed.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Whether the home button opens the drawer (default) instead of going back.
     */
    public boolean isActiveDrawer() {
        // Absent extra defaults to true, so only callers passing false turn the drawer off.
        return getIntent().getBooleanExtra(ACTIVE_DRAWER, true);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the drawer only when it is active; otherwise the superclass
        // handles it.
        if (isActiveDrawer() && item.getItemId() == android.R.id.home) {
            mNavigationDrawerFragment.toggleDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open drawer consumes the first back press and only closes; the next one leaves the
        // screen.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.toggleDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The drawer's list of the current event's sections; a tap opens the section's screen.
     */
    public static class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener {
        private DrawerLayout drawerLayout;
        private View drawerView;
        private SectionsAdapter adapter;

        public void setUp(DrawerLayout drawerLayout, View drawerView) {
            this.drawerLayout = drawerLayout;
            this.drawerView = drawerView;
        }

        public boolean isDrawerOpen() {
            return drawerLayout.isDrawerOpen(drawerView);
        }

        public void toggleDrawer() {
            if (isDrawerOpen()) {
                drawerLayout.closeDrawer(drawerView);
            } else {
                drawerLayout.openDrawer(drawerView);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Color.parseColor throws on a color string it cannot parse, so the theme values must
            // be valid colors.
            ListView listView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
            listView.setBackgroundColor(Color.parseColor(ColorFaker.getConfig().theme_menu_background_color));
            listView.setDivider(new ColorDrawable(Color.parseColor(ColorFaker.getConfig().theme_menu_separators_color)));
            // One pixel, as the divider drawable has no height of its own.
            listView.setDividerHeight(1);
            adapter = new SectionsAdapter(getActivity());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            return listView;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Reloaded on each resume, so section changes and the highlighted row are current when
            // the screen returns.
            adapter.setItems(getDrawerSections());
            adapter.notifyDataSetChanged();
        }

        /**
         * Sections of the current event that have a screen or leave the app (all of them in debug
         * mode).
         */
        private List<Section> getDrawerSections() {
            ValrerenContext valrerenContext = ValrerenContext.getInstance();
            List<Section> sections = new ArrayList<>();
            for (Section section : valrerenContext.getSectionManager().getAllSections()) {
                // A section without a screen of its own is listed only if it is the unload-app
                // section.
                if (valrerenContext.isDebugMode() || section.getActivityByType() != null
                        || Section.TYPE_UNLOAD_APP.equals(section.type)) {
                    sections.add(section);
                }
            }
            return sections;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The drawer is closed before the section starts, so it is not left open on this
            // screen when the user comes back.
            drawerLayout.closeDrawer(drawerView);
            Section section = (Section) adapter.getItem(position);
            ValrerenContext.getInstance().getSectionManager().startActivitySection(getActivity(), section);
        }

        private static class SectionsAdapter extends BaseListAdapter {

            SectionsAdapter(Context context) {
                super(context);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.part_drawer_menu_item, parent, false);
                }
                Section section = (Section) getItem(position);
                ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
                TextView name = (TextView) convertView.findViewById(R.id.name);

                // An icon key missing from the map falls back to the info icon instead of leaving
                // the last row's icon in a recycled view.
                if (Section.iconDrawerResources.containsKey(section.icon)) {
                    icon.setImageResource(Section.iconDrawerResources.get(section.icon));
                } else {
                    icon.setImageResource(R.drawable.ic_menu_item_drawer_info);
                }
                name.setText(section.name);
                name.setTextColor(Color.parseColor(ColorFaker.getConfig().theme_menu_text_color));

                // The row of the screen on show gets the selected colour.
                Section current = ((ValrerenActionBarActivity) context).getSection();
                // The context is the activity passed in onCreateView; ids are compared, so a
                // screen with no section highlights no row.
                if (current != null && section.id.equals(current.id)) {
                    convertView.setBackgroundColor(Color.parseColor(ColorFaker.getConfig().theme_menu_selected_color));
                } else {
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                }
                return convertView;
            }
        }
    }
}

/*
 * Renders the home dashboard for the current event: a sponsor strip, the event logo and a grid of
 * section tiles built from the dashboard sections, sorted by position and split into rows whose
 * width comes from a resource integer. Every onResume clears the render flag, registers the bus
 * listener and rebuilds the grid, and a later global layout callback sizes the tiles to the column
 * width and gives them separator and pressed-state backgrounds. Each tile's badge updater is
 * stored by section type, and the Otto listener reruns all of them when sync, comment,
 * notification or message events report new items. A notification carried by the launch intent or
 * by onNewIntent switches the current event and opens the matching messages or notifications
 * screen. Pull-to-refresh asks the context to check for updates again, and the SynCheckEvent stops
 * the spinner.
 */
package com.valreren.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.adapter.SponsorHomeListAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.event.LoadMessagesThreadEvent;
import com.valreren.app.event.NewCommentsEvent;
import com.valreren.app.event.SynCheckEvent;
import com.valreren.app.event.SynCheckNotificationEvent;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.manager.SectionManager;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.app.model.User;
import com.valreren.app.service.Notification;
import com.valreren.app.ui.widget.CustomSwipeToRefresh;
import com.valreren.app.utils.FlurryTools;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;
import com.valreren.app.utils.image.asynctask.BitmapCacheTask;
import com.squareup.otto.Subscribe;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends ValrerenDrawerActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned in renderDashBoardItems; clicking it toggles the navigation drawer.
     */
    protected ImageView logoView;
    protected GridView gridView;
    public static final String EXTRA_CATEGORY_ID = "com.valreren.app.activity.HomeActivity.CATEGORY_ID";
    /**
     * Makes the global layout listener size and decorate the tiles once per render; onResume
     * clears it and the listener sets it at the end of each callback.
     */
    private boolean isRenderDashBoard;

    public static final String SECTION_TYPE = "section_type";
    public static final String SECTION_ID = "section_id";

    ScrollView scrollView;
    CustomSwipeToRefresh swipeRefreshLayout;
    LinearLayout tableLayout;

    HListView sponsorsListView;
    /**
     * Passed to register in onResume and to unregister in onPause, so its bus handlers only run
     * while the activity is in the foreground.
     */
    HomeActivityListener homeActivityListener = new HomeActivityListener();

    /**
     * Filled on every render; put replaces by key, so when two sections share a type only the
     * later tile's updater is kept and rerun by updateBadges.
     */
    HashMap<String, Runnable> sectionsRunnable = new HashMap<>();

    public HomeActivity() {
        isRenderDashBoard = false;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_home;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        scrollView = ((ScrollView)findViewById(R.id.scrollView));
        scrollView.setBackgroundColor(Color.parseColor(ColorFaker.get_theme_icons_background_color()));

        swipeRefreshLayout = (CustomSwipeToRefresh)findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        UITools.configureSwipeRefresh(this, swipeRefreshLayout);
        // The launch intent's notification is handled first; the forced password screen, if
        // required, is started after it.
        processNotifications(getIntent());

        if (valrerenContext.isForceChangePassword()) {
            startActivity(new Intent(this, ForceChangePassword.class));
        }
    }

    /**
     * Called from onPostResume. Since && binds tighter than ||, it returns early when the user is
     * not logged in, or when the app is single-event and users attend at registration. Otherwise,
     * on the user's first open of the current event, it offers attendance if an attendees section
     * exists and the user does not attend yet, then calls setFirstOpenEvent whether or not the
     * dialog was shown.
     */
    private void checkFirstOpenEvent() {
        User user = valrerenContext.getUserManager().getUser();

        if (!valrerenContext.isMultiEvent() && valrerenContext.getApp().usersAttendToEventWhenRegistering || !user.getLogged()) {
            return;
        }

        if (valrerenContext.getCurrentAppEvent() != null && user.isFirstOpenEvent(valrerenContext.getCurrentAppEvent())) {
            if (existsAttendeeSection() && !user.isAttendEvent(valrerenContext.getCurrentAppEvent())) {
                askForAttendee();
            }
            user.setFirstOpenEvent(valrerenContext.getCurrentAppEvent());
        }
    }

    /**
     * True only when a current event exists and it has a section of type "attendees".
     */
    private boolean existsAttendeeSection() {
        AppEvent event = valrerenContext.getCurrentAppEvent();
        if (event != null) {
            return valrerenContext.getDatabaseManager().getSectionRepository().findOneByType("attendees", event.id) != null;
        } else {
            return false;
        }
    }

    /**
     * Yes sends eventAttend through apiTaskFragment, with the outcome reported to onTaskFinished;
     * No does nothing.
     */
    private void askForAttendee() {
        UITools.alertUser(HomeActivity.this, getString(R.string.ask_attend_to_event), true, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                apiTaskFragment.eventAttend(valrerenContext.getCurrentAppEvent());
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    /**
     * Runs on every onResume and leaves the screen unchanged when there is no current event.
     */
    private void renderDashBoardItems() {

        AppEvent event = valrerenContext.getCurrentAppEvent();
        SectionManager sectionManager = valrerenContext.getSectionManager();

        //Carga de la imagen del evento
        if (event == null)
            return;
        logoView = (ImageView) findViewById(R.id.logo);
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigationDrawerFragment.toggleDrawer();
            }
        });

        tableLayout = (LinearLayout) findViewById(R.id.sections_list);

        tableLayout.setBackgroundColor(Color.parseColor(ColorFaker.get_theme_icons_background_color()));

        sponsorsListView = (HListView) findViewById(R.id.sponsors_list);
        SponsorHomeListAdapter adapter = new SponsorHomeListAdapter(this);
        // Sponsors for the event come ordered or not by the event's flag; with none, the strip is
        // hidden but still receives the adapter.
        adapter.setItems(valrerenContext.getDatabaseManager().getSponsorRepository().getAllForHome(event.id, event.isShowSponsorsOrderedAtHome()));
        if(adapter.getCount()==0){
            sponsorsListView.setVisibility(View.GONE);
        }
        sponsorsListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        String url = event.appLogo;
        // The logo task is started on the thread pool only when isCached reports false.
        BitmapCacheTask cacheTask = new BitmapCacheTask(this, logoView,  url, valrerenContext.getCurrentAppEvent().id);
        if (!cacheTask.isCached())
            cacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Rows from the previous render are removed before rebuilding.
        tableLayout.removeAllViews();
        List<Section> dashBoardSections =  valrerenContext.getSectionManager().getAllDashBoardSections();
        List<Section> items = new ArrayList<>();
        // Outside debug mode, sections that getActivityByType maps to no activity are dropped; in
        // debug mode all of them are kept.
        for (Section section : dashBoardSections) {
            if (!valrerenContext.isDebugMode() && section.getActivityByType() == null)
                continue;
            items.add(section);
        }

        // Ascending by position; Collections.sort is stable, so sections with equal positions keep
        // their repository order.
        Collections.sort(items, new Comparator<Section>() {
            public int compare(Section section1, Section section2) {
                    if (section1.position < section2.position)
                        return -1;
                    if (section1.position > section2.position)
                        return 1;
                    return 0;
            }
        });

        int i = 0;
        // number of sections already placed in the current row
        int nbInRow = 0;
        // Columns per row, reused below as the divisor for the column width and for the
        // right-border test.
        int nbItems = getNbItems();


        LinearLayout linearRowLayout = null;
        for (final Section section : items) {
            i++;

            // Sections with a negative position and the "home" section get no tile, though i has
            // already counted them.
            if (section.position < 0)
                continue;

            if (section.type.equals("home")){
                continue;
            }

            if (!valrerenContext.isDebugMode() && section.getActivityByType() == null)
                continue;

            // A new row starts whenever nbInRow is zero; otherwise tiles are appended to the open
            // row.
            linearRowLayout = nbInRow == 0 ? new LinearLayout(this, null, R.attr.homeSectionRow) : linearRowLayout;
            View sectionView = getLayoutInflater().inflate(R.layout.list_item_home, null);

            final TextView badgeView = (TextView) sectionView.findViewById(R.id.badge);

            // A separate drawable is created from the badge resource's constant state for every
            // tile and then recolored with the theme badge color.
            GradientDrawable gradientDrawable = (GradientDrawable)((GradientDrawable)getResources().getDrawable(R.drawable.part_drawer_menu_item_bar_badge_background)).getConstantState().newDrawable();
            gradientDrawable.setColor(Color.parseColor(ColorFaker.PartDrawermenuItemBarBadgeBackgroundColor()));
            badgeView.setBackgroundDrawable(gradientDrawable);

            // Fixed 100dp height with wrapped width; the layout pass later replaces both with
            // sizes based on the column width.
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Tools.dpToPx(this, 100), 0);
            sectionView.setLayoutParams(linearLayoutParams);

            TextView nameView = (TextView) sectionView.findViewById(R.id.name);
            // One-word names are limited to one line, longer names to two, as counted by
            // Tools.getNumWords.
            if(Tools.getNumWords(section.name)==1){
                nameView.setMaxLines(1);
            }else{
                nameView.setMaxLines(2);
            }
            nameView.setText(section.name);
            nameView.setTextColor(Color.parseColor(ColorFaker.get_theme_icons_text_color()));

            ImageView imageView = (ImageView) sectionView.findViewById(R.id.image);

            // Known icon keys map to bundled resources; "icon_type_custom" loads iconUrl and
            // forces a 56dp square image; any other key falls back to the info icon.
            if(Section.iconResources.containsKey(section.icon)){
                imageView.setImageResource(Section.iconResources.get(section.icon));
            }else{
                if (section.icon.equals("icon_type_custom")){
                    BitmapCacheTask task = new BitmapCacheTask(this, imageView,  section.iconUrl, valrerenContext.getCurrentAppEvent().id);
                    if (!task.isCached())
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.height = Tools.dpToPx(valrerenContext.getContext(), 56);
                    layoutParams.width = Tools.dpToPx(valrerenContext.getContext(), 56);

                }else{
                    imageView.setImageResource(R.drawable.ic_menu_item_dashboard_info);
                }
            }


            // Sections with an icon URL and the colored flag are always tinted; otherwise the
            // MENU_ICON_COLORED config tints every icon except custom ones.
            if(section.hasIconUrl() && section.hasColored()){
                Tools.applyColor(imageView, Color.parseColor(ColorFaker.dashBoardMenuItemColor()));
            }else if(valrerenContext.getConfigBoolean("com.valreren.app.MENU_ICON_COLORED")){
                if (!section.icon.equals("icon_type_custom"))
                    Tools.applyColor(imageView, Color.parseColor(ColorFaker.dashBoardMenuItemColor()));
            }
            // The updater captures this tile's badge, section and event; getNbItemsPending
            // returning 3 shows "3", returning 0 hides the badge.
            sectionsRunnable.put(section.type, new Runnable() {
                @Override
                public void run() {
                    int nbMsg = sectionManager.getNbItemsPending(section, event);
                    if (nbMsg > 0) {
                        badgeView.setVisibility(View.VISIBLE);
                        badgeView.setText(String.valueOf(nbMsg));
                    } else {
                        badgeView.setVisibility(View.GONE);
                    }
                }
            });

            // Runs once now so each tile starts with a current badge; updateBadges runs it again
            // later.
            sectionsRunnable.get(section.type).run();

            sectionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    valrerenContext.getSectionManager().startActivitySection(HomeActivity.this, section);
                }
            });



            linearRowLayout.addView(sectionView);

            // A row is closed when it reaches nbItems sections or when the last sorted item has
            // been visited. i counts skipped items too, so when the final items are skipped
            // (negative position, "home" type) the last partial row is closed after the loop.
            if (++nbInRow == nbItems || i >= items.size()) {
                tableLayout.addView(linearRowLayout);
                nbInRow = 0;
                linearRowLayout = null;
            }


        }
        // Adds a last partial row that was not closed inside the loop.
        if (nbInRow > 0) {
            tableLayout.addView(linearRowLayout);
        }

        // Runs when the table has a measured width. With a width of 1080px, 20dp equal to 60px and
        // 3 columns, col_width is (1080 - 60) / 3 = 340px, and each tile's height is the larger of
        // that and home_dashboard_icon_height.
        tableLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (!isRenderDashBoard) {
                    int col_width = (tableLayout.getWidth() - Tools.dpToPx(getApplicationContext(), 20)) / nbItems;
                    // The three backgrounds are shared by all tiles and tinted with the separator
                    // color using MULTIPLY: back1 for inner tiles, backSelect1 for the right
                    // column above the last row, backSelect2 for the last row except its right
                    // column.
                    Drawable back1 = getResources().getDrawable(R.drawable.dashboard_background_type1);
                    back1.setColorFilter(Color.parseColor(ColorFaker.get_theme_icon_separator_color()), PorterDuff.Mode.MULTIPLY);
                    Drawable backSelect1 = getResources().getDrawable(R.drawable.dashboard_background_type2);
                    backSelect1.setColorFilter(Color.parseColor(ColorFaker.get_theme_icon_separator_color()), PorterDuff.Mode.MULTIPLY);
                    Drawable backSelect2 = getResources().getDrawable(R.drawable.dashboard_background_type3);
                    backSelect2.setColorFilter(Color.parseColor(ColorFaker.get_theme_icon_separator_color()), PorterDuff.Mode.MULTIPLY);

                    int nbRows = tableLayout.getChildCount();

                    for (int i = 0; i < nbRows; i++) {
                        View row = tableLayout.getChildAt(i);

                        if (row instanceof LinearLayout) {
                            int nbSections = ((LinearLayout)row).getChildCount();

                            for (int j = 0; j < nbSections; j++) {
                                View v = ((LinearLayout)row).getChildAt(j);

                                // Separator backgrounds go on the itemContainerBorder child, while
                                // the pressed-state background goes on the tile itself.
                                View view = v.findViewById(R.id.itemContainerBorder);
                                ViewGroup.LayoutParams viewParams = v.getLayoutParams();
                                int size = (int)getResources().getDimension(R.dimen.home_dashboard_icon_height) > col_width ? (int)getResources().getDimension(R.dimen.home_dashboard_icon_height) : col_width;
                                viewParams.height = size;
                                viewParams.width = col_width;

                                // isLastRow compares the row index with nbRows - 1;
                                // isOnBorderRight uses the column index, so with 3 columns j = 2
                                // is the right edge.
                                if (!isLastRow(i, nbRows)) {
                                    if(isOnBorderRight(j, nbItems)){
                                        view.setBackgroundDrawable(backSelect1);
                                    }else {
                                        view.setBackgroundDrawable(back1);
                                    }
                                }else {
                                    // the bottom-right item keeps its default background
                                    if (isOnBorderRight(j, nbItems)) {
                                        // This jumps past the rest of the loop body, so the
                                        // bottom-right tile also gets no pressed-state background.
                                        continue;
                                    }
                                    view.setBackgroundDrawable(backSelect2);
                                }

                                // StateListDrawable uses the first matching state, so the pressed
                                // entry must come before the empty catch-all set.
                                StateListDrawable unpressedDrawable = new StateListDrawable();

                                GradientDrawable nnPressedDrawable = new GradientDrawable();
                                nnPressedDrawable.setColor(Color.parseColor(ColorFaker.get_theme_icons_background_color()));

                                GradientDrawable pressedDrawable = new GradientDrawable();
                                pressedDrawable.setColor(Color.parseColor("#40d9d9d9"));

                                unpressedDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                                unpressedDrawable.addState(new int[]{}, nnPressedDrawable);

                                v.setBackground(unpressedDrawable);
                                v.setLayoutParams(viewParams);

                            }
                        }
                    }
                }

                // Set even when the block above ran, so later layout callbacks do nothing until
                // onResume clears the flag.
                isRenderDashBoard = true;

            }
        });
    }

    /**
     * Read from resources on each call, so the column count can differ by resource qualifier such
     * as screen size.
     */
    private int getNbItems() {
        return getResources().getInteger(R.integer.nb_items_dashboard);

    }

    /**
     * Nothing is inflated, so the options menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * True when pos is the last column of its row: with nbItems 3, positions 2, 5 and 8 qualify.
     */
    private boolean isOnBorderRight(int pos, int nbItems) {
       return (pos + 1) % nbItems == 0;
    }

    /**
     * The first-open check runs after resume, so the attendance dialog is shown over the resumed
     * screen.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        checkFirstOpenEvent();

    }

    /**
     * Lets a running instance react to a notification delivered by a new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processNotifications(intent);
    }

    /**
     * A notification with an eventId loads that event and makes it current; otherwise the current
     * event is set again unchanged. Type 1 opens the messages thread list with the event's
     * messages section. Type 2 opens the event's notification list only when a notifications
     * section exists, or the global list when eventId is null or empty. Other types open nothing,
     * and removeExtras is called on every path, including empty notifications.
     */
    private void processNotifications(Intent intent) {
        Notification notification = Notification.getNotificationFromIntent(intent);
        if (!notification.isEmpty()) {
            AppEvent event = valrerenContext.getCurrentAppEvent();
            if (notification.eventId != null) {
                event = (AppEvent) valrerenContext.getDatabaseManager().getAppEventRepository().findOneById(notification.eventId);
            }
            valrerenContext.setCurrentAppEvent(event);

            Intent intentNot;
            switch (notification.getItemType()) {
                case 1: // message
                    intentNot = new Intent(HomeActivity.this, MessagesThreadListActivity.class);
                    if(event!=null){
                        intentNot.putExtra(SECTION_ID, valrerenContext.getDatabaseManager().getSectionRepository().findOneByType("messages", event.id).id);
                    }
                    notification.populateIntent(intentNot);
                    startActivity(intentNot);
                    break;

                case 2: // notification
                    if (notification.eventId != null && !notification.eventId.equals("")) {
                        intentNot = new Intent(HomeActivity.this, NotificationListActivity.class);
                        Section section = valrerenContext.getDatabaseManager().getSectionRepository().findOneByType("notifications", notification.eventId);
                        if (section != null) {
                            intentNot.putExtra(SECTION_ID, section.id);
                            notification.populateIntent(intentNot);
                            startActivity(intentNot);
                        }
                    } else {
                        intentNot = new Intent(HomeActivity.this, GlobalNotificationListActivity.class);
                        intentNot.putExtra(SECTION_ID, valrerenContext.getSectionManager().getGlobalNotificationsSection().id);
                        notification.populateIntent(intentNot);
                        startActivity(intentNot);
                    }
                    break;
            }
        }
        Notification.removeExtras(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before rendering so the new grid gets its own layout pass.
        isRenderDashBoard = false;
        register(homeActivityListener);
        renderDashBoardItems();
        // The scroll view returns to the top on every resume.
        scrollView.fullScroll(View.FOCUS_UP);

        if (valrerenContext.getCurrentAppEvent() != null) {
            // The "home" page event is logged with the app id and current event id, only when an
            // event is selected.
            FlurryTools.pageLogEvent("home", new HashMap<String, String>() {{
                put("app_id", ValrerenContext.getInstance().getApp().id);
                put("app_event", valrerenContext.getCurrentAppEvent().id);
            }});
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register call in onResume.
        unregister(homeActivityListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No item is handled here; every selection goes to the superclass.
        switch (item.getItemId()) {

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException e) {
        if (e == null) {
            switch (taskId) {
                case 16: // attend event task
                    UITools.alertUser(getApplicationContext(), getString(R.string.attendee_registered_event_success), false, null, null);
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resets the update check for the current event and then starts a new one; the spinner is
        // stopped by onSynCheckEvent.
        valrerenContext.resetCheckForUpdates(valrerenContext.getCurrentAppEvent().id);
        valrerenContext.checkForUpdate();
    }

    /**
     * Otto handlers; each refreshes the badges only when its event reports a positive count or
     * unread messages.
     */
    private class HomeActivityListener {

        @Subscribe
        public void onSynCheckEvent(SynCheckEvent event) {
            // Ends the pull-to-refresh spinner started by onRefresh.
            swipeRefreshLayout.setRefreshing(false);
        }

        @Subscribe
        public void onNewCommentsEvent(NewCommentsEvent event) {
            if (event.getNbComments()>0) {
                updateBadges();
            }

        }

        @Subscribe
        public void onSynCheckNotificationEvent(SynCheckNotificationEvent event) {
            if (event.getNbNotifications() > 0) {
                updateBadges();
            }
        }

        @Subscribe
        public void onLoadMessagesThreadEvent(LoadMessagesThreadEvent event) {
            if (event.hasNotReadMessages()) {
                updateBadges();
            }
        }

    }

    /**
     * Reruns every stored updater, each querying getNbItemsPending again for its section.
     */
    private void updateBadges() {
        for (Map.Entry<String, Runnable> entry : sectionsRunnable.entrySet()) {
            entry.getValue().run();
        }
    }

    /**
     * True only for the last index; called with the row count, not the column count.
     */
    private boolean isLastRow(int pos, int nbItems) {
        return pos == nbItems - 1;
    }
}

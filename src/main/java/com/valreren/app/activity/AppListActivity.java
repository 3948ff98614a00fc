/*
 * Shows the event apps of a multi-app container as separate lists: the user's own apps, current
 * apps, upcoming apps and finished apps. The lists are read from the local app repository. A
 * retained ApiTaskFragment fetches fresh data, and its callbacks repaint the lists. Resuming the
 * screen clears any per-app state left in ValrerenContext and switches back to global mode. Opening
 * an app, or a notification that targets a downloaded app, does the reverse: it loads that app's
 * local configs and starts MainActivity with a "load_app" extra. A private container shows only
 * the user's downloaded apps, and sends the user to MainActivity when none remain.
 */
package com.valreren.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.CursorAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.BitmapBorderTransformation;
import com.valreren.app.R;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskFragmentListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.config.AppPreferences;
import com.valreren.app.application.config.PrivateAppConfig;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.User;
import com.valreren.app.service.Notification;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Date;

/**
 * Implements ApiTaskFragmentListener so the task fragment can report results through
 * onTaskFinished and can reach itself through getApiTaskFragment.
 */
public class AppListActivity extends FragmentActivity implements ApiTaskFragmentListener {

    private static final int INTERVAL = 1000 * 30; // 30 segundos

    /**
     * Process-wide singleton that holds the current app, preferences, API token and global-mode
     * flag; almost every method here reads or resets it.
     */
    private ValrerenContext valrerenContext;
    private String searchText;
    private View myAppsContainer;
    private TextView myAppsTitle;
    private HListView myAppsListView;
    private ListView myAppsPrivateListView;
    private View currentAppsContainer;
    private TextView currentTitle;
    private HListView currentAppsView;
    private TextView commingAppsTitle;
    private HListView comingAppsView;
    private View commingAppsContainer;
    private View finishedAppsContainer;
    private TextView finishedAppsTitle;
    private LinearLayout finishedAppsView;
    /**
     * Kept as a field, not a local, because onResume's offline check reads its count after
     * updateAppList has replaced it.
     */
    private Cursor finishedAppsCursor;
    private View searchButton;
    /**
     * Once set, it stays true for this activity instance, so every later onResume returns early
     * and skips the reset and reload.
     */
    private Boolean isNotificationProccessed = false;
    /**
     * Set only in onCreate's private-container branch. onResume checks it so that a private
     * container without a downloaded app does no work.
     */
    private boolean hasAppDownloaded = false;

    /**
     * Tag under which the headless task fragment is stored, so the same instance is found again
     * after the activity is recreated.
     */
    protected static final String TAG_TASK_FRAGMENT = "task_fragment";

    /**
     * Runs the API calls (apps, deviceApps, uninstallApp) and calls back onTaskFinished with a
     * task id, a result and an exception.
     */
    private ApiTaskFragment apiTaskFragment;
    private FragmentManager fm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be fetched before anything else, because the single-app and private checks below
        // depend on it.
        valrerenContext =  ValrerenContext.getInstance();
        // In single-app mode this list screen is never shown; finish and return before any layout
        // is inflated.
        if(valrerenContext.isSingleApp()){
            finish();
            return;
        }

        valrerenContext.codeOfTheDeathGlobalModeTrue();

        //Si es privado, verificamos que tenga una app descargada
        //Si no es asi, se lleva al usuario a ingresar el cóidgo
        if(valrerenContext.isContainerPrivate()) {

            valrerenContext.codeOfTheDeathGlobalModeTrue();

            //Verificicamos que tenga una app descargada
            Cursor myAppsCursor = valrerenContext.getDatabaseManager().getAppRepository().findMyApps();
            // A private container with no downloaded app has nothing to list, so the user is sent
            // to MainActivity and this activity ends before any view setup.
            if(myAppsCursor.getCount() == 0) {
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                finish();
                return;
            }else {
                hasAppDownloaded = true;
            }
        }

        getResources();
        // Copies the context's locale into the static default_locale field on every creation of
        // this screen.
        ValrerenContext.default_locale = valrerenContext.getOriginalAndGenuineAwesomeLocale();

        // The private layout holds the vertical my_apps_private list; the public one holds the
        // horizontal lists.
        if(valrerenContext.isContainerPrivate()) {
            setContentView(R.layout.activity_app_list_private);
        }else {
            setContentView(R.layout.activity_app_list);
        }

        fm = getSupportFragmentManager();
        // Reuses the fragment if one survived recreation, so a running request is neither lost nor
        // started twice; the dialog flag is only set on a new instance.
        apiTaskFragment = (ApiTaskFragment) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        if ( apiTaskFragment == null ){
            apiTaskFragment = new ApiTaskFragment();
            apiTaskFragment.setShowDialog(false);
            fm.beginTransaction().add(apiTaskFragment, TAG_TASK_FRAGMENT).commit();
        }

        myAppsContainer = findViewById(R.id.myAppsContainer);
        myAppsTitle = (TextView) findViewById(R.id.my_apps_title);
        myAppsListView = (HListView) findViewById(R.id.my_apps);
        myAppsPrivateListView = (ListView) findViewById(R.id.my_apps_private);
        // The clicked row is turned into an App only to get its id. The record handed to openApp
        // is then reloaded from the repository by that id.
        myAppsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Cursor cursor = (Cursor) ((CursorAdapter) adapterView.getAdapter()).getItem(i);
                App app = App.getAppFromCursor(cursor);
                app = (App) valrerenContext.getDatabaseManager().getAppRepository().findOneById(app.id);
                openApp(app);
            }
        });

        currentAppsContainer = findViewById(R.id.currentAppsContainer);
        currentTitle = (TextView) findViewById(R.id.current_apps_title);
        currentAppsView = (HListView) findViewById(R.id.current_apps);
        // Current and upcoming apps open their detail screen, keyed by the "id" extra, instead of
        // being loaded directly.
        currentAppsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Cursor cursor = (Cursor) ((CursorAdapter) adapterView.getAdapter()).getItem(i);
                App app = App.getAppFromCursor(cursor);
                Intent intent = new Intent(AppListActivity.this, AppDetailActivity.class);
                intent.putExtra("id", app.id);
                startActivity(intent);
            }
        });

        commingAppsContainer = findViewById(R.id.commingAppsContainer);
        commingAppsTitle = (TextView) findViewById(R.id.coming_apps_title);
        comingAppsView = (HListView) findViewById(R.id.coming_apps);
        // Same behaviour as the current-apps list: show the detail screen for the clicked app.
        comingAppsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Cursor cursor = (Cursor) ((CursorAdapter) adapterView.getAdapter()).getItem(i);
                App app = App.getAppFromCursor(cursor);
                Intent intent = new Intent(AppListActivity.this, AppDetailActivity.class);
                intent.putExtra("id", app.id);
                startActivity(intent);
            }
        });

        finishedAppsContainer = findViewById(R.id.finishedAppsContainer);
        finishedAppsTitle = (TextView) findViewById(R.id.finished_apps_title);
        finishedAppsView = (LinearLayout) findViewById(R.id.finished_apps);

        Button codeButton = (Button) findViewById(R.id.codeButton);
        // The code button may be missing from the inflated layout, so it is styled only when
        // found. Private containers relabel it with the private-code string.
        if(codeButton != null) {
            if(valrerenContext.isContainerPrivate()) {
                codeButton.setText(R.string.private_app_code);
            }
            UITools.storeButton(codeButton, this, 5, 15);
            // Horizontal padding of 15 dp and no vertical padding, converted to pixels so it
            // scales with screen density.
            codeButton.setPadding(Tools.dpToPx(this, 15), Tools.dpToPx(this, 0), Tools.dpToPx(this, 15), Tools.dpToPx(this, 0));
        }

        searchButton = findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppListActivity.this, AppSearchActivity.class);
                startActivity(intent);
            }
        });

        // Private containers have no search; public ones tint the search icon with the container's
        // button color.
        if(valrerenContext.isContainerPrivate()) {
            searchButton.setVisibility(View.GONE);
        }else {

            if (searchButton != null)
                Tools.applyColor((ImageView) searchButton, Color.parseColor(valrerenContext.getAppButtonColor()));
        }

        // Each section icon is tinted only if the current layout contains it.
        ImageView myAppsIcon = (ImageView) findViewById(R.id.event_my_apps_icon);
        if(myAppsIcon != null)
            Tools.applyColor(myAppsIcon, Color.parseColor(valrerenContext.getAppButtonColor()));

        ImageView inProgressIcon = (ImageView) findViewById(R.id.event_apps_in_progress_icon);
        if(inProgressIcon != null)
            Tools.applyColor(inProgressIcon, Color.parseColor(valrerenContext.getAppButtonColor()));


        ImageView comingIcon = (ImageView) findViewById(R.id.event_apps_coming_icon);
        if(comingIcon != null)
            Tools.applyColor(comingIcon, Color.parseColor(valrerenContext.getAppButtonColor()));


        ImageView finishedIcon = (ImageView) findViewById(R.id.event_apps_finished_icon);
        if(finishedIcon != null)
            Tools.applyColor(finishedIcon, Color.parseColor(valrerenContext.getAppButtonColor()));
    }

    /**
     * A notification tapped while this activity already exists arrives here. The new intent is
     * handled directly, because getIntent() still returns the intent that first launched the
     * activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        processNotifications(intent);
    }

    /**
     * Acts only on a non-empty notification of a valid type that targets an app present in the
     * repository and downloaded on the device. Anything else is dropped silently.
     */
    private void processNotifications(Intent intent) {
        Notification notification = Notification.getNotificationFromIntent(intent);

        if(!notification.isEmpty() && notification.hasValidType()) {

            //Si existe la notificacion significa que debemos de mostrar una notificacion al usuario

            App app = (App) valrerenContext.getDatabaseManager().getAppRepository().findOneById(notification.appId);

            //Si no exite la app, entonces no sacamos al usuario y le dejamos mas bien en el listado vacio
            //El app esta finalizado, de modo que no lanzamos ninguna notificacion solo dejamos que
            // se vaya
            if(app == null || !valrerenContext.isAppDownloaded(app.name)) {
            }else {
                // The app preferences object is reset and then put back after doResetContext, so
                // the same instance survives the context reset.
                AppPreferences currentAppPref = valrerenContext.getAppPref();
                currentAppPref.reset();
                valrerenContext.doResetContext();

                valrerenContext.getApiManager().deleteToken();
                valrerenContext.setPrivateAppConfig(new PrivateAppConfig());
                valrerenContext.resetCheckForUpdates();
                valrerenContext.setAppPref(currentAppPref);

                valrerenContext.setCurrentAppEvent(null);
                valrerenContext.setApp(null);
                //Debe ser falso porque estaremos en una app especifica , no estaremos en las apps
                valrerenContext.setGlobalMode(false);

                // Loads the target app's stored configs before MainActivity starts, then passes
                // the notification data and the app name through the intent. This activity is not
                // finished, unlike openApp.
                valrerenContext.loadLocalPrivateAppConfig(app.name);
                valrerenContext.loadLocalPublicAppConfig(app.name);
                Intent appIntent = new Intent(this, MainActivity.class);
                notification.populateIntent(appIntent);
                appIntent.putExtra("load_app", app.name);
                startActivity(appIntent);
                // Makes onResume skip its reset when the user comes back, which keeps it from
                // undoing the per-app state just set up.
                isNotificationProccessed = true;
            }
        }

        //Limpiamos la data del intent
        Notification.removeExtras(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Runs on every return to the list. It resets all per-app state to global mode, repaints from
     * local data, and then asks the API for fresh data when online.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(valrerenContext.isSingleApp()){
            finish();
            return;
        }

        // A private container that had no downloaded app at creation has already been redirected
        // and finished, so there is nothing to refresh.
        if(valrerenContext.isContainerPrivate() && !hasAppDownloaded) {
            return;
        }

        if(isNotificationProccessed)
            return;

        // When a task is still running, the reset and reload are skipped so state is not cleared
        // under an active request. The deviceApps call at the end still runs.
        if(!apiTaskFragment.isTaskRunning()) {
            //SOLO SI NO SE ESTA MOSTRANDO EL LOADER LLAMAMOS AL API
           if(!valrerenContext.isGlobalMode()) {
               // Coming back from a specific app (global mode off): the current user is saved and
               // the user manager reset before the context is cleared.
               User user = valrerenContext.getUserManager().getUser();

               valrerenContext.getUserManager().saveUser(user);

               valrerenContext.resetUserManager();
           }

            // Same clearing sequence as openApp and processNotifications: reset the preferences
            // but keep the instance, reset the context, drop the API token, clear the config, the
            // event and the app.
            final AppPreferences currentAppPref = valrerenContext.getAppPref();
            currentAppPref.reset();
            valrerenContext.doResetContext();
            //Limpiamos todo lo que se haya utilizado antes, las variables que tenenmos

            valrerenContext.getApiManager().deleteToken();
            valrerenContext.setPrivateAppConfig(new PrivateAppConfig());
            valrerenContext.resetCheckForUpdates();
            valrerenContext.setAppPref(currentAppPref);

            //Limpiamos toda la data de un evento actual si es que hubiera
            valrerenContext.setCurrentAppEvent(null);
            //Limpiamos la data del App actual si es que hubiera
            valrerenContext.setApp(null);
            // Marks the context as being in the app list and not inside an app; the user-saving
            // branch above depends on this flag next time.
            valrerenContext.setGlobalMode(true);

            // The base API URL comes from the config key and is passed to the apps request below.
            String apiUrl = valrerenContext.getConfigString("com.valreren.app.CONFIG_API_URL");

            //Con esto me aseguro que cuando estoy offline igual se repintar
            updateAppList(searchText);
            // A notification handled by updateAppList has switched the context to its app, whose
            // database must not receive the container's apps.
            if(isNotificationProccessed)
                return;
            // updateAppList has already run by this point, so the offline branch can count the
            // adapters that it has just installed.
            if(Tools.existConnection(AppListActivity.this)) {

                //Si no ha pasado el intervalo de tiempo entonces solo actualizamos la data offline
                if (valrerenContext.isTimeToUpdateApps()) {
                    // The dialog flag is raised only around the apps request, and the request runs
                    // only when the context says its throttle time has passed. The time is then
                    // refreshed so that quick resumes use local data.
                    apiTaskFragment.setShowDialog(true);
                    apiTaskFragment.apps(apiUrl);
                    valrerenContext.updateTimeToUpdateApps();
                    apiTaskFragment.setShowDialog(false);
                }
            }else {
                // Offline, the alert is shown only when every list is empty: private list, my
                // apps, current, finished and upcoming. If any section has rows, the stored data
                // is shown without a warning.
                if(
                        ((myAppsPrivateListView.getAdapter() == null || myAppsPrivateListView.getAdapter().getCount() == 0)
                        && (myAppsListView.getAdapter() == null || myAppsListView.getAdapter().getCount() == 0)
                        && currentAppsView.getAdapter().getCount() == 0)
                        &&
                        (
                                (finishedAppsCursor == null || finishedAppsCursor.getCount() == 0)
                         && comingAppsView.getAdapter().getCount() == 0)
                ) {
                    UITools.alertUser(this, getString(R.string.error_no_connection), Boolean.valueOf(true), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Retry simply runs the whole resume logic again, which shows the
                            // alert again while the device is still offline and the lists are
                            // still empty.
                            onResume();
                        }
                    }, null, "retry");
                }

            }
        }

        // Runs on every resume with a connection, even when a task is running, and never shows a
        // dialog.
        if(Tools.existConnection(AppListActivity.this)) {
            apiTaskFragment.setShowDialog(false);
            apiTaskFragment.deviceApps();
        }
    }

    /**
     * Callback from the task fragment. Only task ids 40 and 43 are handled; any other id, or a
     * call that carries an exception, leaves the screen unchanged.
     */
    @Override
    public void onTaskFinished(Integer taskId, Object o, ApiException e) {
        switch (taskId){
            case 40:
                // Id 40 repaints only when a non-null result came back without an error.
                if(e == null && o != null){
                    updateAppList(searchText);
                }
                break;
            case 43:
                if(e == null) {

                    valrerenContext.codeOfTheDeathGlobalModeTrue();

                    //Si es una actualizacion y el usaurio ya no esta motnado ninguna app,
                    //mas bien lo llevamos a la vista principal
                    if(valrerenContext.isContainerPrivate()) {
                        Cursor myAppsCursor = valrerenContext.getDatabaseManager().getAppRepository().findMyApps();
                        // After id 43, a private container that no longer has any app returns the
                        // user to MainActivity; otherwise the lists are repainted as in the public
                        // case.
                        if(myAppsCursor.getCount() == 0) {
                            Intent i = new Intent(this, MainActivity.class);
                            startActivity(i);
                            finish();
                            return;
                        }else {
                            updateAppList(searchText);
                        }
                    }else {
                        updateAppList(searchText);
                    }

                }
                break;
        }
    }



    /**
     * Rebuilds every section from fresh repository cursors. New adapters are created with flags 0,
     * so no content observer is registered; the lists change only when this method runs again.
     */
    private void updateAppList(String appname) {

        // findMyApps feeds the "my apps" section (private list or horizontal list), and
        // findCurrentApps feeds the current-apps section.
        Cursor currentAppsCursor = valrerenContext.getDatabaseManager().getAppRepository().findMyApps();
        Cursor myAppsCursor = valrerenContext.getDatabaseManager().getAppRepository().findCurrentApps();
        Cursor commingCursor = valrerenContext.getDatabaseManager().getAppRepository().findCommingApps();
        finishedAppsCursor = valrerenContext.getDatabaseManager().getAppRepository().findFinishedApps();

        ArrayList<App> finisihedApps = new ArrayList<App>();

        // The my-apps section is shown only when the user has at least one app. In a private
        // container it is hidden again below, because the private list is used there.
        if(currentAppsCursor.getCount() == 0) {
            myAppsContainer.setVisibility(View.GONE);
        }else {
            myAppsContainer.setVisibility(View.VISIBLE);
        }

        if(valrerenContext.isContainerPrivate()) {
            MyAppsPrivateAdapter privateAdapter = new MyAppsPrivateAdapter(this, currentAppsCursor, 0);
            myAppsPrivateListView.setAdapter(privateAdapter);
            myAppsContainer.setVisibility(View.GONE);
        }else {
            AppListHorizontalAdapter adaper =
                    new AppListHorizontalAdapter(this, currentAppsCursor, 0);
            myAppsListView.setAdapter(adaper);
        }


        // Private containers show none of the current, upcoming or finished sections. Adapters are
        // still set on currentAppsView and comingAppsView, so onResume's offline check can read
        // their counts without a null test.
        if(valrerenContext.isContainerPrivate() || myAppsCursor.getCount() == 0) {
            currentAppsContainer.setVisibility(View.GONE);
        }else {
            currentAppsContainer.setVisibility(View.VISIBLE);
        }

        // Current apps use the larger row layout, with organizer, dates and a top image.
        AppListHorizontalAdapter2 adapter2 = new AppListHorizontalAdapter2(this, myAppsCursor, 0);
        currentAppsView.setAdapter(adapter2);



        if(valrerenContext.isContainerPrivate() || commingCursor.getCount() == 0) {
            commingAppsContainer.setVisibility(View.GONE);
        }else {
            commingAppsContainer.setVisibility(View.VISIBLE);
        }

        // Upcoming apps share the adapter of the public my-apps list, so a downloaded upcoming app
        // also shows its delete button.
        AppListHorizontalAdapter adapter3 = new AppListHorizontalAdapter(this, commingCursor, 0);
        comingAppsView.setAdapter(adapter3);

        if(valrerenContext.isContainerPrivate() || finishedAppsCursor.getCount() == 0) {
            finishedAppsContainer.setVisibility(View.GONE);
        }else {
            finishedAppsContainer.setVisibility(View.VISIBLE);
        }

        // Finished apps are inflated into a plain LinearLayout instead of a list adapter. Old rows
        // are removed first so that repeated refreshes do not stack copies.
        finishedAppsView.removeAllViews();
        if(finishedAppsCursor.getCount() > 0) {


            // The do/while reads a row before calling moveToNext, so it relies on the repository
            // cursor already being on its first row; the count check above keeps it from running
            // on an empty cursor.
            do {
                App app = App.getAppFromCursor(finishedAppsCursor);
                final View item = getLayoutInflater().inflate(R.layout.part_detail_list_item_type_7, null);
                TextView name = (TextView) item.findViewById(R.id.name);
                TextView dates = (TextView) item.findViewById(R.id.dates);
                ImageView icon = (ImageView) item.findViewById(R.id.icon);

                name.setText(app.title);
                // One repository lookup per row for the event dates. The date text is left
                // unchanged when the app has no event record.
                AppEvent appEvent = ValrerenContext.getInstance().getDatabaseManager().getAppEventRepository().findOneByAppId(app.id);
                if(appEvent != null) {
                    dates.setText(DateHelper.formatDate2(getApplicationContext(), appEvent.dateFrom, "dd/MM/yyyy", appEvent.timezone) +
                            " - " + DateHelper.formatDate2(getBaseContext(), appEvent.dateTo, "dd/MM/yyyy", appEvent.timezone));
                }
                // The image is loaded asynchronously and scaled to fit the icon view, with a
                // border of 1 dp and 11 dp converted to pixels and a fixed border color.
                Picasso.get().load(app.horizontal_photo_url).transform(new BitmapBorderTransformation(Tools.dpToPx(getBaseContext(), 1), Tools.dpToPx(getBaseContext(),11), Color.parseColor("#C2C2C2"))).fit().into(icon);


                // Each row captures its own App, so a click opens the detail screen of the app
                // that was drawn in that row.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AppListActivity.this, AppDetailActivity.class);
                        intent.putExtra("id", app.id);
                        startActivity(intent);
                    }
                });

                finishedAppsView.addView(item);
            }while(finishedAppsCursor.moveToNext());

        }

        // Runs after every repaint, so a notification in the launching intent is handled once the
        // lists exist. This covers a notification that started the activity fresh.
        processNotifications(this.getIntent());
    }


    @Override
    public ApiTaskFragment getApiTaskFragment() {
        return apiTaskFragment;
    }

    /**
     * Takes a View parameter, the signature a layout onClick attribute needs. Unlike openApp, it
     * keeps this activity on the back stack.
     */
    public void codeActivity(View view) {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    /**
     * Minimal cursor adapter that shows only the title and icon, with a view holder cached in the
     * row's tag.
     */
    private class AppListHorizontalAdapter3 extends CursorAdapter {

        private ArrayList<App> apps;

        public AppListHorizontalAdapter3(Context context, Cursor c, int flags) {
            super(context, c, flags);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            final View item = getLayoutInflater().inflate(R.layout.part_detail_list_item_type_9, null);
            AppListAdapterViewHolder viewHolder = new AppListAdapterViewHolder();
            viewHolder.name = (TextView) item.findViewById(R.id.name);

            viewHolder.icon = (ImageView) item.findViewById(R.id.icon);

            item.setTag(viewHolder);
            return item;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // newView stores the holder in the tag, so bindView can reuse recycled rows without
            // calling findViewById again.
            AppListAdapterViewHolder holder = (AppListAdapterViewHolder) view.getTag();
            App app = App.getAppFromCursor(cursor);

            holder.name.setText(app.title);

            Picasso.get().load(app.icon).transform(new BitmapBorderTransformation(Tools.dpToPx(getBaseContext(), 1), Tools.dpToPx(getBaseContext(),11), Color.parseColor("#C2C2C2"))).fit().into(holder.icon);
        }

        private class AppListAdapterViewHolder {
            public TextView name;
            public ImageView icon;
        }
    }

    /**
     * Row adapter for the current-apps section: title, organizer, event dates, icon and a wide top
     * image.
     */
    private class AppListHorizontalAdapter2 extends CursorAdapter
    {

        private ArrayList<App> apps;

        public AppListHorizontalAdapter2(Context context, Cursor c, int flags) {
            super(context, c, flags);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            final View item = getLayoutInflater().inflate(R.layout.part_detail_list_item_type_8, null);
            AppListAdapterViewHolder viewHolder = new AppListAdapterViewHolder();
            viewHolder.name = (TextView) item.findViewById(R.id.name);

            viewHolder.organizator = (TextView) item.findViewById(R.id.organizator);

            viewHolder.dates = (TextView) item.findViewById(R.id.dates);

            viewHolder.icon = (ImageView) item.findViewById(R.id.icon);
            viewHolder.image_app_top = (ImageView) item.findViewById(R.id.image_app_top);

            item.setTag(viewHolder);
            return item;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            AppListAdapterViewHolder holder = (AppListAdapterViewHolder) view.getTag();
            App app = App.getAppFromCursor(cursor);

            holder.name.setText(app.title);

            holder.organizator.setText(app.organizer);

            // When no event exists, the dates view keeps whatever text it already has. For a
            // recycled row, this can be the previous app's dates.
            AppEvent appEvent = ValrerenContext.getInstance().getDatabaseManager().getAppEventRepository().findOneByAppId(app.id);
            if(appEvent != null) {
                holder.dates.setText(DateHelper.formatDate2(getApplicationContext(), appEvent.dateFrom, "dd/MM/yyyy", appEvent.timezone) +
                        " - " + DateHelper.formatDate2(getBaseContext(), appEvent.dateTo, "dd/MM/yyyy", appEvent.timezone));
            }

            // Two asynchronous loads per row, the icon and the horizontal photo, both with the
            // same density-scaled border.
            Picasso.get().load(app.icon).transform(new BitmapBorderTransformation(Tools.dpToPx(getBaseContext(), 1), Tools.dpToPx(getBaseContext(),11), Color.parseColor("#C2C2C2"))).fit().into(holder.icon);
            Picasso.get().load(app.horizontal_photo_url).transform(new BitmapBorderTransformation(Tools.dpToPx(getBaseContext(), 1), Tools.dpToPx(getBaseContext(),11), Color.parseColor("#C2C2C2"))).fit().into(holder.image_app_top);

        }

        private class AppListAdapterViewHolder {
            public TextView name;
            public TextView organizator;
            public TextView dates;
            public Button open;
            public Button download;
            public ImageView image_app_top;
            public ImageView icon;
        }
    }

    /**
     * Row adapter for the public my-apps list and the upcoming list. It adds a delete control that
     * appears only for apps downloaded on the device.
     */
    private class AppListHorizontalAdapter extends CursorAdapter {

        private ArrayList<App> apps;

        public AppListHorizontalAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            final View item = getLayoutInflater().inflate(R.layout.part_detail_list_item_type_6, null);
            AppListAdapterViewHolder viewHolder = new AppListAdapterViewHolder();
            viewHolder.name = (TextView) item.findViewById(R.id.name);

            viewHolder.dates = (TextView) item.findViewById(R.id.dates);

            viewHolder.icon = (ImageView) item.findViewById(R.id.icon);

            viewHolder.delete = (View) item.findViewById(R.id.deleteButton);

            item.setTag(viewHolder);
            return item;
        }


        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            AppListAdapterViewHolder holder = (AppListAdapterViewHolder) view.getTag();
            App app = App.getAppFromCursor(cursor);

            holder.name.setText(app.title);


            AppEvent appEvent = ValrerenContext.getInstance().getDatabaseManager().getAppEventRepository().findOneByAppId(app.id);
            if(appEvent != null) {
                // The dates show day, month and four-digit year at both ends, joined by " - ",
                // each converted with the event's own timezone.
                holder.dates.setText(DateHelper.formatDate2(getApplicationContext(), appEvent.dateFrom, "dd/MM/yyyy", appEvent.timezone) +
                        " - " + DateHelper.formatDate2(getBaseContext(), appEvent.dateTo, "dd/MM/yyyy", appEvent.timezone));
            }

            // The delete control is shown or hidden on every bind, because a recycled row may come
            // from an app in the other state.
            if(valrerenContext.isAppDownloaded(app.name)) {
                holder.delete.setVisibility(View.VISIBLE);
                // Acts only on finger-up, and returns true for every event, so the whole touch
                // sequence on the delete control is consumed.
                holder.delete.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            deleteApp(app);
                        }
                        return true;
                    }
                });
            }else {
                holder.delete.setVisibility(View.GONE);
            }

            Picasso.get().load(app.icon).transform(new BitmapBorderTransformation(Tools.dpToPx(getBaseContext(), 1), Tools.dpToPx(getBaseContext(),11), Color.parseColor("#C2C2C2"))).fit().into(holder.icon);
        }

        private class AppListAdapterViewHolder {
            public TextView name;
            public Button open;
            public Button download;
            public TextView dates;
            public View delete;
            public ImageView icon;
        }
    }


    /**
     * Asks for confirmation using the app title in the message. Cancel does nothing; confirm
     * starts the uninstall request with the progress dialog shown.
     */
    private void deleteApp(final App app) {
        UITools.alertUser(this, String.format(getString(R.string.apps_uninstall_confirm), app.title), Boolean.valueOf(true), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //Primero eliminamos el app
                apiTaskFragment.setShowDialog(true);
                // The request is keyed by the app's name, not its id; the screen changes only when
                // onTaskFinished receives the result.
                apiTaskFragment.uninstallApp(app.name);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
    }

    /**
     * Switches from the list into one app. It records when the app was opened, clears all per-app
     * state, loads this app's stored configs and hands over to MainActivity.
     */
    private void openApp(App app) {
        final Intent activityIntent = new Intent(this, MainActivity.class);

        // The timestamp is written to the repository before anything else, so it is stored even
        // though this activity finishes at the end.
        app.last_opened = new Date();
        valrerenContext.getDatabaseManager().getAppRepository().update(app);

        // The preference instance is reset, kept across doResetContext, and then set back on the
        // context.
        final AppPreferences currentAppPref = valrerenContext.getAppPref();
        currentAppPref.reset();
        valrerenContext.doResetContext();
        //Limpiamos todo lo que se haya utilizado antes, las variables que tenenmos

        valrerenContext.getApiManager().deleteToken();
        valrerenContext.setPrivateAppConfig(new PrivateAppConfig());
        valrerenContext.resetCheckForUpdates();
        valrerenContext.setAppPref(currentAppPref);

        //Limpiamos toda la data de un evento actual si es que hubiera
        valrerenContext.setCurrentAppEvent(null);
        //Limpiamos la data del App actual si es que hubiera
        valrerenContext.setApp(null);
        //Debe ser falso porque estaremos en una app especifica , no estaremos en las apps
        valrerenContext.setGlobalMode(false);
        // Both configs must be loaded from local storage before MainActivity starts, because
        // MainActivity receives only the app name in "load_app".
        valrerenContext.loadLocalPrivateAppConfig(app.name);
        valrerenContext.loadLocalPublicAppConfig(app.name);
        activityIntent.putExtra("load_app", app.name);
        startActivity(activityIntent);
        // Finishing removes the list from the back stack; onResume's reset brings the context back
        // to global mode when the list is opened again.
        finish();
    }

    /**
     * Vertical card adapter used only in private containers, with explicit open and delete buttons
     * on each row instead of row clicks.
     */
    private class MyAppsPrivateAdapter extends CursorAdapter {

        private ArrayList<App> apps;

        public MyAppsPrivateAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);

        }


        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {

            final View item = getLayoutInflater().inflate(R.layout.part_detail_list_item_my_apps_private, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) item.findViewById(R.id.name);
            viewHolder.organizator = (TextView) item.findViewById(R.id.organizator);
            viewHolder.dates = (TextView) item.findViewById(R.id.dates);
            viewHolder.icon = (ImageView) item.findViewById(R.id.icon);
            viewHolder.image_app_top = (ImageView) item.findViewById(R.id.image_app_top);
            viewHolder.open = (Button) item.findViewById(R.id.open);
            viewHolder.delete = (Button) item.findViewById(R.id.delete);
            item.setTag(viewHolder);

            return item;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();

            final App app = App.getAppFromCursor(cursor);
            holder.name.setText(app.title);
            holder.organizator.setText(app.organizer);

            AppEvent appEvent = ValrerenContext.getInstance().getDatabaseManager().getAppEventRepository().findOneByAppId(app.id);
            if(appEvent != null) {
                // Uses a two-digit year, unlike the public lists, and colors the dates with the
                // container's button color.
                holder.dates.setText(DateHelper.formatDate2(getApplicationContext(), appEvent.dateFrom, "dd/MM/yy", appEvent.timezone) +
                        " - " + DateHelper.formatDate2(getBaseContext(), appEvent.dateTo, "dd/MM/yy", appEvent.timezone));
                holder.dates.setTextColor(Color.parseColor(valrerenContext.getAppButtonColor()));
            }
            Picasso.get().load(app.icon).transform(new BitmapBorderTransformation(Tools.dpToPx(getBaseContext(), 1), Tools.dpToPx(getBaseContext(),11), Color.parseColor("#C2C2C2"))).fit().into(holder.icon);
            Picasso.get().load(app.horizontal_photo_url).transform(new BitmapBorderTransformation(Tools.dpToPx(getBaseContext(), 1), Tools.dpToPx(getBaseContext(),11), Color.parseColor("#C2C2C2"))).fit().into(holder.image_app_top);
            // Button styling is applied on every bind; the numeric arguments are passed to UITools
            // as they stand.
            UITools.storeButton(holder.open, context, 6, 5);
            holder.open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reloads the app from the repository by id before opening, the same as a row
                    // click in the public my-apps list.
                    openApp((App) valrerenContext.getDatabaseManager().getAppRepository().findOneById(app.id));
                }
            });

            // Delete uses the inverse button style and the same confirmation flow as the public
            // delete control.
            UITools.storeButtonInverse(holder.delete, context, 6, 5);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteApp(app);
                }
            });
        }


        private class ViewHolder {
            public TextView name;
            public TextView organizator;
            public ImageView image_app_top;
            public Button open;
            public Button delete;
            public TextView dates;
            public ImageView icon;
        }
    }
}

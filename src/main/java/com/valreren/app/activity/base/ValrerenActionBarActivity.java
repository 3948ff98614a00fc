/*
 * Base activity for the app's screens. In onCreate it applies theme colours and the action bar,
 * reuses or adds a headless ApiTaskFragment and FlurryFragment by tag, and works out which Section
 * the screen belongs to. The analytics session runs from onStart to onPause, and event-bus
 * registration from onResume to onPause. API results come back through onTaskFinished, which turns
 * connection and captive-wifi failures into alerts and hands everything else to the
 * processTaskFinish hooks. The inner ValrerenListener reacts to bus events only while the activity
 * is resumed. The base context is wrapped with the configured default locale before any resource
 * is read.
 */
package com.valreren.app.activity.base;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valreren.app.R;
import com.valreren.app.activity.AppPasswordActivity;
import com.valreren.app.activity.EventUpdateActivity;
import com.valreren.app.activity.SplashActivity;
import com.valreren.app.api.ApiLoadMessagesThreadTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.exception.ApiGardenWalletException;
import com.valreren.app.api.exception.FailConnectException;
import com.valreren.app.api.exception.NotAuthorizedException;
import com.valreren.app.api.exception.RetrieveAccessTokenException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskFragmentListener;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.MainThreadBus;
import com.valreren.app.backgroundtask.manager.ManagerTask;
import com.valreren.app.backgroundtask.manager.task.BaseTask;
import com.valreren.app.event.CheckWallGardenEvent;
import com.valreren.app.event.FailApiConnectEvent;
import com.valreren.app.event.GlobalPasswordChangeEvent;
import com.valreren.app.event.NoConnectionEvent;
import com.valreren.app.event.NotificationEvent;
import com.valreren.app.event.ReconnectionConnectionEvent;
import com.valreren.app.event.SynAppConfigEvent;
import com.valreren.app.event.SynAppEventEvent;
import com.valreren.app.event.SynCheckEvent;
import com.valreren.app.fragment.flurry.FlurryFragment;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.Section;
import com.valreren.app.utils.Bootstrap;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;
import com.flurry.android.FlurryAgent;
import com.squareup.otto.Subscribe;

import java.util.Locale;

/**
 * Subclasses must say whether the action bar shows the up arrow, and they may override the
 * task-result hooks and getFakeSectionActive.
 */
public abstract class ValrerenActionBarActivity extends AppCompatActivity implements ApiTaskFragmentListener {
    public static final String FROM_SECTION = "from_section";
    protected static final String TAG_TASK_FRAGMENT = "task_fragment";
    private static final String TAG_FLURRY_FRAGMENT = "TAG_FLURRY_FRAGMENT";
    /**
     * The context singleton is read at construction, so managerTask below comes from the same
     * instance.
     */
    protected ValrerenContext valrerenContext = ValrerenContext.getInstance();
    protected ActionBar actionBar;
    protected ValrerenListener valrerenListener = new ValrerenListener();
    protected ManagerTask managerTask = valrerenContext.getManagerTask();
    /**
     * Starts as true and is overwritten by the result of Bootstrap.init at the end of onCreate.
     */
    protected Boolean grantedAccess = true;
    /**
     * Looked up by tag before it is created, so a recreated activity reuses the fragment the
     * FragmentManager already holds instead of adding a second one.
     */
    public ApiTaskFragment apiTaskFragment;
    /**
     * Stays null when no section matches the "section_id" extra, or when getFakeSectionActive
     * returns null.
     */
    protected Section section;
    protected FlurryFragment flurryFragment;

    @Override
    protected void onStart() {
        super.onStart();
        // A single-app build reads the key from the private app config, and any other build reads
        // it from the context; a session starts only for a non-null, non-empty key.
        String flurryKey;
        if (valrerenContext.isSingleApp()) {
            flurryKey = valrerenContext.getPrivateAppConfig().getFlurryApiKey();
        } else {
            flurryKey = valrerenContext.getFlurryKey();
        }

        if (flurryKey != null && flurryKey.length() > 0) {
            FlurryAgent.onStartSession(this, flurryKey);
            FlurryAgent.setLogEnabled(valrerenContext.isDebugMode());
        }

        FlurryAgent.setLogEnabled(valrerenContext.isDebugMode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = this.getSupportActionBar();
        setTitle(getTitle());

        // Color.parseColor throws IllegalArgumentException if a configured colour string cannot be
        // parsed, so both colour values must be valid colour strings.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorFaker.getConfig().theme_ui_color)));
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorFaker.action_bar_background_color())));

        // The device registration call runs on every onCreate, including each recreation after a
        // rotation.
        valrerenContext.getGcmManager().registerDevice();

        actionBar.setDisplayHomeAsUpEnabled(isDisplayHomeAsUpEnabled());

        FragmentManager fragmentManager = getSupportFragmentManager();
        apiTaskFragment = (ApiTaskFragment) fragmentManager.findFragmentByTag(TAG_TASK_FRAGMENT);
        if (apiTaskFragment == null) {
            apiTaskFragment = new ApiTaskFragment();
            fragmentManager.beginTransaction().add(apiTaskFragment, TAG_TASK_FRAGMENT).commit();
        }

        // With a current app event, every section is scanned against the "section_id" extra. If
        // more than one section matches, the last one wins. A missing extra matches nothing,
        // because equals(null) is false.
        if (valrerenContext.getCurrentAppEvent() != null) {
            for (Section section : valrerenContext.getSectionManager().getAllSections()) {
                if (section.id.equals(getIntent().getStringExtra("section_id"))) {
                    this.section = section;
                }
            }
        } else {
            // Without a current app event, the section comes from the subclass hook, which is null
            // by default.
            this.section = getFakeSectionActive();
        }


        flurryFragment = (FlurryFragment) fragmentManager.findFragmentByTag(TAG_FLURRY_FRAGMENT);
        if (flurryFragment == null) {
            flurryFragment = new FlurryFragment();
            fragmentManager.beginTransaction().add(flurryFragment, TAG_FLURRY_FRAGMENT).commit();
        }

        // Runs last, after both fragments have been queued, and its result decides grantedAccess.
        this.grantedAccess = Bootstrap.init(this);
    }

    protected Section getFakeSectionActive() {
        return null;
    }

    public Section getSection() {
        return section;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here and unregistration in onPause mean bus events reach this activity only
        // while it is in the foreground.
        register(valrerenListener);
        ValrerenApplication.activityResumed();
        valrerenContext.initBackgroundService();
        if (valrerenContext.isDebugMode()) {
            // Running the task once draws the debug bar immediately. The task then reposts itself
            // every second until onPause removes it.
            mGlobalProgressBarHandlerTask.run();
        }
        checkForUpdate();
        // A forced logout clears its flag first, so the next resume does not repeat it. It then
        // deletes the user, the token, the message threads and the messages, and deletes app
        // events only in multi-event mode. Splash is started with clear-task and new-task flags,
        // which drops the whole back stack; the EXIT extra goes with it.
        if (valrerenContext.forzeLogout()) {
            valrerenContext.forzeLogout(false);
            valrerenContext.getUserManager().deleteUser();
            valrerenContext.getApiManager().deleteToken();
            valrerenContext.getDatabaseManager().getMessageThreadRepository().deleteAll();
            if(valrerenContext.isMultiEvent()){
                valrerenContext.getDatabaseManager().getAppEventRepository().deleteAll();
                valrerenContext.setCurrentAppEvent(null);
            }
            valrerenContext.getDatabaseManager().getMessageRepository().deleteAll();
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }
    }

    private void checkForUpdate() {
        valrerenContext.checkForUpdate();
     }

    @Override
    protected void onPause() {
        super.onPause();
        unregister(valrerenListener);
        ValrerenApplication.activityPaused();
        // Ends the analytics session opened in onStart.
        FlurryAgent.onEndSession(this);
        if (valrerenContext.isDebugMode()) {
            // Stops the self-reposting debug task so it does not keep firing while paused.
            mGlobalProgressBarHandler.removeCallbacks(mGlobalProgressBarHandlerTask);
        }
    }

    protected void register(Object object) {
        getBus().register(object);
    }

    /**
     * All activities share one application-wide bus, so every listener registered here must be
     * unregistered again.
     */
    private MainThreadBus getBus() {
        return ValrerenApplication.bus;
    }

    protected void unregister(Object object) {
        getBus().unregister(object);
    }

    @Override
    public ApiTaskFragment getApiTaskFragment() {
        return apiTaskFragment;
    }

    /**
     * Only updates the menu item to offer the opposite action and does not change any stored
     * favourite. An item that is not a favourite shows "add" with the not-important icon, and a
     * favourite shows "remove" with the important icon.
     */
    protected void toogleFavourite(MenuItem menuItem, String id, String type) {
        boolean favourited = valrerenContext.getFavouriteManager().isFavourite(type, id);
        if (!favourited) {
            menuItem.setTitle(R.string.favorite_add);
            menuItem.setIcon(R.drawable.ic_action_not_important);
        } else {
            menuItem.setTitle(R.string.favorite_remove);
            menuItem.setIcon(R.drawable.ic_action_important);
        }
    }

    protected abstract boolean isDisplayHomeAsUpEnabled();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts as back unless this is a drawer activity whose drawer is active. In
        // that case the item falls through to super, so the drawer logic can handle it.
        if (!(this instanceof ValrerenDrawerActivity) || !((ValrerenDrawerActivity) this).isActiveDrawer()) {
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns null when the FROM_SECTION extra is absent; otherwise it loads the section with that
     * id from the repository.
     */
    protected Section getSectionFrom() {
        String sectionId = this.getIntent().getStringExtra(FROM_SECTION);
        if (sectionId != null) {
            return (Section) valrerenContext.getDatabaseManager().getSectionRepository().findOneById(sectionId);
        }
        return null;
    }

    /**
     * On no connection it shows the no-connection alert and returns false, so callers can skip
     * network work.
     */
    public boolean existsConnectionOrAlertUser() {
        if (!Tools.existConnection(this)) {
            UITools.alertUser(this, getString(R.string.error_no_connection), true, null, null);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException apiException) {
        // Every error is logged first. FailConnectException always gives the connecting-error
        // alert. Otherwise, with a connection, ApiGardenWalletException gives the captive-wifi
        // alert and any other exception reaches processTaskFinishError. Without a connection, only
        // the no-connection alert is shown and the subclass hook is not called. For example, a
        // NotAuthorizedException while online ends in processTaskFinishError.
        if (apiException != null) {
            Tools.logErrorMessage(apiException.getClass().toString() + " - " + apiException.getMessage());
            // Administramos las principales casuisticas que podrian pasar.
            if (apiException instanceof FailConnectException) {
                UITools.alertUser(this, getString(R.string.error_connecting), true, null, null);
            } else {
                if (Tools.existConnection(this)) {
                    if (apiException instanceof ApiGardenWalletException) {
                        UITools.alertUser(this, getString(R.string.captive_wifi_error), true, null, null);
                    } else {
                        processTaskFinishError(taskId, result, apiException);
                    }
                } else {
                    UITools.alertUser(this, getString(R.string.error_no_connection), true, null, null);
                }
            }
        } else {
            processTaskFinish(taskId, result);
        }
    }

    /**
     * Empty default, so an unhandled API error does nothing beyond the log line above.
     */
    protected void processTaskFinishError(Integer taskId, Object arg, ApiException apiException) {

    }

    /**
     * Empty default, called only when the task finished without an exception.
     */
    protected void processTaskFinish(Integer taskId, Object result) {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced before the activity reads any resources, so strings and
        // layouts load in the configured locale.
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    /**
     * With no configured locale the context is returned unchanged. Otherwise the JVM default
     * locale is also set, and the API level picks between the two update paths.
     */
    private Context updateBaseContextLocale(Context context) {
        Locale locale = ValrerenContext.default_locale;
        if (locale == null) {
            return context;
        }

        Locale.setDefault(locale);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        } else {
            return updateResourcesLocaleLegacy(context, locale);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    /**
     * Bus subscriber owned by the activity. Its handlers run UI code against the outer activity.
     */
    public class ValrerenListener {
        /**
         * Keeps a second update dialog from stacking when several version-change checks arrive.
         * The positive button, the negative button and cancel all reset it.
         */
        Boolean showEventUpdateDialog = false;

        @Subscribe
        public void onSessionExpired(RetrieveAccessTokenException e) {
            // An access-token failure and a not-authorized error both end in the same
            // session-expired handling.
            Tools.sessionExpired(valrerenContext, ValrerenActionBarActivity.this);
        }

        @Subscribe
        public void onNotAuthorize(NotAuthorizedException e) {
            Tools.sessionExpired(valrerenContext, ValrerenActionBarActivity.this);
        }

        @Subscribe
        public void onSynCheckEvent(SynCheckEvent event) {
            if (event.versionChange() && !showEventUpdateDialog) {
                showEventUpdateDialog = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(ValrerenActionBarActivity.this);
                builder.setMessage(ValrerenActionBarActivity.this.getString(R.string.sync_update_message));
                builder.setPositiveButton(ValrerenActionBarActivity.this.getString(R.string.update_event), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ValrerenActionBarActivity.this, EventUpdateActivity.class);
                        // Passes the current section id so the update screen knows where the user
                        // came from.
                        if (section != null) {
                            intent.putExtra(FROM_SECTION, section.id);
                        }
                        ValrerenActionBarActivity.this.startActivity(intent);
                        showEventUpdateDialog = false;
                    }
                });
                builder.setNegativeButton(ValrerenActionBarActivity.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showEventUpdateDialog = false;
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        showEventUpdateDialog = false;
                    }
                });
                builder.show();
            }
        }

        @Subscribe
        public void onSynAppConfigEvent(SynAppConfigEvent event) {
            Tools.debugMessage(ValrerenActionBarActivity.this, "app config updated");
        }

        @Subscribe
        public void onSyncAppEventEvent(SynAppEventEvent event) {
            Tools.debugMessage(ValrerenActionBarActivity.this, String.format("se ha sincronizado el evento %s", event.getEvent().id));
        }

        @Subscribe
        public void onNotificationEvent(NotificationEvent event) {
            // The toast is always shown. Message threads are reloaded in the background only for a
            // logged-in user when the app allows messages.
            Toast.makeText(ValrerenActionBarActivity.this, event.getNotification().message, Toast.LENGTH_LONG).show();
            if (valrerenContext.getUserManager().getUser().getLogged() && valrerenContext.getApp().allowMessages) {
                managerTask.addTask(new ApiLoadMessagesThreadTask(null));
                managerTask.launch();
            }
        }

        @Subscribe
        public void onFailApiConnectEvent(FailApiConnectEvent event) {
            Tools.debugErrorMessage(ValrerenActionBarActivity.this, event.getPublicMessage());
        }

        @Subscribe
        public void onCheckWallGardenEvent(CheckWallGardenEvent event) {
            // Layouts without the info container get no banner, and the event is ignored.
            // Otherwise the banner shows the captive-wifi message with a dismiss button.
            final View viewContainer = ValrerenActionBarActivity.this.findViewById(R.id.system_info_container);
            if (viewContainer != null) {
                viewContainer.setVisibility(View.VISIBLE);
                ((TextView) viewContainer.findViewById(R.id.message)).setText(R.string.captive_wifi_error);
                viewContainer.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewContainer.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Subscribe
        public void onNoConecctionEvent(NoConnectionEvent event) {
            // Same banner as the captive-wifi case, but its text comes from the event.
            final View viewContainer = ValrerenActionBarActivity.this.findViewById(R.id.system_info_container);
            if (viewContainer != null) {
                viewContainer.setVisibility(View.VISIBLE);
                ((TextView) viewContainer.findViewById(R.id.message)).setText(event.getMessage());
                viewContainer.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewContainer.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Subscribe
        public void onReconnectionConecctionEvent(ReconnectionConnectionEvent event) {
            // A reconnection hides any banner shown by the two handlers above.
            final View viewContainer = ValrerenActionBarActivity.this.findViewById(R.id.system_info_container);
            if(viewContainer!=null){
                viewContainer.setVisibility(View.GONE);
            }
        }

        @Subscribe
        public void onGlobalPasswordChangeEvent(GlobalPasswordChangeEvent event){
            Intent intent = new Intent(ValrerenActionBarActivity.this.getApplicationContext(), AppPasswordActivity.class);
            // CLEAR_TOP brings back an existing password screen in this task instead of stacking
            // another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ValrerenActionBarActivity.this.startActivity(intent);
        }
    }

    /*
      DEBUG
    */
    Handler mGlobalProgressBarHandler = new Handler();
    /**
     * Reposts itself every 1000 ms, so the debug bar refreshes once a second while resumed.
     */
    Runnable mGlobalProgressBarHandlerTask = new Runnable() {
        @Override
        public void run() {
            showGlobalTasks();
            mGlobalProgressBarHandler.postDelayed(mGlobalProgressBarHandlerTask, 1000);
        }
    };

    /**
     * Layouts without the container are skipped. With a running task, the bar shows its progress
     * and its name plus elapsed seconds, so a task named Sync at 12 seconds reads "Sync (12s)".
     * With no task running, the bar is hidden.
     */
    private void showGlobalTasks() {
        View globalProgressBarContainer = findViewById(R.id.globalProgressBarContainer);
        if (globalProgressBarContainer != null) {
            ProgressBar progressBar = (ProgressBar) globalProgressBarContainer.findViewById(R.id.globalProgressBar);
            TextView progressBarText = (TextView) globalProgressBarContainer.findViewById(R.id.globalProgressBarText);

            BaseTask baseTask = managerTask.getRunningTask();
            if (baseTask != null) {
                globalProgressBarContainer.setVisibility(View.VISIBLE);
                progressBar.setProgress(baseTask.getProgress());
                progressBarText.setText(baseTask.getTaskName() + String.format(" (%ss)", baseTask.currentTimeSeconds()));
            } else {
                globalProgressBarContainer.setVisibility(View.GONE);
            }
        }
    }
}

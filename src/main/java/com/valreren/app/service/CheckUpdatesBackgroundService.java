/*
 * Runs a self-rescheduling Runnable on a Handler and a connectivity BroadcastReceiver for as long
 * as the service lives. onCreate registers the receiver and onStartCommand arms or re-arms the
 * timer. onDestroy undoes both and clears the ValrerenContext init flag so the service can be
 * started again.
 */
package com.valreren.app.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.event.NoConnectionEvent;
import com.valreren.app.event.ReconnectionConnectionEvent;
import com.valreren.app.utils.Tools;

/**
 * Started once per process (ValrerenContext.initBackgroundService). While a screen of the app is
 * visible it asks, every minute, for the event update check, which runs at most once every five
 * minutes per event (ValrerenContext.checkForUpdate). It also tells the screens when the
 * connection is lost or back (NoConnectionEvent, ReconnectionConnectionEvent).
 */
public class CheckUpdatesBackgroundService extends Service {

    private static final long CHECK_INTERVAL = 60000;

    private final Handler handler = new Handler();
    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            if (ValrerenApplication.isActivityVisible()) {
                ValrerenContext.getInstance(CheckUpdatesBackgroundService.this).checkForUpdate();
            }
            // Rescheduled whether or not a screen is visible, so the loop keeps ticking while the
            // app is hidden and only the check is skipped.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Tools.existConnection(context)) {
                ValrerenApplication.bus.post(new ReconnectionConnectionEvent());
            } else {
                ValrerenApplication.bus.post(new NoConnectionEvent(getString(R.string.error_no_connection)));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first leaves a single pending run when the service is started again; the first
        // check comes one interval after the start, not at once.
        handler.removeCallbacks(checkTask);
        handler.postDelayed(checkTask, CHECK_INTERVAL);
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and re-arms the timer.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkTask);
        unregisterReceiver(connectivityReceiver);
        ValrerenContext.setBackgroundServiceInit(false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.valreren.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;

/**
 * Started once per process (ValrerenContext.initBackgroundService). While a screen of the app is
 * visible it asks, every minute, for the event update check, which runs at most once every five
 * minutes per event (ValrerenContext.checkForUpdate).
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
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(checkTask);
        handler.postDelayed(checkTask, CHECK_INTERVAL);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkTask);
        ValrerenContext.setBackgroundServiceInit(false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

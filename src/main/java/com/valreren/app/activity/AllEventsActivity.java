package com.valreren.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.AppEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The events of a multi-event app, as the server lists them. Picking one downloads it when it is
 * not downloaded yet, then opens its dashboard.
 */
public class AllEventsActivity extends ValrerenDrawerActivity {

    private final List<AppEvent> events = new ArrayList<AppEvent>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppEvent event = events.get(position);
                if (event.downloaded) {
                    openEvent(AllEventsActivity.this, event);
                } else if (existsConnectionOrAlertUser()) {
                    apiTaskFragment.sync(event);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadEvents();
    }

    /**
     * Asks the server for the app's events; they are shown when the task finishes.
     */
    protected void loadEvents() {
        if (existsConnectionOrAlertUser()) {
            apiTaskFragment.syncEvents();
        }
    }

    protected void showEvents(List<AppEvent> newEvents) {
        events.clear();
        events.addAll(newEvents);
        adapter.clear();
        for (AppEvent event : events) {
            adapter.add(event.name);
        }
    }

    /**
     * Makes the downloaded event the current one and opens its dashboard in a new task, finishing
     * the activity. Also used by the screens that download an event after a code or a login.
     */
    static void openEvent(Activity activity, AppEvent event) {
        ValrerenContext.getInstance().setCurrentAppEvent(event);
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Registers the device to the event just installed when the app has several events, then
     * opens it (openEvent).
     */
    static void openInstalledEvent(ValrerenActionBarActivity activity, AppEvent event) {
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        if (valrerenContext.isMultiEvent()) {
            activity.getApiTaskFragment().registerAppEvent(event, valrerenContext.getGcmManager().getToken());
        }
        openEvent(activity, event);
    }

    @Override
    protected void processTaskFinish(Integer taskId, Object result) {
        if (taskId == ApiTaskFragment.ACTION_SYNC_EVENT) {
            showEvents((List<AppEvent>) result);
        } else if (taskId == ApiTaskFragment.ACTION_SYNC) {
            openInstalledEvent(this, (AppEvent) result);
        }
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_events;
    }
}

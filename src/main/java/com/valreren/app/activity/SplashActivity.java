/*
 * Shows the app's cached splash image. When resumed with an installed configuration, it waits
 * about one second on an AsyncTask and then routes onward. Multi-event apps go to
 * MyEventsActivity, AllEventsActivity or EnterCodeEventActivity, and single apps go to
 * HomeActivity in a fresh task. Notification extras from the launching intent are passed along,
 * and a successful action 0 from the task fragment also triggers routing.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.valreren.app.R;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskFragmentListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.config.AppPreferences;
import com.valreren.app.manager.UserManager;
import com.valreren.app.service.Notification;

public class SplashActivity extends FragmentActivity implements ApiTaskFragmentListener  {

	ImageView splash;
	ValrerenContext valrerenContext = ValrerenContext.getInstance();
	
	protected static final String TAG_TASK_FRAGMENT = "task_fragment";
	protected ApiTaskFragment apiTaskFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
        splash = (ImageView)findViewById(R.id.splash);
		if (splash != null) {
			// The image is set only when an app with a splash value is loaded; otherwise the
			// layout's own image stays.
			if (valrerenContext.getApp() != null && valrerenContext.getApp().splash != null) {
				splash.setImageBitmap(valrerenContext.getPhotoManager().getBitMapCache(valrerenContext.getApp().splash, null));
			} 
		}
		
		FragmentManager fm = getSupportFragmentManager();
		apiTaskFragment = (ApiTaskFragment) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        // If there is no existing ApiTaskFragment, create a new one and add it.
        if (apiTaskFragment == null) {
        	apiTaskFragment = new ApiTaskFragment();
        	apiTaskFragment.setShowDialog(false);
            fm.beginTransaction().add(apiTaskFragment, TAG_TASK_FRAGMENT).commit();
        }  
	}
	
	private void launchApp() {
		Intent intent;
		// Downloaded events take priority. Otherwise the CNF_ASK_FOR_EVENT_CODE_ON_LAUNCH flag
		// chooses between the event list and code entry.
		if (valrerenContext.isMultiEvent()) {
			if (valrerenContext.getAppEventManager().hasEventsDownloaded()) {
				intent = new Intent(this, MyEventsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				if (!valrerenContext.getConfigBoolean("com.valreren.app.CNF_ASK_FOR_EVENT_CODE_ON_LAUNCH")){
					intent = new Intent(this, AllEventsActivity.class);				
				} else {
					intent = new Intent(this, EnterCodeEventActivity.class);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		} else {

			UserManager userManager = valrerenContext.getUserManager();
			Boolean privateApp = valrerenContext.getApp().privateApp;
			userManager.getUser();
			
			intent = new Intent(this,HomeActivity.class);
			// NEW_TASK with CLEAR_TASK empties the existing task, so Back from HomeActivity cannot
			// return to the splash or to MainActivity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			
		}
		
		Notification notification = Notification.getNotificationFromIntent(getIntent());
		if (!notification.isEmpty()) {
			notification.populateIntent(intent);
		}

		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		
		AppPreferences appPref = valrerenContext.getAppPref();
		if (appPref.config.installed) {
			// A missing databaseVersion is set to 38, the same value MainActivity writes, and
			// saved.
			if (appPref.config.databaseVersion == null) {
				appPref.config.databaseVersion = 38;
				appPref.save();
			}
			// The one-second sleep runs off the main thread, and launchApp runs on the UI thread
			// in onPostExecute. onPostResume runs on every resume, so each resume starts a new
			// delay.
			new AsyncTask() {
        		@Override
				protected Object doInBackground(Object... arg0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
        			return null;
        		}
        		@Override
        		protected void onPostExecute(Object result){
        			super.onPostExecute(result);
        			launchApp();
        		};
			}.execute();
		}

	}

	@Override
	public void onTaskFinished(Integer apiAction, Object result,
			ApiException exception) {
		// Routing happens only on a successful action 0; other actions and all errors are ignored.
		if (exception == null && apiAction.intValue() == 0) {
			launchApp();
		}
	}

	@Override
	public ApiTaskFragment getApiTaskFragment() {
		return apiTaskFragment;
	}
}

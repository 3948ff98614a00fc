/*
 * Decides where startup goes. An installed configuration leads to SplashActivity. An app name from
 * the "load_app" extra or the LOAD_APP_NAME config leads to opening or downloading that app, and
 * with neither a code-entry screen is shown. Network calls go through a retained ApiTaskFragment,
 * and their results come back to onTaskFinished keyed by a numeric action. Every successful config
 * load marks the preferences installed and then calls startSplash. While the activity is
 * registered on the Otto bus, session-expired and not-authorized events end the session through
 * Tools.sessionExpired.
 */
package com.valreren.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.api.ApiAppConfigTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.exception.AppNotExistsApiException;
import com.valreren.app.api.exception.NotAuthorizedException;
import com.valreren.app.api.exception.RetrieveAccessTokenException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskFragmentListener;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.config.AppPreferences;
import com.valreren.app.application.config.PrivateAppConfig;
import com.valreren.app.backgroundtask.manager.ManagerTask;
import com.valreren.app.model.App;
import com.valreren.app.service.Notification;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;
import com.squareup.otto.Subscribe;

public class MainActivity extends FragmentActivity implements ApiTaskFragmentListener {

	/**
	 * The tag lets onCreate find the same task fragment again after the activity is recreated, so
	 * a running request is not started twice.
	 */
	protected static final String TAG_TASK_FRAGMENT = "task_fragment";
	private ApiTaskFragment apiTaskFragment;
	private ValrerenContext valrerenContext;
	private ManagerTask managerTask;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ValrerenApplication application = (ValrerenApplication) getApplication();
		valrerenContext = ValrerenContext.getInstance();
		
		managerTask = valrerenContext.getManagerTask(); 
		AppPreferences appPref = valrerenContext.getAppPref();
		
		FragmentManager fm = getSupportFragmentManager();
		// A found fragment keeps its in-flight request and its current dialog setting; only a
		// newly created one starts with dialogs off.
		apiTaskFragment = (ApiTaskFragment) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        // If there is no existing ApiTaskFragment, create a new one and add it.
        if (apiTaskFragment == null) {
        	apiTaskFragment = new ApiTaskFragment();
        	apiTaskFragment.setShowDialog(false);
            fm.beginTransaction().add(apiTaskFragment, TAG_TASK_FRAGMENT).commit();
        }
		
		if (appPref.config.installed) {
				
			// An app name passed in the intent wins over the stored private config and forces that
			// app's config to be loaded again.
			String appName = getIntent().getStringExtra("load_app");
			if (appName != null){
				valrerenContext.codeOfTheDeathGlobalModeFalse(appName);
				doOpenApp(null, appName);
			} else {
				
				PrivateAppConfig privateConfig = appPref.config.privateConfig;
				valrerenContext.setPrivateAppConfig(privateConfig);
				startSplash();
			}
					

		} else {

			String appName = getIntent().getStringExtra("load_app");
			// The intent extra has priority, and the configured LOAD_APP_NAME is used only when
			// there is no extra and the config is not empty. Example: extra null and config "x"
			// gives appName "x"; extra null and config "" leaves appName null, which shows the
			// code-entry screen.
			if (appName != null ||  valrerenContext.getConfigString("com.valreren.app.LOAD_APP_NAME").equals("")) {
			} else {
				appName = valrerenContext.getConfigString("com.valreren.app.LOAD_APP_NAME") ;
			}
			
			if (appName != null) {
				
				valrerenContext.codeOfTheDeathGlobalModeTrue();
				// A downloaded app skips the download, and its cached splash bitmap is shown while
				// the config request runs.
				if (valrerenContext.isAppDownloaded(appName)) {
					valrerenContext.codeOfTheDeathGlobalModeFalse(appName);
					doOpenApp(null, appName);
					setContentView(R.layout.activity_splash);
					
					ImageView splash = (ImageView)findViewById(R.id.splash);
					splash.setImageBitmap(valrerenContext.getPhotoManager().getBitMapCache(valrerenContext.getApp().splash, null));
				} else {
					// Descargamos la App
					apiTaskFragment.downloadApp(appName);
					// Only single-app builds set a layout in this branch, which is why the view
					// lookups after the branches are all null-checked.
					if (valrerenContext.isSingleApp()) {
						setContentView(R.layout.activity_splash);
						
						ImageView splash = (ImageView)findViewById(R.id.splash);
						splash.setImageResource(R.drawable.splash_app);
						apiTaskFragment.setShowDialog(true);
						apiTaskFragment.setProgressDialogType(2);
						
					}
				}
			}
			else {
		        // From here on, requests made through the fragment show their progress dialog.
		        apiTaskFragment.setShowDialog(true);
			
				setContentView(R.layout.activity_main);
				View backbutton = findViewById(R.id.backbutton);
		        backbutton.setOnClickListener(new View.OnClickListener(){
		            @Override
		            public void onClick(View v) {
		                onBackPressed();
		            }
		        });
		        
		        ImageView icon = (ImageView) findViewById(R.id.loginIcon);
				if (icon != null) {
					Tools.applyColor(icon, Color.parseColor(valrerenContext.getAppButtonColor()));
				}
				
				icon = (ImageView) findViewById(R.id.backButtonImage);
				if (icon != null) {
					Tools.applyColor(icon, Color.parseColor(valrerenContext.getAppButtonColor()));
				}
		        
		        // The action bar is hidden only when all three hold: a private container, global
		        // mode, and no apps in the user's app repository.
		        if (valrerenContext.isContainerPrivate()
		    			&& valrerenContext.isGlobalMode() 
		    			&& valrerenContext.getDatabaseManager().getAppRepository().findMyApps().getCount() == 0) {
		        	View actionBarContainer = findViewById(R.id.action_bar_container);
		        	
		        	if (actionBarContainer != null) {
		        		actionBarContainer.setVisibility(View.GONE);	
		        	}
		        	
		        }
		        
			}
		}  
		
		
		// Store-button styling is applied with the values 5 and 15 only when the current layout
		// has this button.
		View btn = (View) findViewById(R.id.button);
		if (btn != null) {
			UITools.storeButton(btn, this, 5, 15);
		}
		
		TextView textView = (TextView) findViewById(R.id.download_app);
		// Private containers relabel the download prompts with the private-code strings.
		if (textView != null && valrerenContext.isContainerPrivate()) {
			textView.setText(R.string.private_app_code);
		}
		
		textView = (TextView) findViewById(R.id.enter_download_app_code);
		if (textView != null && valrerenContext.isContainerPrivate()) {
			textView.setText(R.string.private_download_app_code);
		}
		
	}

	/**
	 * Handles results by action id. In actions 19, 42 and 41, an error other than
	 * AppNotExistsApiException gets no reaction here.
	 */
	@Override
	public void onTaskFinished(Integer apiAction, Object result,
			ApiException exception) {
		switch (apiAction) {
		// The preferences are saved as installed, with databaseVersion 38, before startSplash.
		// SplashActivity only routes onward from onPostResume when installed is already true.
		case 19:
			if (exception == null ) {
				AppPreferences appPref = ValrerenContext.getInstance().getAppPref();
				appPref.config.installed = true;
				appPref.config.databaseVersion = 38;
				appPref.save();
				startSplash();
			} else {
				if (exception instanceof AppNotExistsApiException) {
					UITools.alertUser(getApplicationContext(),"error", false, null, null);
				}
			}
			break;
		// The result is an App, and its id opens AppDetailActivity.
		case 42:
			if (exception == null ) {
				App app = (App) result;
				Intent intent = new Intent(this, AppDetailActivity.class);
				intent.putExtra("id", app.id);
				startActivity(intent);
			} else {
				if (exception instanceof AppNotExistsApiException) {
					UITools.alertUser(getApplicationContext(),getString(R.string.incorrect_download_app_code), false, null, null);
				}
			}
			break;
		// The result is the app name, and it continues through the same path as an app name passed
		// in the intent.
		case 41:
			if (exception == null ) {
				String appName = (String) result;
				valrerenContext.codeOfTheDeathGlobalModeFalse(appName);
				doOpenApp(null, appName);
			} else {
				if (exception instanceof AppNotExistsApiException) {
					UITools.alertUser(getApplicationContext(),getString(R.string.incorrect_download_app_code), false, null, null);
				}
			}
			break;
			
		case 39: { 
			// An ApiAppConfigTask bound to this activity's fragment is queued on the shared
			// ManagerTask, and the queue is launched.
			managerTask.addTask(new ApiAppConfigTask(apiTaskFragment));
			managerTask.launch();
			}
		};
	}
	
	/**
	 * Copies any notification extras into the new intent so that a notification launch keeps its
	 * payload past the splash. finish() drops this activity from the back stack.
	 */
	private void startSplash () {
		
		Intent intent = new Intent(this, SplashActivity.class);
		// Adapt notification to new Intent
		
		Notification notification = Notification.getNotificationFromIntent(getIntent());
		if (!notification.isEmpty()) {
			notification.populateIntent(intent);
		}

		startActivity(intent);
		finish();
	}
	
	@Override
	public ApiTaskFragment getApiTaskFragment() {
		return apiTaskFragment;
	}

	/**
	 * Click handler for the code-entry screen. An empty code does nothing, and with no connection
	 * an alert is shown. Otherwise appContainerData runs, and its result comes back through
	 * onTaskFinished.
	 */
	public void openApp(View view) {
		EditText editText = (EditText) findViewById(R.id.app_code);
		String appCode = editText.getText().toString();
		
		if (appCode.length() > 0) {
			if (Tools.existConnection(this)) {
				apiTaskFragment.appContainerData(appCode);
			} else {
				UITools.alertUser(this,getString(R.string.error_no_connection), true, null, null);
			}
		}
		
	}
	
	/**
	 * Online, this requests the private config from CONFIG_API_URL; every caller here passes a
	 * null code. Offline, it works only when both the private and public local configs exist. If
	 * either is missing, the alert's button opens AppListActivity and closes this screen.
	 */
	private void doOpenApp(String code, String appName) {
		if (Tools.existConnection(this)) {
			String configApiAppUrl = valrerenContext.getConfigString("com.valreren.app.CONFIG_API_URL");
			apiTaskFragment.appPrivateConfig(configApiAppUrl, code, appName);
		} else {
			// Offline: fall back to the locally stored configs, if both exist
			if (!valrerenContext.existsLocalPrivateConfig(appName) || !valrerenContext.existsLocalPublicConfig(appName)) {
				UITools.alertUser(this, getString(R.string.error_no_connection), true, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(MainActivity.this, AppListActivity.class);
						
						startActivity(intent);
						finish();
					}
				}, null);
			} else {
				// Both local configs are loaded, and the preferences are marked installed exactly
				// as for action 19, so the splash can route onward.
				valrerenContext.loadLocalPrivateAppConfig(appName);
				valrerenContext.loadLocalPublicAppConfig(appName);
				AppPreferences appPref = ValrerenContext.getInstance().getAppPref();
				appPref.config.installed = true;
				appPref.config.databaseVersion = 38;
				appPref.save();
				startSplash();
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onStop, so bus events reach this activity
		// only between those calls.
		ValrerenApplication.bus.register(this);
	}
	
	@Subscribe
	public void onSessionExpired(RetrieveAccessTokenException ex) {
		Tools.sessionExpired(valrerenContext, this);
	}
	
	@Subscribe
	public void onNotAuthorize(NotAuthorizedException ex) {
		Tools.sessionExpired(valrerenContext, this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ValrerenApplication.bus.unregister(this);
	}

}

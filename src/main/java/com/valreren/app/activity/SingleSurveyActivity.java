/*
 * Redirects straight away: it opens SurveyDetail2Activity with the survey id from the drawer
 * section and then finishes itself.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.api.exception.ApiException;

public class SingleSurveyActivity extends ValrerenDrawerActivity {
	
	FragmentManager fragmentManager = getSupportFragmentManager();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fragmentManager.findFragmentById(R.id.detail_fragment);
		Intent intent = new Intent(this, SurveyDetail2Activity.class);
		intent.putExtra("id", getSection().getSurveyData().getSurveyId());
		startActivity(intent);
		// Finishing removes this screen, so Back from the survey detail skips it.
		finish();
	}
	
	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_detail_basic;
	}


	/**
	 * This redirect handles no API results.
	 */
	@Override
	public void onTaskFinished(Integer apiAction, Object result,
			ApiException exception) {
	}
}

package com.valreren.app.api.listener;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;

/**
 * Activity hosting an ApiTaskFragment; the fragment forwards every finished task here.
 */
public interface ApiTaskFragmentListener {

    ApiTaskFragment getApiTaskFragment();

    void onTaskFinished(Integer action, Object result, ApiException exception);
}

package com.valreren.app.api.listener;

import com.valreren.app.api.exception.ApiException;

/**
 * Callbacks of a running ApiTask, all made on the main thread.
 */
public interface ApiTaskListener {

    void onTaskStarted();

    default void setMessage(String message) {
    }

    default void setProgress(int totalItems, int actualItem) {
    }

    /**
     * @param action    the task's ApiTaskFragment.ACTION_* code
     * @param result    what doAction returned (null on failure)
     * @param exception the failure, or null
     */
    void onTaskFinished(Integer action, Object result, ApiException exception);
}

package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.application.ValrerenContext;

/**
 * Base of the managers: the context they were built with and the ValrerenContext singleton, set
 * before any subclass constructor body runs.
 */
public class BaseManager {

    protected Context context;
    protected ValrerenContext valrerenContext;

    public BaseManager(Context context) {
        this.context = context;
        this.valrerenContext = ValrerenContext.getInstance(context);
    }
}

package com.valreren.app.event;

/**
 * The surveys of the current event were synced.
 */
public class SurveySyncEvent {
}

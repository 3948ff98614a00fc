/*
 * Stand-in for the Crashlytics crash-reporting kit (not served by any registry here): a kit that
 * Fabric.with accepts; no reports are sent anywhere.
 */
package com.crashlytics.android;

public class Crashlytics {
}

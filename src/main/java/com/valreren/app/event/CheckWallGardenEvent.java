package com.valreren.app.event;

/**
 * A captive (walled garden) Wi-Fi was detected.
 */
public class CheckWallGardenEvent {
}

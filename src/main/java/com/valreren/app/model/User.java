/*
 * Holds the signed-in user's profile and app-wide flags, saved and restored as one JSON string
 * through Gson. create parses that string and serialize writes every field, including password and
 * globalPassword. Two maps keep per-event first-open state keyed by event id and the tips already
 * shown. hasMatches and isAttendEvent read the Attendee's lists.
 */
package com.valreren.app.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class User {

    public static final String TIP_EDIT_ACCOUNT = "tip_edit_account";

    protected String name;
    protected String username;
    protected String password;
    /**
     * The constructor creates an empty Attendee, so getAttendee is non-null unless setAttendee or
     * deserialized JSON sets null.
     */
    protected Attendee attendee;
    protected String globalPassword;

    protected Boolean logged = false;
    protected Boolean isApplicationFistOpen = true;
    /**
     * Holds only true entries: setTipShow removes a key instead of storing false.
     */
    HashMap<String, Boolean> tipsShow = new HashMap<>();

    /**
     * Event id to true once setFirstOpenEvent has run for that event.
     */
    HashMap<String, Boolean> firstLoadEvents = new HashMap<>();
    boolean changedPasswordFirstLogging = false;

    public User() {
        attendee = new Attendee();
    }

    /**
     * Gson returns null for null or empty input. Because User has a no-arg constructor, Gson runs
     * it, so keys missing from the JSON keep their defaults.
     */
    public static User create(String serializedUser) {
        User user = null;
        Gson gson = new Gson();
        user = gson.fromJson(serializedUser, User.class);
        return user;
    }

    public String serialize() {
        String result = null;
        Gson gson = new Gson();
        result = gson.toJson(this);
        return result;
    }

    //region Getters & Setters
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getLogged() {
        return logged;
    }

    public void setLogged(Boolean logged) {
        this.logged = logged;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Attendee getAttendee() {
        return attendee;
    }

    public void setAttendee(Attendee attendee) {
        this.attendee = attendee;
    }


    public boolean isFirstOpenEvent(AppEvent appEvent) {
        // True until setFirstOpenEvent records this event id; clearFirstOpenEvent makes every
        // event first-open again.
        return !this.firstLoadEvents.containsKey(appEvent.id) || !this.firstLoadEvents.get(appEvent.id);
    }

    public boolean isAttendEvent(AppEvent appEvent) {
        // Linear scan of the attendee's event ids, comparing by equals.
        for (String appEventId : getAttendee().eventsToAssist) {
            if (appEventId.equals(appEvent.id)) return true;
        }
        return false;
    }

    public void setFirstOpenEvent(AppEvent appEvent) {
        this.firstLoadEvents.put(appEvent.id, true);
    }

    public void clearFirstOpenEvent() {
        this.firstLoadEvents.clear();
    }

    public Boolean getIsApplicationFistOpen() {
        return isApplicationFistOpen;
    }

    public void setIsApplicationFistOpen(Boolean isApplicationFistOpen) {
        this.isApplicationFistOpen = isApplicationFistOpen;
    }

    public boolean hasTipShown(String tip) {
        // The get cannot return null because setTipShow only ever stores true.
        if (tipsShow.containsKey(tip)) return tipsShow.get(tip).booleanValue();
        return false;
    }

    public void setTipShow(String tip, boolean value) {
        if (value){
            this.tipsShow.put(tip, value);
        } else {
            // Removing rather than storing false leaves only shown tips in the map, and in the
            // serialized JSON.
            if (tipsShow.containsKey(tip)) tipsShow.remove(tip);
        }
    }

    public void setGlobalPassword(String globalPassword) {
        this.globalPassword = globalPassword;
    }

    public String getGlobalPassword() {
        return this.globalPassword;
    }

    public boolean hasMatches() {
        ArrayList<String> matchSearchIds = getAttendee().getMatchSearchIds();
        ArrayList<String> matchOfferIds = getAttendee().getMatchOfferIds();
        boolean hasMatches = false;

        // True when either match list is non-empty, e.g. zero search ids and one offer id gives
        // true.
        if (matchSearchIds.size() > 0 || matchOfferIds.size() > 0) hasMatches = true;

        return hasMatches;
    }

    //endregion
    public boolean isChangedPasswordFirstLogging(){
        return changedPasswordFirstLogging;
    }

    public void setChangedPasswordFirstLogging(boolean changedPasswordFirstLogging){
        this.changedPasswordFirstLogging = changedPasswordFirstLogging;
    }
}

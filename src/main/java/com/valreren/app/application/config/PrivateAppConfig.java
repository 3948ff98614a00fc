/*
 * Holds the app name and the client ids, keys and secrets for the external services the app talks
 * to, as plain strings. The fields are package-private, so code in the config package can fill
 * them directly while other code goes through the getters and setters. Nothing is validated, and
 * each value stays null until it is set.
 */
package com.valreren.app.application.config;

public class PrivateAppConfig {
    /**
     * None of these fields has a default, so each getter returns null until its setter or
     * same-package code assigns a value.
     */
    String FLURRY_API_KEY;
    String CLIENT_ID;
    String CLIENT_SECRET;
    String LINKEDIN_CLIENT_ID;
    String LINKEDIN_CLIENT_SECRET;
    String GCM_SENDER_ID;
    String APP_NAME;
    /**
     * Read back through getValrerenAccessApiKey and getValrerenAccessApiSecret; setting either one
     * replaces the previous value without any check.
     */
    String valrerenAccessApiKey;
    String valrerenAccessApiSecret;

    public String getFlurryApiKey() {
        return FLURRY_API_KEY;
    }

    public String getClientId() {
        return CLIENT_ID;
    }

    public String getClientSecret() {
        return CLIENT_SECRET;
    }

    public String getLinkedinClientId() {
        return LINKEDIN_CLIENT_ID;
    }

    public String getLinkedinClientSecret() {
        return LINKEDIN_CLIENT_SECRET;
    }

    public String getGcmSenderId() {
        return GCM_SENDER_ID;
    }

    public void setFLURRY_API_KEY(String FLURRY_API_KEY) {
        this.FLURRY_API_KEY = FLURRY_API_KEY;
    }

    public void setCLIENT_ID(String CLIENT_ID) {
        this.CLIENT_ID = CLIENT_ID;
    }

    public void setCLIENT_SECRET(String CLIENT_SECRET) {
        this.CLIENT_SECRET = CLIENT_SECRET;
    }

    public void setLINKEDIN_CLIENT_ID(String LINKEDIN_CLIENT_ID) {
        this.LINKEDIN_CLIENT_ID = LINKEDIN_CLIENT_ID;
    }

    public void setLINKEDIN_CLIENT_SECRET(String LINKEDIN_CLIENT_SECRET) {
        this.LINKEDIN_CLIENT_SECRET = LINKEDIN_CLIENT_SECRET;
    }

    public void setGCM_SENDER_ID(String GCM_SENDER_ID) {
        this.GCM_SENDER_ID = GCM_SENDER_ID;
    }

    public String getAPP_NAME() {
        return APP_NAME;
    }

    public void setAPP_NAME(String APP_NAME) {
        this.APP_NAME = APP_NAME;
    }

    public void setValrerenAccessApiKey(String valrerenAccessApiKey) {
        this.valrerenAccessApiKey = valrerenAccessApiKey;
    }

    public void setValrerenAccessApiSecret(String valrerenAccessApiSecret) {
        this.valrerenAccessApiSecret = valrerenAccessApiSecret;
    }

    public String getValrerenAccessApiKey() {
        return valrerenAccessApiKey;
    }

    public String getValrerenAccessApiSecret() {
        return valrerenAccessApiSecret;
    }
}

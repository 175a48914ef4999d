/*
 * Sends app analytics to both Firebase Analytics and the Facebook app-event logger through one
 * shared instance. Initialize must run before getInstance, which otherwise returns null. lastName
 * and clockMilis carry state between setScreen calls so each screen's time on display can be
 * logged.
 */
package com.dratatec.ownengine.sdk.analytics;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dratatec.ownengine.OwnActivity;

@Keep
public class AnalyticsManager {
    public FirebaseAnalytics firebaseAnalytics;
    public AppEventsLogger fbLogger;
    public String lastName;
    public long clockMilis;
    public static AnalyticsManager Instance;
    public OwnActivity activity;

    public AnalyticsManager(OwnActivity activity)
    {
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        fbLogger = AppEventsLogger.newLogger(activity);
        this.activity = activity;
        this.lastName = "";
        this.clockMilis = 0;
    }

    /**
     * Each call replaces the stored instance, so loggers bound to an earlier activity are dropped.
     */
    public static void Initialize(OwnActivity activity){
        Instance = new AnalyticsManager(activity);
    }

    public static AnalyticsManager getInstance(){
        return Instance;
    }

    public  void sendEvent(String eventName, String value) {
        // Spaces, colons and hyphens become underscores, so "Level 1: Start" is logged as
        // "Level_1__Start"; a null name or value throws before anything is logged.
        String sanitizedName = eventName.replaceAll(" ","_");
        sanitizedName = sanitizedName.replaceAll(":","_");
        sanitizedName = sanitizedName.replaceAll("-","_");
        Bundle bun = new Bundle();
        bun.putString("event", sanitizedName);

        value = value.replaceAll(" ","_");
        value = value.replaceAll(":","_");
        value = value.replaceAll("-","_");
        bun.putString("value", value);
        firebaseAnalytics.logEvent(sanitizedName, bun);

        // Facebook receives the event name as given, without sanitizing
        fbLogger.logEvent(eventName, bun);
    }

    public void setScreen(final String screenName){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                firebaseAnalytics.setCurrentScreen(activity, screenName,null);
            }
        });

        // An empty lastName marks the first call, with no earlier screen to time; otherwise the
        // previous screen is logged with its seconds on screen, e.g. 2500 ms gives 2.5.
        if(lastName.compareTo("") != 0){
            fbLogger.logEvent(lastName, (((float)(System.currentTimeMillis()-this.clockMilis)) / 1000));
        }
        lastName = screenName;
        clockMilis = System.currentTimeMillis();
    }
}

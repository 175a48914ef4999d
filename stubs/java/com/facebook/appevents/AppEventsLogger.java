/*
 * Stand-in for Facebook's AppEventsLogger (an analytics service, not rebuilt here): it keeps what
 * was logged, in order, so runs and tests can read it.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    public final List<String> eventNames = new ArrayList<>();
    public final List<Object> eventValues = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        eventNames.add(eventName);
        eventValues.add(parameters);
    }

    public void logEvent(String eventName, double valueToSum) {
        eventNames.add(eventName);
        eventValues.add(valueToSum);
    }
}

package com.draronor.adsconfig;

import android.content.Context;
import android.util.Log;

/**
 * Records the app's usage events in the log, tagged with the app's title.
 */
public class AnalyticsLogger {

    private static AnalyticsLogger instance;

    private AnalyticsLogger() {
    }

    public static AnalyticsLogger getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsLogger();
        }
        return instance;
    }

    public void logEvent(String event) {
        // The tag is fixed; each line begins with AppController.appTitle as it stands when the
        // event is logged.
        Log.i("AnalyticsLogger", AppController.appTitle + ": " + event);
    }
}

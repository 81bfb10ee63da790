/*
 * Stand-in for Google Analytics v4's GoogleAnalytics (com.google.android.gms.analytics), which is
 * not served here. It only hands out Trackers; nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new GoogleAnalytics(appContext);
        }
        return instance;
    }

    /**
     * @param configResId the tracker's XML configuration; the stand-in does not read it
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}

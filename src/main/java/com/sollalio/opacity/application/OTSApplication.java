/*
 * Holds app-wide state that lives as long as the process: a self reference, a shared shake
 * animation and an Analytics tracker. The tracker is created on first request from the analytics
 * instance that onCreate sets up. Night mode is forced off in a static initializer, and MultiDex
 * is installed in attachBaseContext, which runs before onCreate.
 */
package com.sollalio.opacity.application;

import android.app.Application;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.sollalio.opacity.R;

public class OTSApplication extends Application {

    private static Tracker tracker;

    private static GoogleAnalytics analytics;

    /**
     * Null until onCreate has run; getInstance returns this field as it is.
     */
    public static OTSApplication instance;

    public static Animation shakeAnimation;

    static {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * get instance of the class
     *
     * @return OTSApplication
     */

    public static OTSApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * create an instance of Tracker
     *
     * @return Tracker
     */

    public synchronized Tracker getTracker() {

        // Creating the tracker lazily under the method lock means at most one is built. analytics
        // must already be set by onCreate, or this call fails.
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.app_tracker);
        }

        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        instance = this;

        // create an instance of Google Analytics
        analytics = GoogleAnalytics.getInstance(this);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
    }

}

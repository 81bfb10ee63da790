package com.sollalio.opacity.application;

import android.app.Application;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.f;
import androidx.j.a_2;

import com.google.android.gms.analytics.d;
import com.google.android.gms.analytics.h;
import com.sollalio.opacity.R;

/**
 * Application subclass that holds the single tracker and the shared shake animation for the app.
 */
public class OTSApplication extends Application {

    private static h tracker;

    private static d analytics;

    public static OTSApplication instance;

    public static Animation shakeAnimation;

    static {
        f.d(1);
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
        a_2.a(this);
    }

    /**
     * create an instance of Tracker
     *
     * @return Tracker
     */

    public synchronized h getTracker() {

        // Created on first call and reused after that. It is synchronized so two callers cannot
        // create two trackers. It needs analytics, which onCreate assigns.
        if (tracker == null) {
            tracker = analytics.a(R.xml.app_tracker);
        }

        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        f.a(true);
        // getInstance returns null until onCreate has run.
        instance = this;

        // create an instance of Google Analytics
        analytics = d.a(this);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
    }

}

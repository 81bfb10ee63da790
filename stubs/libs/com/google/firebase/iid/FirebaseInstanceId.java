/*
 * Stand-in for Firebase Instance ID's FirebaseInstanceId (com.google.firebase.iid), which needs
 * Google's backend and a Firebase config that this app does not have. It hands out a per-install
 * id and token made on the device: random UUIDs kept in the app's SharedPreferences, so they stay
 * the same until the app's data is cleared. getInstanceId() answers through the served
 * play-services-tasks Task.
 */
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "com.google.firebase.iid.stand_in";
    private static final String KEY_ID = "id";
    private static final String KEY_TOKEN = "token";

    private final SharedPreferences prefs;

    private FirebaseInstanceId(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The real library finds the app through its own initialisation; the stand-in asks the
     * framework for the running Application.
     */
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(currentApplication());
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String id = value(KEY_ID);
        final String token = value(KEY_TOKEN);
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    public String getToken() {
        return value(KEY_TOKEN);
    }

    private synchronized String value(String key) {
        String value = prefs.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            prefs.edit().putString(key, value).commit();
        }
        return value;
    }

    private static Application currentApplication() {
        Application application = null;
        try {
            application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            // handled below
        }
        if (application == null) {
            throw new IllegalStateException("No running Application");
        }
        return application;
    }
}

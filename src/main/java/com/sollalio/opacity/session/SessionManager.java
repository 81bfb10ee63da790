package com.sollalio.opacity.session;

import android.content.Context;

/**
 * The signed-in session, as the leave screens read it: the employee id that login saved through
 * PreferenceStore.
 */
public class SessionManager {

    private static SessionManager instance;

    private final PreferenceStore prefs;

    private SessionManager(Context context) {
        prefs = PreferenceStore.getInstance(context);
    }

    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    /** The signed-in employee's id, or "" when nobody is signed in. */
    public String getEmpId() {
        return prefs.getEmpId("");
    }
}

/*
 * Stand-in for Google Analytics v4's Tracker (com.google.android.gms.analytics), which is not
 * served here. It keeps the screen name and the fields of the last hit in memory and sends
 * nothing.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> fields = new HashMap<>();

    Tracker() {
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    /**
     * Records a hit built by one of the HitBuilders; its fields replace those of the last hit.
     */
    public void send(Map<String, String> params) {
        fields.putAll(params);
    }
}

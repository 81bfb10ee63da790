/*
 * Stores the reminder hour, minute and on/off flag in a private preferences file named
 * "RemindMePref". Each setter saves at once with a blocking commit.
 */
package com.sollalio.opacity.remindme;

import android.content.Context;
import android.content.SharedPreferences;

public class ReminderPrefs {

    /**
     * One editor, made in the constructor, is reused by every setter.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public ReminderPrefs(Context context) {
        prefs = context.getSharedPreferences("RemindMePref", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }


    public void setHour(int hour) {
        editor.putInt("hour", hour);
        editor.commit();
    }

    public void setReminderStatus(boolean data) {
        editor.putBoolean("reminderStatus", data);
        editor.commit();
    }

    public boolean getReminderStatus() {
        return prefs.getBoolean("reminderStatus", false);
    }


    /**
     * A missing hour or minute reads as 0, which the receiver treats as no reminder set.
     */
    public int getHour() {
        return prefs.getInt("hour", 0);
    }

    public void setMinute(int min) {
        editor.putInt("min", min);
        editor.commit();
    }

    public int getMinute() {
        return prefs.getInt("min", 0);
    }
    public void clearAll() {
        prefs.edit().clear().commit();
    }

}

/*
 * Handles broadcasts for the daily check-out reminder. After a boot it re-arms the alarm from the
 * stored hour and minute; any other broadcast, such as the alarm firing, posts the reminder. A
 * stored time of 0:00 counts as no reminder, and then the alarm is cancelled instead.
 */
package com.sollalio.opacity.remindme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sollalio.opacity.activities.SplashActivity;
import com.sollalio.opacity.session.PreferenceStore;

public class AlarmReceiver extends BroadcastReceiver {

    String tag=AlarmReceiver.class.getSimpleName();
    private PreferenceStore prefs;
    @Override
    public void onReceive(Context context, Intent intent) {
        prefs=PreferenceStore.getInstance(context);
        ReminderPrefs reminderPrefs = new ReminderPrefs(context);

        // Alarms held by AlarmManager are lost on reboot, so the saved time is scheduled again
        // here. The return keeps a boot from also showing the notification.
        if (intent.getAction()!=null && context!=null) {
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
                Log.d(tag, "onReceive: BOOT_COMPLETED");
                if (reminderPrefs.getHour()!=0 || reminderPrefs.getMinute()!=0) {
                    AlarmUtils.scheduleAlarm(context, AlarmReceiver.class, reminderPrefs.getHour(), reminderPrefs.getMinute());
                    reminderPrefs.setReminderStatus(true);
                } else{
                    AlarmUtils.cancelAlarm(context,AlarmReceiver.class);
                }
                return;
            }
        }

        Log.d(tag, "onReceive: ");

        if (reminderPrefs.getHour()!=0 || reminderPrefs.getMinute()!=0) {
            // An empty default means a missing name still yields a greeting, just "Hi , ".
            String empName=prefs.getEmpName("");
            AlarmUtils.showNotification(context, SplashActivity.class,"Hi "+empName+", It's time to Check Out ", "Reminder");
            reminderPrefs.setReminderStatus(true);
        }
        else{
            AlarmUtils.cancelAlarm(context,AlarmReceiver.class);
        }
    }


}

package com.sollalio.opacity.remindme;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.sollalio.opacity.R;

import java.util.Calendar;

public class AlarmUtils {
    /**
     * Disabling the component stops it from receiving any broadcast, including the boot one, until
     * scheduleAlarm enables it again. The PendingIntent is rebuilt with the same request code 100
     * and target class so that it matches the one scheduleAlarm registered, which is what lets
     * AlarmManager find and cancel it.
     */
    public static void cancelAlarm(Context context, Class<?> cls) {
        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        Intent intent = new Intent(context, cls);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Get the AlarmManager service
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }


    /**
     * Arms one daily repeating wake-up alarm for the receiver class at the given local hour and
     * minute, first clearing any earlier alarm so only one stays registered. Example: at 18:30,
     * hour 17 and min 45 give today 17:45:00, which is before now, so one day is added and the
     * first alarm fires tomorrow at 17:45.
     */
    public static void scheduleAlarm(Context context, Class<?> cls, int hour, int min) {

        //Set current Calender Date and Time
        Calendar now = Calendar.getInstance();

        //Set Calender by such time that alarm is called

        Calendar alarmTime = Calendar.getInstance();
        alarmTime.set(Calendar.HOUR_OF_DAY, hour);
        alarmTime.set(Calendar.MINUTE, min);
        alarmTime.set(Calendar.SECOND, 0);

        //cancel if any alarm is already set
        cancelAlarm(context, cls);

        /* * If alarmTime time is less than now then it means that time is already passed So we cant set notification for it.
        * So, we will add one day to the Calender 2 i.e alarmTime */

        if (alarmTime.before(now)) {
            // add a day to the date otherwise it will set as current date
            alarmTime.add(Calendar.DATE, 1);
        }

        // Enable a receiver

        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();
        // This must come after cancelAlarm, which disabled the same component; without it the
        // alarm would fire into a disabled receiver and nothing would happen.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        Intent intent = new Intent(context, cls);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; INTERVAL_DAY repeats the alarm
        // every 24 hours from the first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Posts a high-priority notification whose tap opens the given activity with fixed extras
     * marking it as coming from the reminder. The channel id "opacity" used by the builder must
     * match the channel created below on Android 8 and later, or the notification is not shown
     * there.
     */
    public static void showNotification(Context context, Class<?> targetNotificationActivity, String content, String title) {

        Intent notificationIntent = new Intent(context, targetNotificationActivity);

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("titleData","");
        notificationIntent.putExtra("screenName","Reminder");
        notificationIntent.putExtra("month","");
        notificationIntent.putExtra("year","");

        // FLAG_ONE_SHOT lets this intent be sent only once, so a second tap on the same
        // notification does nothing.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder;

        notificationBuilder = new NotificationCompat.Builder(context, "opacity")
                .setCategory("promo")
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentText(content)
                .setAutoCancel(false).setSound(alarmSound)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent);

        // Picks a different small icon from Android 6.0 upward.
        notificationBuilder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.drawable.ic_notification : R.drawable.notify);//icon
        notificationBuilder.setColor(context.getResources().getColor(R.color.colorPrimary));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists leaves it in place, so calling this on every
        // notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // for android 8
            NotificationChannel channel=new NotificationChannel("opacity", "opacity", NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }
        // The fixed id 0 makes each new reminder replace the one still showing rather than adding
        // another.
        notificationManager.notify(0, notificationBuilder.build());

    }

}

/*
 * On each broadcast, queries the default Realm for Timetable rows whose startTimeMilliseconds
 * falls in the next ten minutes. If any match, posts one notification for the first row after
 * sorting by startDate; tapping it opens TimeTableActivity through a back stack built from that
 * activity's declared parents. The Realm instance is opened at the start of onReceive and closed
 * at its end. The static toCalendar helper supplies the epoch-millisecond window bounds, and two
 * further helpers render dates as text in GMT.
 */
package com.zalvevia.android.Receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.zalvevia.android.Activities.TimeTableActivity;
import com.zalvevia.android.Models.Timetable;
import com.zalvevia.android.R;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AlarmReceiver extends BroadcastReceiver
{

    /**
     * Holds a Realm only for the length of one onReceive call; the next broadcast assigns a fresh
     * instance.
     */
    Realm realm;
    /**
     * The same id goes on the builder and on the channel registered below, so on API 26+ the
     * notification is routed to that channel.
     */
    private static final String CHANNEL_ID = "com.singhajit.notificationDemo.channelId";
    /**
     * Alternates off and on durations in milliseconds: no delay, vibrate 200, pause 200, vibrate
     * 300.
     */
    private final long[] mVibratePattern = {0, 200, 200, 300};

    @Override
    public void onReceive(Context context, Intent intent)
    {
        realm = Realm.getDefaultInstance();
        System.out.println("Receiver Alert now");
        //Trigger the notification
        Intent timetableIntent = new Intent(context, TimeTableActivity.class);

        // The window runs from now to now + 1000 * 60 * 10 = 600,000 ms (ten minutes). It filters
        // on startTimeMilliseconds and sorts on startDate.
        RealmResults<Timetable> timetableRealmResults = realm.where(Timetable.class).
                beginGroup().
                between("startTimeMilliseconds",  //field
                        toCalendar(new Date()).getTimeInMillis(),                      //value one
                        toCalendar(new Date()).getTimeInMillis() + 1000 * 60 * 10)                      //value two
                .endGroup().findAll().sort("startDate", Sort.ASCENDING);

        // An empty result posts nothing. Otherwise only the earliest row is shown, even when
        // several fall in the window.
        if(timetableRealmResults.size() > 0)
        {
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(TimeTableActivity.class);
            stackBuilder.addNextIntent(timetableIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras on every alarm.
            PendingIntent contentIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder builder = new Notification.Builder(context);
            // The channel has to be set before the notification is built
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(CHANNEL_ID);
            }
            Notification notification = builder
                    .setContentTitle(timetableRealmResults.get(0).getTitle())
                    .setContentText("Due : " + timetableRealmResults.get(0).getStartTime())
                    .setTicker("New Timetable Alert!")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setVibrate(mVibratePattern)
                    .setContentIntent(contentIntent)
                    .build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The channel is registered before notify, so a notification carrying CHANNEL_ID has a
            // channel to land in.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "NotificationDemo", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // Fixed id 0, so a new alert replaces the previous one rather than stacking.
            notificationManager.notify(0, notification);
        }
        realm.close();
    }

    /**
     * Uses the default time zone, but getTimeInMillis still equals date.getTime(), so the query
     * bounds are plain epoch milliseconds.
     */
    public static Calendar toCalendar(final Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Month abbreviation in GMT using the default locale, e.g. "Jan" in an English locale.
     */
    public String formattedTimeMonth(Date attendanceTime) {
        SimpleDateFormat timeMonth = new SimpleDateFormat("MMM");
        timeMonth.setTimeZone(TimeZone.getTimeZone("GMT"));
        return timeMonth.format(attendanceTime);
    }

    /**
     * Null gives an empty string. Otherwise 12-hour time with an AM/PM marker in GMT, so 14:05 GMT
     * becomes "02:05 PM".
     */
    public String formattedAttendanceTime(Date attendanceTime) {
        if(attendanceTime == null)
            return "";

        SimpleDateFormat timeHour = new SimpleDateFormat("hh:mm a");
        timeHour.setTimeZone(TimeZone.getTimeZone("GMT"));
        return timeHour.format(attendanceTime);
    }
}

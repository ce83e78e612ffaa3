/*
 * Handles Backendless push intents: reads text extras, stores "push-message" payloads as
 * PushMessage rows in the default Realm, and shows a notification. A tap opens the inbox, blog or
 * trends screen, depending on which marker extra is present. On API 26+ the notification is built
 * through NotificationUtils' channel builder and posted with id 101; older versions use
 * showBelowOreoNotification with id 0. The three marker checks are independent. An intent carrying
 * several markers therefore posts several notifications in turn, and because they share an id, the
 * last one replaces the earlier ones. The Realm is opened and closed inside each onMessage call.
 */
package com.zalvevia.android.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.backendless.push.BackendlessPushService;
import com.zalvevia.android.Activities.BlogActivity;
import com.zalvevia.android.Activities.NotificationInboxActivity;
import com.zalvevia.android.Activities.TrendzActivity;
import com.zalvevia.android.Models.PushMessage;
import com.zalvevia.android.R;
import com.zalvevia.android.Utils.NotificationUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Date;

public class MyBackendlessPushService extends BackendlessPushService
{
  private RealmConfiguration realmConfig;
  /**
   * Reassigned on every message and closed before onMessage returns.
   */
  private Realm realm;
  /**
   * Recreated for each API 26+ notification rather than kept between messages.
   */
  private NotificationUtils mNotificationUtils;
  private final long[] mVibratePattern = { 0, 200, 200, 300 };
  
  @Override
  public boolean onMessage(Context context, Intent message)
  {
    String android_ticker_text = message.getStringExtra( "android-ticker-text" );
    String android_content_title = message.getStringExtra( "android-content-title" );
    String android_content_text = message.getStringExtra( "android-content-text" );
    String receivedSubject = message.getStringExtra("push-message-subject");
    String receivedMessage = message.getStringExtra("push-message");
    String blogPush = message.getStringExtra("blog-push");
    String trendzPush = message.getStringExtra("trends-push");
    // Opened before the checks and closed at the end whichever branches ran.
    realm = Realm.getDefaultInstance();

    // Each push type needs non-empty ticker text plus its own marker extra. A missing title or
    // text leaves that line of the notification empty.
    if(android_ticker_text!=null && receivedMessage!=null) {
        // Saving happens before the length check, so ticker text "" with push-message "Hi" stores
        // a row but shows no notification.
        saveReceivedMessage(realm, receivedSubject, receivedMessage);

        if (android_ticker_text != null && android_ticker_text.length() > 0)
        {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                mNotificationUtils = new NotificationUtils(context);
                Notification.Builder nb = mNotificationUtils.getAndroidChannelNotification(context,
                        android_content_title,
                        android_content_text, NotificationInboxActivity.class);

                // Id 101 is shared by all three push kinds on this path, so a later push replaces
                // the visible one.
                mNotificationUtils.getManager().notify(101, nb.build());
            } else {
                showBelowOreoNotification(context, android_content_title,
                        android_content_text, NotificationInboxActivity.class);
            }
        }
    }

    // Blog pushes are only shown, never stored.
    if(android_ticker_text!=null && blogPush!=null) {

        if (android_ticker_text != null && android_ticker_text.length() > 0)
        {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                mNotificationUtils = new NotificationUtils(context);
                Notification.Builder nb = mNotificationUtils.getAndroidChannelNotification(context,
                        android_content_title,
                        android_content_text, BlogActivity.class);

                mNotificationUtils.getManager().notify(101, nb.build());
            } else {
                showBelowOreoNotification(context, android_content_title,
                        android_content_text, BlogActivity.class);
            }
        }
    }

    // The marker extra is "trends-push"; its notification opens TrendzActivity.
    if(android_ticker_text!=null && trendzPush!=null) {

        if (android_ticker_text != null && android_ticker_text.length() > 0)
        {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                mNotificationUtils = new NotificationUtils(context);
                Notification.Builder nb = mNotificationUtils.getAndroidChannelNotification(context,
                        android_content_title,
                        android_content_text, TrendzActivity.class);

                mNotificationUtils.getManager().notify(101, nb.build());
            } else {
                showBelowOreoNotification(context, android_content_title,
                        android_content_text, TrendzActivity.class);
            }
        }
    }

    realm.close();
    return false;
  }


    /**
     * Commits the transaction it began or joined. A missing subject extra stores null, and both
     * timestamps take the current time.
     */
    public void saveReceivedMessage(Realm realm, String subject, String message) {

        if(!realm.isInTransaction())
            realm.beginTransaction();

        PushMessage pushMessage = realm.createObject(PushMessage.class);
        pushMessage.setSubject(subject);
        pushMessage.setMessage(message);
        pushMessage.setCreated(new Date());
        Date webDate = new Date();
        pushMessage.setCreatedString(webDate);
        realm.commitTransaction();
    }

    /**
     * True when the ConnectivityManager reports an active network, without checking whether it is
     * connected.
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Pre-Oreo path: the PendingIntent uses request code 0 and no flags, and notify uses id 0, so
     * each notification replaces the last one. Auto-cancel removes it once tapped.
     */
    public void showBelowOreoNotification(Context context, String title, String message, Class activity){
        Intent intent = new Intent(context, activity);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Resources res = context.getResources();

        Notification notification = new NotificationCompat.Builder(context)
                .setTicker("New Notification Alert")
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setVibrate(mVibratePattern)
                .setAutoCancel(true)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notification);
    }

  /**
   * Registration, unregistration and error callbacks are left empty, so these events have no
   * effect here.
   */
  @Override
  public void onRegistered(Context context, String registrationId)
  {
  }

  @Override
  public void onUnregistered(Context context, Boolean unregistered)
  {
  }

  @Override
  public void onError(Context context, String message)
  {
  }
}

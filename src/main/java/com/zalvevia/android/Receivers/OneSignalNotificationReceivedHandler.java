/*
 * Stores incoming OneSignal notifications as MessageModel rows in the default Realm.
 * notificationReceived saves subject and message when additionalData has a "message" and fromApi
 * is true. It saves title and body when fromApi is false and a body exists, with the title
 * defaulting to "Notice". The two branches need opposite silentPush values, so one notification
 * yields at most one row. The Realm is opened and closed within each call, and saveReceivedMessage
 * commits the transaction it begins or joins.
 */
package com.zalvevia.android.Receivers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.zalvevia.android.Models.MessageModel;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Date;

import org.json.JSONObject;

public class OneSignalNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

    /**
     * Null after the no-argument constructor; only isNetworkConnected reads it.
     */
    Context context;
    private Realm realm;
    private RealmConfiguration realmConfig;

    public OneSignalNotificationReceivedHandler() {
    }

    public OneSignalNotificationReceivedHandler(Context applicationContext) {
        this.context = applicationContext;
    }

    @Override
    public void notificationReceived(OSNotification notification) {
        realm = Realm.getDefaultInstance();
        JSONObject data = notification.payload.additionalData;
        String subject = null;
        String message = null;
        Boolean silentPush = false;
        Boolean fromWebApi = false;
        String title = notification.payload.title;
        String body = notification.payload.body;

        if (data != null) {
            subject = data.optString("subject", null);
            message = data.optString("message", null);
            silentPush = data.optBoolean("fromApi", false);
            fromWebApi = data.optBoolean("fromRestApi", false);
            String pushedMessage = data.optString("pushedMessage", null);

            // For example, {"fromApi":true,"subject":"S","message":"Hi"} saves ("S","Hi"); subject
            // is null when its key is absent.
            if(message!=null && silentPush== true) {
                saveReceivedMessage(realm, subject, message);
            }

            Log.i("OneSignalExample", "customkey set with value: " + message);
        }

        // When additionalData is null, silentPush stays false, so any non-null body is saved.
        if(body!=null  && silentPush == false){
            if(title == null)
                title="Notice";
            saveReceivedMessage(realm, title, body);
        }
        realm.close();

    }

    public void saveReceivedMessage(Realm realm, String subject, String message) {

        // Joins a transaction the caller already opened. The commit below ends it either way.
        if(!realm.isInTransaction())
            realm.beginTransaction();

        MessageModel messageModel = realm.createObject(MessageModel.class);
        messageModel.setMessageSubject(subject);
        messageModel.setMessageString(message);
        messageModel.setMessageDate(new Date(), new Date());
        Date webDate = new Date();
        messageModel.setWebMessageDate(webDate);
        realm.commitTransaction();
    }

    void savePolicyKey(Context mContext, String key, boolean values) {

        SharedPreferences.Editor editor = mContext.getSharedPreferences(key, Context.MODE_PRIVATE).edit();

        editor.putBoolean(key, values);
        editor.apply();
    }

    /**
     * True when the ConnectivityManager reports any active network, without checking whether it is
     * actually connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}

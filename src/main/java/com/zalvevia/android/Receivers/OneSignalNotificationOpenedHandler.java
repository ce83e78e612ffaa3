/*
 * Handles a tap on a OneSignal notification by reading the payload's additionalData and starting
 * SigninActivity in a new task, passing the chosen text as the "message" extra. The no-argument
 * constructor leaves context null, so starting an activity needs the Context constructor.
 * notificationMessage is an instance field that is only assigned when a key is found. A value from
 * one open therefore carries into later opens on the same handler.
 */
package com.zalvevia.android.Receivers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.zalvevia.android.Activities.SigninActivity;

import org.json.JSONObject;

public class OneSignalNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    /**
     * Context used to start the activity. It is not an Activity, which is why each launch sets
     * FLAG_ACTIVITY_NEW_TASK.
     */
    Context context;
    String notificationMessage;

    public OneSignalNotificationOpenedHandler() { }

    public OneSignalNotificationOpenedHandler(Context applicationContext) {
        this.context = applicationContext;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {

        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;

        String message = null;
        String defaultKey = null;
        String subject = null;
        String pushedMessage = null;
        Boolean silentPush = false;
        Boolean fromWebApi = false;

        if (data != null) {

            message = data.optString("message", null);
            defaultKey = data.optString("en", null);
            subject = data.optString("subject", null);
            // Reads the same "message" key as message, so both are null or both hold the same
            // text.
            pushedMessage = data.optString("message", null);
            silentPush = data.optBoolean("fromApi", false);
            fromWebApi = data.optBoolean("fromRestApi", false);


            if (message != null) {
                Log.i("OneSignalExample", "customkey set with value: " + message);
                notificationMessage = message;
            }

            // Checked after "message", so when both keys exist the "en" value wins. For example,
            // {"message":"A","en":"B"} passes "B".
            if (defaultKey != null) {
                Log.i("OneSignalExample", "defaultkey set with value: " + defaultKey);
                notificationMessage = defaultKey;
            }

            // A payload with fromRestApi=true launches nothing. Otherwise a launch happens only
            // when a "message" key is present.
            if (!fromWebApi) {
                if (pushedMessage != null) {
                    Intent startApp = new Intent(context, SigninActivity.class);
                    startApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startApp.putExtra("message", notificationMessage);
                    context.startActivity(startApp);
                }
            }
        } else {
            // With no additionalData a launch always happens, carrying whatever
            // notificationMessage holds, possibly null.
            if (actionType == OSNotificationAction.ActionType.ActionTaken)
                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);

            Intent startApp = new Intent(context, SigninActivity.class);
            startApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startApp.putExtra("message", notificationMessage);
            context.startActivity(startApp);
        }
    }

    /**
     * The key names both the preferences file and the boolean inside it; apply writes
     * asynchronously.
     */
    void savePolicyKey(Context mContext, String key, boolean values) {

        SharedPreferences.Editor editor = mContext.getSharedPreferences(key, Context.MODE_PRIVATE).edit();

        editor.putBoolean(key, values);
        editor.apply();
    }
}

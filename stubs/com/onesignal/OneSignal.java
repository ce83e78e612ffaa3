// Stand-in for the OneSignal SDK (com.onesignal), which is not served here: a plain local push
// service. It keeps the handlers given at init, makes this device's ids once and keeps them and
// the device's tags in the app's SharedPreferences; receive() and open() are the push side that
// hands a notification to the kept handlers.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class OneSignal {

    public enum OSInFocusDisplayOption { InAppAlert }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    static final String IDS = "onesignal_ids";
    static final String TAGS = "onesignal_tags";

    private static Context context;
    private static NotificationReceivedHandler receivedHandler;
    private static NotificationOpenedHandler openedHandler;
    // idsAvailable calls made before init() are answered by init().
    private static final List<IdsAvailableHandler> waiting = new ArrayList<>();

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private NotificationReceivedHandler received;
        private NotificationOpenedHandler opened;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            received = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            opened = handler;
            return this;
        }

        /** Kept for the callers: a notification is handed to the handlers, never shown here. */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public void init() {
            List<IdsAvailableHandler> pending;
            synchronized (OneSignal.class) {
                OneSignal.context = context;
                receivedHandler = received;
                openedHandler = opened;
                pending = new ArrayList<>(waiting);
                waiting.clear();
            }
            for (IdsAvailableHandler handler : pending) idsAvailable(handler);
        }
    }

    /** Answers with this device's player id and registration id, made on first use and kept. */
    public static void idsAvailable(IdsAvailableHandler handler) {
        String userId;
        String registrationId;
        synchronized (OneSignal.class) {
            if (context == null) {
                waiting.add(handler);
                return;
            }
            SharedPreferences ids = prefs(IDS);
            userId = ids.getString("player_id", null);
            registrationId = ids.getString("registration_id", null);
            if (userId == null || registrationId == null) {
                userId = UUID.randomUUID().toString();
                registrationId = UUID.randomUUID().toString().replace("-", "")
                        + UUID.randomUUID().toString().replace("-", "");
                ids.edit().putString("player_id", userId)
                        .putString("registration_id", registrationId).commit();
            }
        }
        handler.idsAvailable(userId, registrationId);
    }

    /** Adds or replaces this device's tags with the keys and values of the object. */
    public static void sendTags(JSONObject keyValues) {
        SharedPreferences.Editor editor = prefs(TAGS).edit();
        Iterator<String> keys = keyValues.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            editor.putString(key, keyValues.optString(key));
        }
        editor.commit();
    }

    public static void deleteTag(String key) {
        prefs(TAGS).edit().remove(key).commit();
    }

    /** Push side: a notification arrives and goes to the received handler. */
    public static void receive(OSNotification notification) {
        NotificationReceivedHandler handler = receivedHandler;
        if (handler != null) handler.notificationReceived(notification);
    }

    /** Push side: the user opens a notification, or taps one of its buttons. */
    public static void open(OSNotificationOpenResult result) {
        NotificationOpenedHandler handler = openedHandler;
        if (handler != null) handler.notificationOpened(result);
    }

    private static synchronized SharedPreferences prefs(String name) {
        if (context == null) {
            throw new IllegalStateException("OneSignal.startInit(context)...init() was not called");
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

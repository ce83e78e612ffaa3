/*
 * Checks how pushes reach the app. For Backendless, the device is registered for the Tamale
 * channel and a message is published with headers; the resulting notification 101 must carry the
 * title, the text and a content intent for the screen chosen by a marker header. For OneSignal,
 * received payloads must be stored as MessageModel rows, and an opened notification must start the
 * sign-in screen unless it came from the web API. Whether a Backendless push raises any
 * notification depends on its ticker header.
 */
package com.zalvevia.android;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.backendless.Backendless;
import com.backendless.messaging.PublishOptions;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.zalvevia.android.Activities.BlogActivity;
import com.zalvevia.android.Activities.NotificationInboxActivity;
import com.zalvevia.android.Activities.SigninActivity;
import com.zalvevia.android.Activities.TrendzActivity;
import com.zalvevia.android.Models.MessageModel;
import com.zalvevia.android.Models.PushMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;

import io.realm.Realm;

import static com.zalvevia.android.TestSupport.app;
import static com.zalvevia.android.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes reaching the app: Backendless messages through PushReceiver and MyBackendlessPushService,
 * and OneSignal notifications through the handlers that ReBApplication registers.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Builds the headers for one push: title, text, a marker header whose name picks the target
     * screen, and optionally ticker text. It publishes to the Tamale channel and idles so delivery
     * finishes before the caller checks.
     */
    private static void publish(String marker, boolean ticker) {
        PublishOptions options = new PublishOptions();
        if (ticker) {
            options.putHeader("android-ticker-text", "New notice");
        }
        options.putHeader("android-content-title", "Fees");
        options.putHeader("android-content-text", "Pay by Friday");
        options.putHeader(marker, "Pay by Friday");
        Backendless.Messaging.publish("Tamale", "Pay by Friday", options, null, null);
        idle();
    }

    @Test
    public void backendlessPushOpensInboxNewsOrTrends() {
        TestSupport.clearRealm(PushMessage.class);
        // Registers for the default and Tamale channels, so the Tamale publishes below reach this
        // device.
        Backendless.Messaging.registerDevice("sender", Arrays.asList("default", "Tamale"), null, null);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notices = shadowOf(manager);
        String[] markers = {"push-message", "blog-push", "trends-push"};
        Class<?>[] screens = {NotificationInboxActivity.class, BlogActivity.class, TrendzActivity.class};
        // Each push reuses notification id 101, so reading 101 after each publish gives the latest
        // one: push-message opens the inbox, blog-push the news and trends-push the trends.
        for (int i = 0; i < markers.length; i++) {
            publish(markers[i], true);
            Notification notification = notices.getNotification(101);
            assertEquals("Fees", shadowOf(notification).getContentTitle());
            assertEquals("Pay by Friday", shadowOf(notification).getContentText());
            assertEquals(screens[i].getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // Only the notice is kept for the inbox.
        assertEquals(1, Realm.getDefaultInstance().where(PushMessage.class).equalTo("message", "Pay by Friday").findAll().size());
        // Without ticker text a push raises nothing.
        manager.cancelAll();
        publish("push-message", false);
        assertTrue(notices.getAllNotifications().isEmpty());
    }

    @Test
    public void backendlessPushWithoutTitleOrTextStillNotifies() {
        Backendless.Messaging.registerDevice("sender", Arrays.asList("default", "Tamale"), null, null);
        PublishOptions options = new PublishOptions();
        options.putHeader("android-ticker-text", "New post");
        options.putHeader("blog-push", "Exams moved");
        Backendless.Messaging.publish("Tamale", "Exams moved", options, null, null);
        idle();
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(101);
        assertEquals(BlogActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void oneSignalNotificationStoredAndOpened() throws Exception {
        TestSupport.clearRealm(MessageModel.class);
        // A payload with no title is stored under the subject Notice with its body as the message.
        OneSignal.receive(new OSNotification(new OSNotificationPayload(null, "Exams start Monday", null)));
        // A silent push is stored from its data, not from the shown text.
        OneSignal.receive(new OSNotification(new OSNotificationPayload("Shown", "Shown text",
                new JSONObject().put("fromApi", true).put("subject", "Fees").put("message", "Pay by Friday"))));
        Realm realm = Realm.getDefaultInstance();
        assertEquals(2, realm.where(MessageModel.class).findAll().size());
        assertEquals(1, realm.where(MessageModel.class).equalTo("messageSubject", "Notice")
                .equalTo("messageString", "Exams start Monday").findAll().size());
        assertEquals(1, realm.where(MessageModel.class).equalTo("messageSubject", "Fees")
                .equalTo("messageString", "Pay by Friday").findAll().size());

        Application application = (Application) app();
        // Opening a notification starts the sign-in screen from the application, passing the
        // data's message as an extra.
        OneSignal.open(new OSNotificationOpenResult(new OSNotification(new OSNotificationPayload("Fees", "Pay",
                new JSONObject().put("message", "Pay by Friday"))),
                new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));
        Intent opened = shadowOf(application).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Pay by Friday", opened.getStringExtra("message"));
        // The activity is started from the application context, not an activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A push sent from the web API opens nothing.
        OneSignal.open(new OSNotificationOpenResult(new OSNotification(new OSNotificationPayload("Fees", "Pay",
                new JSONObject().put("message", "Pay").put("fromRestApi", true))),
                new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));
        assertNull(shadowOf(application).getNextStartedActivity());
    }
}

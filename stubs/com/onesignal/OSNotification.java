// Stand-in for OneSignal's OSNotification (com.onesignal), which is not served here: the data of a
// received notification that the app's handlers read.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;

    public OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }
}

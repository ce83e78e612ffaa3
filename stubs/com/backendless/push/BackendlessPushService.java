// Stand-in for the Backendless Android SDK (com.backendless), which is not served here: the handler
// of push messages that BackendlessBroadcastReceiver hands each message to.
package com.backendless.push;

import android.content.Context;
import android.content.Intent;

public abstract class BackendlessPushService {
    /** Gets the message's headers and its text ("message") as string extras. */
    public abstract boolean onMessage(Context context, Intent intent);

    public void onRegistered(Context context, String registrationId) {
    }

    public void onUnregistered(Context context, Boolean unregistered) {
    }

    public void onError(Context context, String message) {
    }
}

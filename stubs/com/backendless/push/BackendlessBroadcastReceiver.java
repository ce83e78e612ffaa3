// Stand-in for the Backendless Android SDK (com.backendless), which is not served here: receives the
// push broadcast (action com.backendless.push.MESSAGE) that Messaging.publish sends to this device
// and hands it to a new instance of getServiceClass().
package com.backendless.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BackendlessBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.backendless.push.MESSAGE";

    public abstract Class<? extends BackendlessPushService> getServiceClass();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            getServiceClass().getDeclaredConstructor().newInstance().onMessage(context, intent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + getServiceClass(), e);
        }
    }
}

package com.zalvevia.android.Receivers;

import com.backendless.push.BackendlessBroadcastReceiver;
import com.backendless.push.BackendlessPushService;
import com.zalvevia.android.Services.MyBackendlessPushService;

/**
 * Routes Backendless push broadcasts to MyBackendlessPushService, which builds the notifications.
 */
public class PushReceiver extends BackendlessBroadcastReceiver
{
    @Override  // Tell the Receiver that your BackendlessPushService subclass should handle the incoming push notification
    public Class<? extends BackendlessPushService> getServiceClass() 
    {
      return MyBackendlessPushService.class;
    }
}

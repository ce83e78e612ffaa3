// Stand-in for the Backendless Android SDK (com.backendless) and its server, neither of which is
// served here: Backendless.Messaging. Device registrations are kept in devices.json and published
// messages in messages.json; a message on a channel that this device registered (and whose
// registration has not expired) is sent to this app as a broadcast with action
// com.backendless.push.MESSAGE, its headers and "message" as string extras, for the app's
// BackendlessBroadcastReceiver.
package com.backendless;

import android.content.Intent;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.messaging.DeliveryOptions;
import com.backendless.messaging.MessageStatus;
import com.backendless.messaging.PublishOptions;
import com.backendless.messaging.PublishStatusEnum;
import com.backendless.push.BackendlessBroadcastReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MessagingService {
    private static final String DEVICES = "devices.json";
    private static final String MESSAGES = "messages.json";

    /** Registers this device for the channels (replacing an earlier registration) until expiration. */
    public void registerDevice(final String senderId, final List<String> channels, final Date expiration,
                               AsyncCallback<Void> callback) {
        Store.call(callback, () -> {
            String deviceId = Store.deviceId();
            JSONArray devices = (JSONArray) Store.load(DEVICES, true);
            JSONObject device = Store.find(devices, "deviceId", deviceId);
            if (device == null) {
                device = new JSONObject().put("deviceId", deviceId);
                devices.put(device);
            }
            JSONArray names = new JSONArray();
            for (String channel : channels) {
                if (channel != null && !channel.isEmpty()) {
                    names.put(channel);
                }
            }
            device.put("senderId", DataStore.toJson(senderId))
                    .put("channels", names)
                    .put("expiration", DataStore.toJson(expiration))
                    .put("registered", System.currentTimeMillis());
            Store.save(DEVICES, devices);
            return null;
        });
    }

    /** Keeps the message and delivers it to this device when it is registered on the channel. */
    public void publish(final String channel, final Object message, final PublishOptions publishOptions,
                        DeliveryOptions deliveryOptions, AsyncCallback<MessageStatus> callback) {
        Store.call(callback, () -> {
            if (channel == null || channel.isEmpty()) {
                throw Store.fail("5003", "A channel name is required");
            }
            String id = Store.newId();
            Intent intent = new Intent(BackendlessBroadcastReceiver.ACTION_MESSAGE);
            JSONObject headers = new JSONObject();
            if (publishOptions != null) {
                for (Map.Entry<String, String> h : publishOptions.getHeaders().entrySet()) {
                    headers.put(h.getKey(), DataStore.toJson(h.getValue()));
                    intent.putExtra(h.getKey(), h.getValue());
                }
            }
            intent.putExtra("message", message == null ? null : message.toString());
            JSONArray messages = (JSONArray) Store.load(MESSAGES, true);
            messages.put(new JSONObject()
                    .put("messageId", id)
                    .put("channel", channel)
                    .put("message", DataStore.toJson(message))
                    .put("headers", headers)
                    .put("published", System.currentTimeMillis())
                    .put("status", PublishStatusEnum.SCHEDULED.name()));
            Store.save(MESSAGES, messages);

            JSONObject device = Store.find((JSONArray) Store.load(DEVICES, true), "deviceId", Store.deviceId());
            boolean live = device != null
                    && (device.isNull("expiration") || device.getLong("expiration") > System.currentTimeMillis());
            JSONArray channels = device == null ? null : device.optJSONArray("channels");
            for (int i = 0; live && channels != null && i < channels.length(); i++) {
                if (channel.equals(channels.getString(i)) && Store.context != null) {
                    Store.context.sendBroadcast(intent.setPackage(Store.context.getPackageName()));
                    break;
                }
            }
            return new MessageStatus(PublishStatusEnum.SCHEDULED);
        });
    }
}

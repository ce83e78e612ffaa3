// Stand-in for the Backendless Android SDK (com.backendless), which is not served here: delivery
// options of a published message; the app only passes the defaults (deliver to the channel).
package com.backendless.messaging;

public class DeliveryOptions {
}

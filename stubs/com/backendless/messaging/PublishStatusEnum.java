// Stand-in for the Backendless Android SDK (com.backendless), which is not served here: the state
// of a published message.
package com.backendless.messaging;

public enum PublishStatusEnum {
    SCHEDULED
}

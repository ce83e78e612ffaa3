// Stand-in for the Backendless Android SDK (com.backendless), which is not served here: the answer
// to a publish, the message's state.
package com.backendless.messaging;

public class MessageStatus {
    private final PublishStatusEnum status;

    public MessageStatus(PublishStatusEnum status) {
        this.status = status;
    }

    public PublishStatusEnum getStatus() {
        return status;
    }
}

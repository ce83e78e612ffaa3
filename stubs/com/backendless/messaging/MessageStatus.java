// Stand-in for the Backendless Android SDK (com.backendless), which is not served here: the answer
// to a publish, the message's id and state.
package com.backendless.messaging;

public class MessageStatus {
    private final String messageId;
    private final PublishStatusEnum status;

    public MessageStatus(String messageId, PublishStatusEnum status) {
        this.messageId = messageId;
        this.status = status;
    }

    public String getMessageId() {
        return messageId;
    }

    public PublishStatusEnum getStatus() {
        return status;
    }
}

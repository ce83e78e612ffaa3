package com.zalvevia.android.Models;

import io.realm.RealmObject;

import java.util.Date;

/**
 * A received notice, kept in Realm and sorted by webMessageDate.
 */
public class MessageModel extends RealmObject {

    private String messageSubject;
    private String messageString;
    private Date messageDate;
    private Date messageTime;
    private Date webMessageDate;

    public MessageModel() {
    }

    public void setMessageSubject(String messageSubject) {
        this.messageSubject = messageSubject;
    }

    public void setMessageString(String messageString) {
        this.messageString = messageString;
    }

    public Date getWebMessageDate() {
        return webMessageDate;
    }

    public void setWebMessageDate(Date webMessageDate) {
        this.webMessageDate = webMessageDate;
    }

    /**
     * Sets the day and the time of day the message came (the OneSignal receiver passes the moment
     * of saving for both).
     */
    public void setMessageDate(Date messageDate, Date messageTime) {
        this.messageDate = messageDate;
        this.messageTime = messageTime;
    }
}

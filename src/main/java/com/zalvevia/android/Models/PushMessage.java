package com.zalvevia.android.Models;

import io.realm.RealmObject;

import java.util.Date;

/**
 * A notice sent to the students of a campus (Backendless table PushMessage, filtered on campus),
 * also kept in Realm and sorted by created. createdString is the time as the inbox shows it.
 */
public class PushMessage extends RealmObject {

    private String objectId;
    private String subject;
    private String message;
    private String campus;
    private String sender;
    private Date created;
    private String createdString;

    public PushMessage() {
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCampus() {
        return campus;
    }

    public void setCampus(String campus) {
        this.campus = campus;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public String getCreatedString() {
        return createdString;
    }

    /**
     * Keeps the date as text, such as "Mar 5, 2019 02:30 PM"; a null date keeps "".
     */
    public void setCreatedString(Date created) {
        this.createdString = News.asText(created);
    }
}

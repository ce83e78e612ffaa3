/*
 * Holds a contact's text fields, with a getter and setter for campus, description and mobile
 * number; created is only declared.
 */
package com.zalvevia.android.Models;

import java.util.Date;

/**
 * A campus contact (Backendless table Contacts).
 */
public class Contacts {

    private String campus;
    private String description;
    /**
     * Kept as text rather than a number, so leading zeros and a leading plus sign stay as given.
     */
    private String mobileNumber;
    private Date created;

    public Contacts() {
    }

    public String getCampus() {
        return campus;
    }

    public void setCampus(String campus) {
        this.campus = campus;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}

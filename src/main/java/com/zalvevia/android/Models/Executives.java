/*
 * Text fields of one executive, with a getter and setter each for name, position held, photo URL,
 * program, bio and contact address. campus and created are only declared and have no accessor in
 * this class. Realm stores every field under its own name.
 */
package com.zalvevia.android.Models;

import io.realm.RealmObject;

import java.util.Date;

/**
 * A students' council executive of a campus (Backendless table Executives, filtered on campus),
 * also kept in Realm.
 */
public class Executives extends RealmObject {

    private String campus;
    private String name;
    private String positionHeld;
    /**
     * The URL is kept as plain text; nothing here checks it or fetches the image.
     */
    private String profilePhotoUrl;
    private String program;
    /**
     * Free text of any length; no limit is applied here.
     */
    private String bio;
    private String contactAddress;
    private Date created;

    public Executives() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPositionHeld() {
        return positionHeld;
    }

    public void setPositionHeld(String positionHeld) {
        this.positionHeld = positionHeld;
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }
}

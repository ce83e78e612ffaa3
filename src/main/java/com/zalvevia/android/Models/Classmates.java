/*
 * Four text fields with one getter and one setter each, and no checks or derived values. Realm
 * stores each field under its own name, so renaming one changes the stored schema, and it builds
 * instances through the public empty constructor.
 */
package com.zalvevia.android.Models;

import io.realm.RealmObject;

/**
 * A classmate of the student, kept in Realm and searched by surname and firstnames.
 */
public class Classmates extends RealmObject {

    private String studentPicture;
    private String firstnames;
    private String surname;
    private String className;

    public Classmates() {
    }

    public String getStudentPicture() {
        return studentPicture;
    }

    public void setStudentPicture(String studentPicture) {
        this.studentPicture = studentPicture;
    }

    public String getFirstnames() {
        return firstnames;
    }

    public void setFirstnames(String firstnames) {
        this.firstnames = firstnames;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}

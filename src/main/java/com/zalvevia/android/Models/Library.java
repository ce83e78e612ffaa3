package com.zalvevia.android.Models;

import io.realm.RealmObject;

import java.util.Date;

/**
 * A library document of a campus (Backendless table Library, filtered on campus), also kept in
 * Realm and searched by fileName.
 */
public class Library extends RealmObject {

    private String campus;
    private String fileName;
    private String course;
    private String fileUrl;
    private Date created;

    public Library() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}

/*
 * Each text field has a plain getter and setter, and this class never parses the text fields or
 * checks them against the dates. The only coupling is in setStartDate, which writes startDate and
 * startTimeMilliseconds together. endDate has no such companion field, and created has no
 * accessor.
 */
package com.zalvevia.android.Models;

import io.realm.RealmObject;

import java.util.Date;

/**
 * An academic calendar entry (Backendless table Timetable), also kept in Realm. The app stores
 * the start day as yyyy-MM-dd text in startDateString and the times as text; startTimeMilliseconds
 * follows startDate, so the alarm can look up the entries starting soon.
 */
public class Timetable extends RealmObject {

    private String title;
    private String type;
    private String coursename;
    private String course;
    private String code;
    private String description;
    private String weekday;
    /**
     * startTime and startTimeString are independent text fields; setting one leaves the other
     * unchanged.
     */
    private String startTime;
    private String endTime;
    /**
     * In yyyy-MM-dd form, text order matches date order as long as month and day keep two digits;
     * for example, "2019-03-05" sorts before "2019-11-01".
     */
    private String startDateString;
    private String endDateString;
    private String startTimeString;
    private String endTimeString;
    /**
     * Written in this class only by setStartDate, which also updates startTimeMilliseconds.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Epoch milliseconds of startDate, held as a long so it compares as a number. It has no getter
     * or setter and changes only through setStartDate.
     */
    private long startTimeMilliseconds;
    private Date created;

    public Timetable() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartDateString() {
        return startDateString;
    }

    public void setStartDateString(String startDateString) {
        this.startDateString = startDateString;
    }

    public String getEndDateString() {
        return endDateString;
    }

    public void setEndDateString(String endDateString) {
        this.endDateString = endDateString;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public void setStartTimeString(String startTimeString) {
        this.startTimeString = startTimeString;
    }

    public String getEndTimeString() {
        return endTimeString;
    }

    public void setEndTimeString(String endTimeString) {
        this.endTimeString = endTimeString;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Also sets startTimeMilliseconds to the same instant (0 for a null date).
     */
    public void setStartDate(Date startDate) {
        // Both fields are written in one call, so they cannot drift apart through this class.
        this.startDate = startDate;
        // A null date gives 0, the epoch itself, so such an entry counts as earlier than any real
        // start. For example, 5 Mar 2019 14:30 UTC gives 1551796200000.
        this.startTimeMilliseconds = startDate == null ? 0 : startDate.getTime();
    }
}

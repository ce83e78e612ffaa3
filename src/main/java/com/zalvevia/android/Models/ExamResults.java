/*
 * Every field is text and is written through its setter. Only subject name, marks, grade, remarks
 * and position have getters, so the other eight fields are stored in Realm but not read back
 * through this class. Nothing here parses or cross-checks the values.
 */
package com.zalvevia.android.Models;

import io.realm.RealmObject;

/**
 * One subject result of the student, as the portal returns it, kept in Realm.
 */
public class ExamResults extends RealmObject {

    private String term;
    /**
     * year and academicYear are separate text fields; neither setter fills the other.
     */
    private String year;
    private String academicYear;
    private String subject;
    private String code;
    private String subjectName;
    /**
     * thirtyPercent, seventyPercent and marks are kept as separate text, so marks is never
     * computed from the other two here.
     */
    private String thirtyPercent;
    private String seventyPercent;
    private String marks;
    private String grade;
    private String remarks;
    private String position;
    /**
     * Text rather than a boolean, so whatever value is set is stored unchanged.
     */
    private String fail;

    public ExamResults() {
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setAcademicYear(String academicYear) {
        this.academicYear = academicYear;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setThirtyPercent(String thirtyPercent) {
        this.thirtyPercent = thirtyPercent;
    }

    public void setSeventyPercent(String seventyPercent) {
        this.seventyPercent = seventyPercent;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setFail(String fail) {
        this.fail = fail;
    }
}

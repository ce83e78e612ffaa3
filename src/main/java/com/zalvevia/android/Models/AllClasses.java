package com.zalvevia.android.Models;

import io.realm.RealmObject;

/**
 * A class of the student's school and the id of its year, kept in Realm and looked up by
 * className.
 */
public class AllClasses extends RealmObject {

    private String className;
    private String yearId;

    public AllClasses() {
    }

    public String getClassName() {
        return className;
    }

    public String getYearId() {
        return yearId;
    }
}

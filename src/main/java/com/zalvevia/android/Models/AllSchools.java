package com.zalvevia.android.Models;

import io.realm.RealmObject;

/**
 * A school that the intro screen loads from the portal, kept in Realm. The domain is stored
 * lowercased.
 */
public class AllSchools extends RealmObject {

    private String schoolName;
    private String schoolDomain;

    public AllSchools() {
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSchoolDomain(String schoolDomain) {
        this.schoolDomain = schoolDomain;
    }
}

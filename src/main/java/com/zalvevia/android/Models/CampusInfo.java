package com.zalvevia.android.Models;

import io.realm.RealmObject;

import java.util.Date;

/**
 * Term dates of a campus (Backendless table CampusInfo, filtered on campus), also kept in Realm.
 * reopenningDate keeps the table's spelling.
 */
public class CampusInfo extends RealmObject {

    private String campus;
    private Date reopenningDate;
    private Date vacationDate;
    private Date created;

    public CampusInfo() {
    }

    public Date getReopenningDate() {
        return reopenningDate;
    }

    public Date getVacationDate() {
        return vacationDate;
    }
}

package com.zalvevia.android.Models;

import io.realm.RealmObject;

/**
 * One item of a fee bill and its amount (text), kept in Realm.
 */
public class Fees extends RealmObject {

    private String itemName;
    private String itemAmount;

    public Fees() {
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(String itemAmount) {
        this.itemAmount = itemAmount;
    }
}

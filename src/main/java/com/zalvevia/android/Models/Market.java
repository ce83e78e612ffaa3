/*
 * Product fields as text, with a getter and setter each; created is only declared. Searches on
 * campus and productName match these stored strings, and Realm keeps every field under its own
 * name.
 */
package com.zalvevia.android.Models;

import io.realm.RealmObject;

import java.util.Date;

/**
 * A product on the campus market (Backendless table Market), also kept in Realm and searched by
 * campus and productName.
 */
public class Market extends RealmObject {

    private String productName;
    private String campus;
    /**
     * Image location as text; nothing here loads or checks it.
     */
    private String picture;
    private String ownerContact;
    /**
     * Price as text, so it is shown as given, and any ordering by it would go by characters, where
     * "100" comes before "20".
     */
    private String price;
    private String ownerName;
    private Date created;

    public Market() {
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCampus() {
        return campus;
    }

    public void setCampus(String campus) {
        this.campus = campus;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getOwnerContact() {
        return ownerContact;
    }

    public void setOwnerContact(String ownerContact) {
        this.ownerContact = ownerContact;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }
}

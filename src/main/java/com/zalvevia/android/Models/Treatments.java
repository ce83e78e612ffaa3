/*
 * Every field has a setter; all but claimno, serviceDate and claimDate also have a getter. Values
 * are stored as given, with no parsing, so the text in serviceDate and the Date in claimDate agree
 * only as far as the caller makes them agree.
 */
package com.zalvevia.android.Models;

import io.realm.RealmObject;

import java.util.Date;

/**
 * One treatment line of a claim, kept in Realm inside a RealmList. Values are text as the portal
 * sends them; claimDate is parsed from the service date.
 */
public class Treatments extends RealmObject {

    /**
     * Claim number as text; it can be set but not read through this class.
     */
    private String claimno;
    private String dosageForm;
    /**
     * frequency and frequencyMeaning are stored side by side; neither is derived from the other
     * here.
     */
    private String frequencyMeaning;
    private String frequency;
    private String noOfDays;
    /**
     * qty, price and noOfDays are text, so nothing here multiplies them; a total such as qty "2"
     * times price "5.50" giving 11.00 must parse both values first.
     */
    private String qty;
    private String price;
    private String itemService;
    private String item;
    /**
     * Text date; setServiceDate does not update claimDate.
     */
    private String serviceDate;
    private String dose;
    private String doseDetails;
    private Date claimDate;

    public Treatments() {
    }

    public void setClaimno(String claimno) {
        this.claimno = claimno;
    }

    public String getDosageForm() {
        return dosageForm;
    }

    public void setDosageForm(String dosageForm) {
        this.dosageForm = dosageForm;
    }

    public String getFrequencyMeaning() {
        return frequencyMeaning;
    }

    public void setFrequencyMeaning(String frequencyMeaning) {
        this.frequencyMeaning = frequencyMeaning;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getNoOfDays() {
        return noOfDays;
    }

    public void setNoOfDays(String noOfDays) {
        this.noOfDays = noOfDays;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getItemService() {
        return itemService;
    }

    public void setItemService(String itemService) {
        this.itemService = itemService;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public String getDose() {
        return dose;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    public String getDoseDetails() {
        return doseDetails;
    }

    public void setDoseDetails(String doseDetails) {
        this.doseDetails = doseDetails;
    }

    /**
     * Stores the date as given; it does not touch serviceDate.
     */
    public void setClaimDate(Date claimDate) {
        this.claimDate = claimDate;
    }
}

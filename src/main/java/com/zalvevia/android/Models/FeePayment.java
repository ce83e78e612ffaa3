/*
 * Six text fields of a payment; all six have getters, and all but paymentDetails have setters.
 */
package com.zalvevia.android.Models;

import io.realm.RealmObject;

/**
 * One fee payment of the student, kept in Realm and sorted by acadyear. Amounts are text.
 */
public class FeePayment extends RealmObject {

    /**
     * FeePaymentComparators orders payments by this text character by character, so "2017/2018"
     * sorts before "2018/2019".
     */
    private String acadyear;
    private String term;
    private String paymentMode;
    /**
     * The amount stays text, so a total needs each value parsed first.
     */
    private String fees;
    /**
     * Also text, so sorting by it would follow characters rather than calendar order.
     */
    private String paymentDate;
    private String paymentDetails;

    public FeePayment() {
    }

    public String getAcadyear() {
        return acadyear;
    }

    public void setAcadyear(String acadyear) {
        this.acadyear = acadyear;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getFees() {
        return fees;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getPaymentDetails() {
        return paymentDetails;
    }
}

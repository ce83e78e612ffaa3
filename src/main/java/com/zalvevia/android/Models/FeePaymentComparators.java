package com.zalvevia.android.Models;

import java.util.Comparator;

/**
 * Comparators for the columns of the fee payment table (SortableCarTableView).
 */
public final class FeePaymentComparators {

    private FeePaymentComparators() {
    }

    /**
     * Orders payments by academic year as column 0 shows it (the acadyear text, e.g. "2017/2018"),
     * so a sorted column reads in text order. A missing year sorts as the text "null" that the
     * column would show.
     */
    public static Comparator<FeePayment> getAcademicYearComparator() {
        return new Comparator<FeePayment>() {
            @Override
            public int compare(FeePayment first, FeePayment second) {
                return String.valueOf(first.getAcadyear()).compareTo(String.valueOf(second.getAcadyear()));
            }
        };
    }
}

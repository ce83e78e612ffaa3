/*
 * Sets up a sortable four-column table of fee payments with styled headers, striped rows and
 * weighted column widths. The shorter constructors pass down to the three-argument one, which does
 * all of the configuration. Only the first column gets a comparator here, so it is the only column
 * set up for sorting.
 */
package com.zalvevia.android.Adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.zalvevia.android.Models.FeePaymentComparators;
import com.zalvevia.android.Models.FeePayment;
import com.zalvevia.android.R;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;
import de.codecrafters.tableview.toolkit.SortStateViewProviders;
import de.codecrafters.tableview.toolkit.TableDataRowBackgroundProviders;

public class SortableCarTableView extends SortableTableView<FeePayment> {
    public SortableCarTableView(Context context) {
        // Passes null attributes on to the next constructor.
        this(context, null);
    }

    public SortableCarTableView(Context context, AttributeSet attributes) {
        // Uses the platform list view style as the default style attribute when none is given.
        this(context, attributes, android.R.attr.listViewStyle);
    }

    public SortableCarTableView(Context context, AttributeSet attributes, int styleAttributes) {
        super(context, attributes, styleAttributes);
        final SimpleTableHeaderAdapter simpleTableHeaderAdapter = new SimpleTableHeaderAdapter(context, R.string.year, R.string.term,
                R.string.fees, R.string.payment_date);
        simpleTableHeaderAdapter.setTextColor(ContextCompat.getColor(context, R.color.white));
        simpleTableHeaderAdapter.setTextSize(16);
        simpleTableHeaderAdapter.setPaddingTop(20);
        simpleTableHeaderAdapter.setPaddingBottom(20);
        setHeaderAdapter(simpleTableHeaderAdapter);
        // Data rows alternate between white and grey_200 so neighboring rows are easy to tell
        // apart.
        setDataRowBackgroundProvider(TableDataRowBackgroundProviders.alternatingRowColors(ContextCompat.getColor(context,R.color.white),
                ContextCompat.getColor(context, R.color.grey_200)));
        setHeaderSortStateViewProvider(SortStateViewProviders.brightArrows());
        // The weights 2, 2, 2 and 4 add up to 10, so each of the first three columns gets a fifth
        // of the width and the payment date column gets two fifths.
        TableColumnWeightModel columnWeightModel = new TableColumnWeightModel(4);
        columnWeightModel.setColumnWeight(0, 2);
        columnWeightModel.setColumnWeight(1, 2);
        columnWeightModel.setColumnWeight(2, 2);
        columnWeightModel.setColumnWeight(3, 4);
        setColumnModel(columnWeightModel);
        // Column 0, under the year header, sorts with the academic-year comparator.
        setColumnComparator(0, FeePaymentComparators.getAcademicYearComparator());
    }
}

// Stand-in for SortableTableView (de.codecrafters.tableview), which is not served here: a
// TableView whose columns with a comparator sort the rows when their header is tapped, ascending
// first and descending on the next tap. The header shows each column's sort state.
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.codecrafters.tableview.providers.SortStateViewProvider;

import java.util.Collections;
import java.util.Comparator;

public class SortableTableView<T> extends TableView<T> {

    private final SparseArray<Comparator<T>> comparators = new SparseArray<>();
    private SortStateViewProvider sortStateViewProvider;
    private int sortedColumn = -1;
    private boolean ascending;

    public SortableTableView(Context context, AttributeSet attributes, int styleAttributes) {
        super(context, attributes, styleAttributes);
    }

    public void setColumnComparator(int columnIndex, Comparator<T> comparator) {
        comparators.put(columnIndex, comparator);
        renderHeader();
    }

    public void setHeaderSortStateViewProvider(SortStateViewProvider provider) {
        this.sortStateViewProvider = provider;
        renderHeader();
    }

    /** Sorts the rows by the column's comparator; a column without one is left alone. */
    public void sort(int columnIndex, boolean ascending) {
        Comparator<T> comparator = comparators.get(columnIndex);
        if (comparator == null) {
            return;
        }
        sortedColumn = columnIndex;
        this.ascending = ascending;
        if (getDataAdapter() != null) {
            getDataAdapter().sort(ascending ? comparator : Collections.reverseOrder(comparator));
        }
        renderHeader();
    }

    /** The state of a column that has a comparator. */
    public SortState getSortState(int columnIndex) {
        if (columnIndex != sortedColumn) {
            return SortState.SORTABLE;
        }
        return ascending ? SortState.ASCENDING : SortState.DESCENDING;
    }

    @Override
    protected View decorateHeaderView(final int column, View headerView) {
        if (comparators.get(column) == null) {
            return headerView;
        }
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(LinearLayout.HORIZONTAL);
        cell.setGravity(Gravity.CENTER_VERTICAL);
        cell.addView(headerView, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        CharSequence mark = sortStateViewProvider == null
                ? null : sortStateViewProvider.getSortStateIndicator(getSortState(column));
        if (mark != null) {
            TextView markView = new TextView(getContext());
            markView.setText(mark);
            markView.setPadding(0, 0, 8, 0);
            cell.addView(markView);
        }
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort(column, !(sortedColumn == column && ascending));
            }
        });
        return cell;
    }
}

// Stand-in for SortableTableView's TableHeaderAdapter (de.codecrafters.tableview), which is not
// served here: makes the header view of each column.
package de.codecrafters.tableview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class TableHeaderAdapter {

    private final Context context;

    protected TableHeaderAdapter(Context context) {
        this.context = context;
    }

    public abstract View getHeaderView(int columnIndex, ViewGroup parentView);

    /** The number of headers; the table uses it when it has no column model. */
    public int getColumnCount() {
        return 0;
    }

    public Context getContext() {
        return context;
    }
}

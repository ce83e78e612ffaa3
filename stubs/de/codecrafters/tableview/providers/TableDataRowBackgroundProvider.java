// Stand-in for SortableTableView's row background provider (de.codecrafters.tableview), which is
// not served here.
package de.codecrafters.tableview.providers;

import android.graphics.drawable.Drawable;

public interface TableDataRowBackgroundProvider<T> {
    Drawable getRowBackground(int rowIndex, T rowData);
}

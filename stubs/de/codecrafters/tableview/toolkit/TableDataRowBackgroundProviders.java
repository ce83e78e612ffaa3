// Stand-in for SortableTableView's TableDataRowBackgroundProviders (de.codecrafters.tableview),
// which is not served here.
package de.codecrafters.tableview.toolkit;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import de.codecrafters.tableview.providers.TableDataRowBackgroundProvider;

public class TableDataRowBackgroundProviders {

    private TableDataRowBackgroundProviders() {
    }

    /** Rows 0, 2, 4... get the first colour, rows 1, 3, 5... the second. */
    public static <T> TableDataRowBackgroundProvider<T> alternatingRowColors(final int evenColor,
                                                                             final int oddColor) {
        return new TableDataRowBackgroundProvider<T>() {
            @Override
            public Drawable getRowBackground(int rowIndex, T rowData) {
                return new ColorDrawable(rowIndex % 2 == 0 ? evenColor : oddColor);
            }
        };
    }
}

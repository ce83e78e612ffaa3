// Stand-in for SortableTableView's LongPressAwareTableDataAdapter (de.codecrafters.tableview),
// which is not served here: a long press on a row shows that row's long-press cells, and another
// long press on it shows its default cells again.
package de.codecrafters.tableview.toolkit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.codecrafters.tableview.TableDataAdapter;
import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.listeners.TableDataLongClickListener;

import java.util.List;

public abstract class LongPressAwareTableDataAdapter<T> extends TableDataAdapter<T> {

    private int longPressedRow = -1;

    public LongPressAwareTableDataAdapter(Context context, List<T> data, TableView<T> tableView) {
        super(context, data);
        tableView.addDataLongClickListener(new TableDataLongClickListener<T>() {
            @Override
            public boolean onDataLongClicked(int rowIndex, T clickedData) {
                longPressedRow = rowIndex == longPressedRow ? -1 : rowIndex;
                notifyDataSetChanged();
                return true;
            }
        });
    }

    public abstract View getDefaultCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    public abstract View getLongPressCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    @Override
    public final View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        return rowIndex == longPressedRow
                ? getLongPressCellView(rowIndex, columnIndex, parentView)
                : getDefaultCellView(rowIndex, columnIndex, parentView);
    }
}

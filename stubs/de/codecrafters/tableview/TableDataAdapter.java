// Stand-in for SortableTableView's TableDataAdapter (de.codecrafters.tableview), which is not
// served here: holds the rows' data (sort() sorts the given list in place) and lays out each
// row from the cell views of its columns, weighted as the table's column model says.
package de.codecrafters.tableview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.List;

public abstract class TableDataAdapter<T> extends ArrayAdapter<T> {

    private TableView<T> tableView;

    public TableDataAdapter(Context context, List<T> data) {
        super(context, 0, data);
    }

    /** The view of one cell; null leaves the cell empty. */
    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    public T getRowData(int rowIndex) {
        return getItem(rowIndex);
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }

    void setTableView(TableView<T> tableView) {
        this.tableView = tableView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        int columns = tableView == null ? 0 : tableView.getColumnCount();
        for (int column = 0; column < columns; column++) {
            View cell = getCellView(position, column, row);
            row.addView(cell == null ? new View(getContext()) : cell, new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, tableView.getColumnWeight(column)));
        }
        Drawable background = tableView == null ? null
                : tableView.getRowBackground(position, getRowData(position));
        if (background != null) {
            row.setBackground(background);
        }
        return row;
    }
}

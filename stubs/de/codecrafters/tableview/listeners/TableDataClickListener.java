// Stand-in for SortableTableView's TableDataClickListener (de.codecrafters.tableview), which is
// not served here.
package de.codecrafters.tableview.listeners;

public interface TableDataClickListener<T> {
    void onDataClicked(int rowIndex, T clickedData);
}

// Stand-in for SortableTableView's TableDataLongClickListener (de.codecrafters.tableview), which
// is not served here.
package de.codecrafters.tableview.listeners;

public interface TableDataLongClickListener<T> {
    /** @return whether the long click was consumed */
    boolean onDataLongClicked(int rowIndex, T clickedData);
}

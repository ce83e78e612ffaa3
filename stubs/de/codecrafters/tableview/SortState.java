// Stand-in for SortableTableView's SortState (de.codecrafters.tableview), which is not served
// here: the sort state of a column, shown in its header.
package de.codecrafters.tableview;

public enum SortState {
    /** The column has a comparator but the table is not sorted by it. */
    SORTABLE,
    ASCENDING,
    DESCENDING
}

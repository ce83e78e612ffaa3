// Stand-in for SortableTableView's sort state view provider (de.codecrafters.tableview), which is
// not served here: the mark a header shows for its column's sort state.
package de.codecrafters.tableview.providers;

import de.codecrafters.tableview.SortState;

public interface SortStateViewProvider {
    /** @return the mark, or null for none */
    CharSequence getSortStateIndicator(SortState state);
}

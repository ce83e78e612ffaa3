// Stand-in for SortableTableView's SortStateViewProviders (de.codecrafters.tableview), which is
// not served here: arrow marks for the sort state.
package de.codecrafters.tableview.toolkit;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import de.codecrafters.tableview.SortState;
import de.codecrafters.tableview.providers.SortStateViewProvider;

public class SortStateViewProviders {

    private SortStateViewProviders() {
    }

    /** White arrows, for a dark header: up when ascending, down when descending. */
    public static SortStateViewProvider brightArrows() {
        // The mark here is coloured text (white arrows, or null for any other state), whereas the
        // library's sort state view providers give a drawable resource for each state.
        return new SortStateViewProvider() {
            @Override
            public CharSequence getSortStateIndicator(SortState state) {
                String arrow;
                switch (state) {
                    case ASCENDING:
                        arrow = "\u25B2";
                        break;
                    case DESCENDING:
                        arrow = "\u25BC";
                        break;
                    case SORTABLE:
                        arrow = "\u2195";
                        break;
                    default:
                        return null;
                }
                SpannableString mark = new SpannableString(arrow);
                mark.setSpan(new ForegroundColorSpan(Color.WHITE), 0, arrow.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return mark;
            }
        };
    }
}

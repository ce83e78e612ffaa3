// Stand-in for SortableTableView's SimpleTableHeaderAdapter (de.codecrafters.tableview), which is
// not served here: bold text headers from string resources.
package de.codecrafters.tableview.toolkit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableHeaderAdapter;

public class SimpleTableHeaderAdapter extends TableHeaderAdapter {

    private final int[] headers;
    private int textColor = Color.BLACK;
    private int textSize = 18;
    private int paddingTop = 30;
    private int paddingBottom = 30;

    /** @param headerStringResources one string resource per column */
    public SimpleTableHeaderAdapter(Context context, int... headerStringResources) {
        super(context);
        this.headers = headerStringResources;
    }

    @Override
    public View getHeaderView(int columnIndex, ViewGroup parentView) {
        TextView view = new TextView(getContext());
        if (columnIndex < headers.length) {
            view.setText(headers[columnIndex]);
        }
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        // Left and right padding stay fixed at 20 px in this stub, while the library's adapter
        // also has setters for them.
        view.setPadding(20, paddingTop, 20, paddingBottom);
        return view;
    }

    @Override
    public int getColumnCount() {
        return headers.length;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** @param textSize in sp */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** Paddings are in pixels. */
    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }
}

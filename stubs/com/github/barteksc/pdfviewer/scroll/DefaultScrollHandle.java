// Stand-in for android-pdf-viewer's DefaultScrollHandle (com.github.barteksc.pdfviewer), which is
// not served here: a small label at the view's right edge with the current page number.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class DefaultScrollHandle extends TextView {

    public DefaultScrollHandle(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#DDDDDD"));
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    /** @param page the zero-based page now shown */
    public void setPageNum(int page) {
        setText(String.valueOf(page + 1));
    }
}

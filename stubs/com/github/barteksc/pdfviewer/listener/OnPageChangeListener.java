// Stand-in for android-pdf-viewer's OnPageChangeListener (com.github.barteksc.pdfviewer), which is
// not served here.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /** @param page the zero-based page now shown */
    void onPageChanged(int page, int pageCount);
}

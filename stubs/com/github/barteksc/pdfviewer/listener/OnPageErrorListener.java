// Stand-in for android-pdf-viewer's OnPageErrorListener (com.github.barteksc.pdfviewer), which is
// not served here. This stand-in also reports here a document that cannot be read, as page 0.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}

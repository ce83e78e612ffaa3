// Stand-in for android-pdf-viewer's FitPolicy (com.github.barteksc.pdfviewer), which is not served
// here: how a page is fitted to the view. The stand-in's plain page view always fills the view.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    BOTH
}

// Stand-in for android-pdf-viewer's PDFView (com.github.barteksc.pdfviewer), which is not served
// here. A renderer is not rebuilt: load() reads the PDF asset and counts its pages, and the view
// shows a plain page that names the current page ("Page 1 of N"). A swipe or a tap on the right
// half moves to the next page, on the left half back to the one before.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends FrameLayout {

    /** A page object: "/Type /Page" not followed by more letters (which would be "/Pages"). */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");

    private final TextView pageView;
    private final GestureDetector gestures;
    private Configurator config;
    private int pageCount;
    private int currentPage = -1;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        pageView = new TextView(context);
        pageView.setBackgroundColor(Color.WHITE);
        pageView.setTextColor(Color.DKGRAY);
        pageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        pageView.setGravity(Gravity.CENTER);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                jumpTo(e.getX() > getWidth() / 2f ? currentPage + 1 : currentPage - 1);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                float velocity = Math.abs(vx) > Math.abs(vy) ? vx : vy;
                jumpTo(velocity < 0 ? currentPage + 1 : currentPage - 1);
                return true;
            }
        });
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    /** Shows the given zero-based page, kept within the document, and reports the change. */
    public void jumpTo(int page) {
        if (pageCount == 0) {
            return;
        }
        page = Math.max(0, Math.min(page, pageCount - 1));
        boolean changed = page != currentPage;
        currentPage = page;
        pageView.setText("Page " + (page + 1) + " of " + pageCount);
        if (config.scrollHandle != null) {
            config.scrollHandle.setPageNum(page);
        }
        if (changed && config.onPageChange != null) {
            config.onPageChange.onPageChanged(page, pageCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (config != null && config.swipe && pageCount > 0) {
            return gestures.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /** Counts the page objects of a PDF file; a document without them gives the largest /Count. */
    static int countPages(byte[] pdf) {
        String text = new String(pdf, java.nio.charset.Charset.forName("ISO-8859-1"));
        int pages = 0;
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            pages++;
        }
        if (pages == 0) {
            Matcher count = COUNT.matcher(text);
            while (count.find()) {
                pages = Math.max(pages, Integer.parseInt(count.group(1)));
            }
        }
        return pages;
    }

    private void load(Configurator config) {
        this.config = config;
        pageCount = 0;
        currentPage = -1;
        try {
            InputStream in = getContext().getAssets().open(config.assetName);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            pageCount = countPages(bytes.toByteArray());
            if (pageCount == 0) {
                throw new IOException("No pages found in " + config.assetName);
            }
        } catch (IOException e) {
            pageView.setText(e.getMessage());
            if (config.onPageError != null) {
                config.onPageError.onPageError(0, e);
            }
            return;
        }
        if (config.scrollHandle != null && config.scrollHandle.getParent() == null) {
            addView(config.scrollHandle, new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        }
        if (config.onLoad != null) {
            config.onLoad.loadComplete(pageCount);
        }
        jumpTo(config.defaultPage);
    }

    /** The settings of one load, given in a chain that ends with load(). */
    public class Configurator {
        private final String assetName;
        private int defaultPage;
        private boolean swipe = true;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;
        private OnPageErrorListener onPageError;
        private DefaultScrollHandle scrollHandle;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChange = listener;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            this.swipe = enable;
            return this;
        }

        /** Kept for the callers: there is no zoom to double-tap into. */
        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        /** Kept for the callers: pages are not rendered. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoad = listener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            this.scrollHandle = handle;
            return this;
        }

        /** Kept for the callers: one page is shown at a time. */
        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            this.onPageError = listener;
            return this;
        }

        /** Kept for the callers: the page always fills the view. */
        public Configurator pageFitPolicy(FitPolicy policy) {
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}

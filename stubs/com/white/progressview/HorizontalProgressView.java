// Stand-in for progressview's HorizontalProgressView (com.white.progressview), which is not served
// here: a horizontal ProgressBar (0 to 100) with the percentage written over it.
package com.white.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class HorizontalProgressView extends ProgressBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        setMinimumHeight(Math.round(textPaint.getTextSize() * 1.5f));
    }

    /** The percentage of max that progress reaches. */
    public int getPercent() {
        return getMax() == 0 ? 0 : getProgress() * 100 / getMax();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = (getHeight() - textPaint.descent() - textPaint.ascent()) / 2;
        canvas.drawText(getPercent() + "%", getWidth() / 2f, y, textPaint);
    }
}

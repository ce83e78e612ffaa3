// Stand-in for Frisson's FrissonView (com.intrusoft.library), which is not served here: an image
// under a translucent layer of the tint colour, its lower edge cut into a wave.
package com.intrusoft.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FrissonView extends ImageView {

    /** How the bitmap fills the view. */
    public enum ScaleType {
        CENTRE_CROP
    }

    private final Path wave = new Path();

    public FrissonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTRE_CROP);
    }

    /** Lays the colour over the image at about 60% opacity. */
    public void setTintColor(int color) {
        setColorFilter(Color.argb(153, Color.red(color), Color.green(color), Color.blue(color)),
                PorterDuff.Mode.SRC_ATOP);
    }

    public void setScaleType(ScaleType scaleType) {
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // One and a half sine periods along the bottom, an eighth of the height deep.
        float depth = h / 8f;
        wave.reset();
        wave.moveTo(0, 0);
        wave.lineTo(w, 0);
        for (int x = w; x >= 0; x -= 4) {
            wave.lineTo(x, h - depth + depth * (float) Math.sin(3 * Math.PI * x / Math.max(w, 1)));
        }
        wave.lineTo(0, h - depth);
        wave.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!wave.isEmpty()) {
            canvas.clipPath(wave);
        }
        super.onDraw(canvas);
    }
}

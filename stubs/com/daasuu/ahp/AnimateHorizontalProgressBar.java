// Stand-in for AnimateHorizontalProgressBar (com.daasuu.ahp), which is not served here: a plain
// horizontal ProgressBar (setMax and setProgress are the framework's).
package com.daasuu.ahp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AnimateHorizontalProgressBar extends ProgressBar {

    public AnimateHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
    }
}

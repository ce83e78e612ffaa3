// Stand-in for ToastOX (com.onurciner.toastox), which is not served here: a Toast of each kind,
// its message on a background of the kind's colour.
package com.onurciner.toastox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public class ToastOX {

    private static final int OK = Color.parseColor("#43A047");
    private static final int INFO = Color.parseColor("#1E88E5");
    private static final int WARNING = Color.parseColor("#FB8C00");
    private static final int ERROR = Color.parseColor("#E53935");
    private static final int MUTED = Color.parseColor("#616161");

    private ToastOX() {
    }

    public static Toast ok(Context context, String message) {
        return show(context, message, Toast.LENGTH_SHORT, OK);
    }

    public static Toast info(Context context, String message) {
        return show(context, message, Toast.LENGTH_SHORT, INFO);
    }

    public static Toast info(Context context, String message, int duration) {
        return show(context, message, duration, INFO);
    }

    public static Toast warning(Context context, String message) {
        return show(context, message, Toast.LENGTH_SHORT, WARNING);
    }

    public static Toast error(Context context, String message) {
        return show(context, message, Toast.LENGTH_SHORT, ERROR);
    }

    public static Toast error(Context context, String message, int duration) {
        return show(context, message, duration, ERROR);
    }

    public static Toast muted(Context context, String message) {
        return show(context, message, Toast.LENGTH_SHORT, MUTED);
    }

    private static Toast show(Context context, String message, int duration, int color) {
        // makeText keeps the message as the toast's text; the coloured view only dresses it.
        Toast toast = Toast.makeText(context, message, duration);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(24 * density);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackground(background);
        int padding = Math.round(12 * density);
        view.setPadding(2 * padding, padding, 2 * padding, padding);
        toast.setView(view);
        toast.show();
        return toast;
    }
}

// Stand-in for ToastOX's ToastOXDialog (com.onurciner.toastox), which is not served here: a dialog
// with a title and two coloured buttons; a button calls its callback and closes the dialog.
package com.onurciner.toastox;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ToastOXDialog extends Dialog {

    /** Called with the dialog when its button is tapped. */
    public interface ButtonCallback {
        void onClick(@NonNull ToastOXDialog toastOXDialog);
    }

    private ToastOXDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Build {
        private final Context context;
        private CharSequence title;
        private final ButtonSpec positive = new ButtonSpec(Color.parseColor("#43A047"));
        private final ButtonSpec negative = new ButtonSpec(Color.parseColor("#E53935"));

        public Build(Context context) {
            this.context = context;
        }

        public Build setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Build setPositiveText(CharSequence text) {
            positive.text = text;
            return this;
        }

        public Build setPositiveBackgroundColorResource(int colorRes) {
            positive.background = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Build setPositiveTextColorResource(int colorRes) {
            positive.textColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Build onPositive(ButtonCallback callback) {
            positive.callback = callback;
            return this;
        }

        public Build setNegativeText(CharSequence text) {
            negative.text = text;
            return this;
        }

        public Build setNegativeBackgroundColorResource(int colorRes) {
            negative.background = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Build setNegativeTextColorResource(int colorRes) {
            negative.textColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Build onNegative(ButtonCallback callback) {
            negative.callback = callback;
            return this;
        }

        public ToastOXDialog show() {
            final ToastOXDialog dialog = new ToastOXDialog(context);
            int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setPadding(padding, padding, padding, padding);

            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setPadding(0, 0, 0, padding);
            content.addView(titleView);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            negative.addTo(buttons, dialog);
            positive.addTo(buttons, dialog);
            content.addView(buttons);

            dialog.setContentView(content);
            dialog.show();
            return dialog;
        }
    }

    /** Text, colours and callback of one button. */
    private static class ButtonSpec {
        CharSequence text;
        int background;
        int textColor = Color.WHITE;
        ButtonCallback callback;

        ButtonSpec(int background) {
            this.background = background;
        }

        void addTo(LinearLayout row, final ToastOXDialog dialog) {
            if (text == null) {
                return;
            }
            Button button = new Button(row.getContext());
            button.setText(text);
            button.setTextColor(textColor);
            button.setBackgroundColor(background);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onClick(dialog);
                    }
                    dialog.dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(8, 0, 8, 0);
            row.addView(button, params);
        }
    }
}

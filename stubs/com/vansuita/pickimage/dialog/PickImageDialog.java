// Stand-in for PickImage's PickImageDialog (com.vansuita.pickimage), which is not served here: a
// dialog with a camera and a gallery button. Each starts the system's camera or gallery, and the
// image that comes back reaches the activity as a PickResult when it implements IPickResult.
package com.vansuita.pickimage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.InputStream;

public class PickImageDialog extends DialogFragment {

    private static final String SETUP = "pick_setup";
    private static final String TAG = "PickImageDialog";
    static final int REQUEST_CAMERA = 1;
    static final int REQUEST_GALLERY = 2;

    /** True while the camera or gallery is open; the dialog stays hidden until it answers. */
    private boolean waiting;

    public static PickImageDialog build(PickSetup setup) {
        PickImageDialog dialog = new PickImageDialog();
        Bundle args = new Bundle();
        args.putSerializable(SETUP, setup);
        dialog.setArguments(args);
        return dialog;
    }

    public PickImageDialog show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), TAG);
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PickSetup setup = (PickSetup) getArguments().getSerializable(SETUP);
        Activity activity = getActivity();
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(activity);
        title.setText(setup.getTitle());
        title.setTextColor(setup.getTitleColor());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setPadding(0, 0, 0, padding);
        content.addView(title);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(setup.getButtonOrientation());
        buttons.addView(button(setup.getCameraButtonText(), setup.getCameraIcon(), setup,
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA));
        buttons.addView(button(setup.getGalleryButtonText(), setup.getGalleryIcon(), setup,
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY));
        content.addView(buttons);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        return dialog;
    }

    private Button button(String text, int icon, PickSetup setup, final Intent intent,
                          final int requestCode) {
        Button button = new Button(getActivity());
        button.setText(text);
        if (icon != 0) {
            int gravity = setup.getIconGravity();
            button.setCompoundDrawablesWithIntrinsicBounds(
                    gravity == Gravity.LEFT || gravity == Gravity.START ? icon : 0,
                    gravity == Gravity.TOP ? icon : 0,
                    gravity == Gravity.RIGHT || gravity == Gravity.END ? icon : 0,
                    gravity == Gravity.BOTTOM ? icon : 0);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(intent, requestCode);
            }
        });
        boolean horizontal = setup.getButtonOrientation() == LinearLayout.HORIZONTAL;
        button.setLayoutParams(horizontal
                ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }

    private void open(Intent intent, int requestCode) {
        try {
            waiting = true;
            getDialog().hide();
            startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            // No camera or gallery app, or the camera permission is missing.
            waiting = false;
            deliver(new PickResult(null, e));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // DialogFragment shows its dialog again on every start, also on the way back from the
        // camera before the result arrives.
        if (waiting && getDialog() != null) {
            getDialog().hide();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        waiting = false;
        if (resultCode != Activity.RESULT_OK) {
            dismissAllowingStateLoss();
            return;
        }
        Bitmap bitmap = null;
        Exception error = null;
        try {
            if (requestCode == REQUEST_CAMERA) {
                // Without EXTRA_OUTPUT the camera returns its picture as the "data" extra.
                bitmap = data == null || data.getExtras() == null
                        ? null : (Bitmap) data.getExtras().get("data");
            } else if (data != null && data.getData() != null) {
                InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            }
            if (bitmap == null) {
                error = new IllegalStateException("No image was picked");
            }
        } catch (Exception e) {
            error = e;
        }
        deliver(new PickResult(error == null ? bitmap : null, error));
    }

    private void deliver(PickResult result) {
        if (getActivity() instanceof IPickResult) {
            ((IPickResult) getActivity()).onPickResult(result);
        }
        dismissAllowingStateLoss();
    }
}

// Stand-in for PickImage's PickSetup (com.vansuita.pickimage), which is not served here: how the
// pick dialog looks (title, button texts and icons, their layout).
package com.vansuita.pickimage.bundle;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.io.Serializable;

public class PickSetup implements Serializable {

    private String title = "Choose";
    private int titleColor = Color.BLACK;
    private int iconGravity = Gravity.LEFT;
    private int buttonOrientation = LinearLayout.VERTICAL;
    private String cameraButtonText = "Camera";
    private String galleryButtonText = "Gallery";
    private int cameraIcon;
    private int galleryIcon;

    public PickSetup setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PickSetup setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public int getTitleColor() {
        return titleColor;
    }

    /** Where each button's icon sits: Gravity.TOP, BOTTOM, LEFT or RIGHT. */
    public PickSetup setIconGravity(int iconGravity) {
        this.iconGravity = iconGravity;
        return this;
    }

    public int getIconGravity() {
        return iconGravity;
    }

    /** LinearLayout.HORIZONTAL or VERTICAL. */
    public PickSetup setButtonOrientation(int buttonOrientation) {
        this.buttonOrientation = buttonOrientation;
        return this;
    }

    public int getButtonOrientation() {
        return buttonOrientation;
    }

    /** Kept for the callers; this stand-in always shows its own dialog. */
    public PickSetup setSystemDialog(boolean systemDialog) {
        return this;
    }

    public PickSetup setCameraButtonText(String cameraButtonText) {
        this.cameraButtonText = cameraButtonText;
        return this;
    }

    public String getCameraButtonText() {
        return cameraButtonText;
    }

    public PickSetup setGalleryButtonText(String galleryButtonText) {
        this.galleryButtonText = galleryButtonText;
        return this;
    }

    public String getGalleryButtonText() {
        return galleryButtonText;
    }

    /** @param cameraIcon a drawable resource, 0 for none */
    public PickSetup setCameraIcon(int cameraIcon) {
        this.cameraIcon = cameraIcon;
        return this;
    }

    public int getCameraIcon() {
        return cameraIcon;
    }

    /** @param galleryIcon a drawable resource, 0 for none */
    public PickSetup setGalleryIcon(int galleryIcon) {
        this.galleryIcon = galleryIcon;
        return this;
    }

    public int getGalleryIcon() {
        return galleryIcon;
    }
}

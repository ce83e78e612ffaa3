/*
 * Second slide, built exactly as its parent builds the first. Only the layout differs, so
 * fragment_app_intro_custom2 must hold the intro_title, intro_description and intro_image ids.
 */
package com.zalvevia.android.Fragments;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.zalvevia.android.R;

/**
 * Second intro slide, on its own layout; see AppIntroCustomFragment.
 */
public class AppIntroCustomFragment2 extends AppIntroCustomFragment {

    public static AppIntroCustomFragment2 newInstance(String title, String description,
                                                      @DrawableRes int image, @ColorInt int bgColor) {
        // Passing a new instance of this class makes withArguments return this type.
        return withArguments(new AppIntroCustomFragment2(), title, description, image, bgColor);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_intro_custom2;
    }
}

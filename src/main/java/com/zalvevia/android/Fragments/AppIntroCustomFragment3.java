package com.zalvevia.android.Fragments;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.zalvevia.android.R;

/**
 * Last intro slide, on its own layout with the get-started button (RxAppIntro.getStarted); see
 * AppIntroCustomFragment.
 */
public class AppIntroCustomFragment3 extends AppIntroCustomFragment {

    public static AppIntroCustomFragment3 newInstance(String title, String description,
                                                      @DrawableRes int image, @ColorInt int bgColor) {
        return withArguments(new AppIntroCustomFragment3(), title, description, image, bgColor);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_intro_custom3;
    }
}

/*
 * Builds an intro slide from four values held in the fragment's arguments. Each factory goes
 * through withArguments, which packs the title, description, image and background colour into a
 * Bundle. onCreateView inflates the layout chosen by getLayoutId and copies those values into its
 * views. Subclasses change only the layout, so each of their layouts must contain the same three
 * view ids.
 */
package com.zalvevia.android.Fragments;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevia.android.R;

/**
 * First intro slide: title, description and image on a background colour. The values travel in
 * the arguments bundle, so they survive when the framework re-creates the fragment. The other
 * slides reuse this class with their own layouts.
 */
public class AppIntroCustomFragment extends Fragment {

    /**
     * withArguments and onCreateView share these keys. If the two used different keys, a value
     * would read back as null, or as 0 for the ints.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESC = "desc";
    private static final String ARG_DRAWABLE = "drawable";
    private static final String ARG_BG_COLOR = "bg_color";

    public static AppIntroCustomFragment newInstance(String title, String description,
                                                     @DrawableRes int image, @ColorInt int bgColor) {
        return withArguments(new AppIntroCustomFragment(), title, description, image, bgColor);
    }

    /**
     * Generic, so a subclass factory gets its own type back without a cast; it fills the given
     * fragment and returns that same instance.
     */
    static <T extends AppIntroCustomFragment> T withArguments(T fragment, String title, String description,
                                                              @DrawableRes int image, @ColorInt int bgColor) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESC, description);
        args.putInt(ARG_DRAWABLE, image);
        args.putInt(ARG_BG_COLOR, bgColor);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The slide layout; it holds intro_title, intro_description and intro_image.
     */
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.fragment_app_intro_custom;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        Bundle args = getArguments();
        // With no arguments, such as a fragment built by the no-argument constructor instead of a
        // factory, the layout shows as inflated.
        if (args != null) {
            ((TextView) view.findViewById(R.id.intro_title)).setText(args.getString(ARG_TITLE));
            ((TextView) view.findViewById(R.id.intro_description)).setText(args.getString(ARG_DESC));
            // getInt gives 0 for a missing key, and 0 is never a valid resource id, so in that
            // case the layout's own image stays.
            if (args.getInt(ARG_DRAWABLE) != 0) {
                ((ImageView) view.findViewById(R.id.intro_image)).setImageResource(args.getInt(ARG_DRAWABLE));
            }
            // A missing colour reads as 0, which is fully transparent.
            view.setBackgroundColor(args.getInt(ARG_BG_COLOR));
        }
        return view;
    }
}

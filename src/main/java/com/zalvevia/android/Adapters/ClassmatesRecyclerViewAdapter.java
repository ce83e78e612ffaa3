/*
 * Feeds a RecyclerView with rows that show each classmate's full name, class name and round
 * profile picture. The constructor resolves the theme's selectable background and loads the color
 * array and a Roboto typeface once. onCreateViewHolder and onBindViewHolder then reuse these for
 * every row. Rows are inflated from student_profile_view and filled by list position. Glide loads
 * each picture asynchronously and shows a placeholder drawable until it arrives.
 */
package com.zalvevia.android.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvevia.android.Models.Classmates;
import com.zalvevia.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class ClassmatesRecyclerViewAdapter extends RecyclerView.Adapter<ClassmatesRecyclerViewAdapter.ViewHolder> {

    private static final Random RANDOM = new Random();
    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;
    private List<Classmates> mClassmates;
    private int mType;
    private String mBoundClassmateId;

    //Holds colors for the circle view
    private int[] mMaterialColors;

    //Typeface
    Typeface textTypeface;

    /**
     * resolveAttribute is called with resolveRefs true, so mTypedValue.resourceId ends up holding
     * the drawable resource id that every row uses as its background. Creating the typeface here
     * means all bound rows share one Typeface instance.
     */
    public ClassmatesRecyclerViewAdapter(Context context, ArrayList<Classmates> classmates, int type) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mMaterialColors = context.getResources().getIntArray(R.array.colors_array);
        mBackground = mTypedValue.resourceId;
        mClassmates = classmates;
        this.mType = type;

        textTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto/Roboto-Regular.ttf");

    }

    @Override
    public ClassmatesRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_profile_view, parent, false);
        // Applies the theme's touch-feedback drawable that the constructor resolved.
        view.setBackgroundResource(mBackground);
        return new ClassmatesRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ClassmatesRecyclerViewAdapter.ViewHolder holder, final int position) {
        // Selecting the name view lets it scroll as a marquee when the layout sets marquee
        // ellipsizing. Without the selection, a long name is only truncated.
        holder.mStudentName.setSelected(true);

        holder.mStudentName.setTypeface(textTypeface);
        holder.mClassName.setTypeface(textTypeface);

        // Joins first names and surname with one space, so "X Y" and "Z" give "X Y Z". Because
        // this is string concatenation, a null part prints as "null".
        holder.mStudentName.setText(mClassmates.get(position).getFirstnames() + " " + mClassmates.get(position).getSurname());
        holder.mClassName.setText(mClassmates.get(position).getClassName());


        // The request targets the recycled image view, so binding the holder again replaces any
        // earlier request for it. centerCrop fills the circular view without distortion.
        Glide.with(holder.mProfileThumbnail.getContext()).load(mClassmates.get(position).getStudentPicture())
                .placeholder(R.drawable.boy).centerCrop()
                .into(holder.mProfileThumbnail);


        holder.mProfileThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = v.getContext();
            }
        });
    }


    /**
     * Writes the value under the key into a private preference file that is also named after the
     * key, so each key gets its own file. apply updates memory at once and writes to disk in the
     * background.
     */
    void saveKeys(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

        sharedPreferencesEditor.putString(key, value);
        sharedPreferencesEditor.apply();
    }


    @Override
    // used to determine # of items
    public int getItemCount() {
        // Counts the list handed to the constructor. A null list there would throw a
        // NullPointerException here.
        return mClassmates.size();
    }

    /**
     * Finds the row's views once at creation, so binding does not search the view hierarchy again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mStudentName;
        public final TextView mClassName;
        public final CircleImageView mProfileThumbnail;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mStudentName = (TextView) view.findViewById(R.id.student_name);
            mClassName = (TextView) view.findViewById(R.id.student_class);
            mProfileThumbnail = (CircleImageView) view.findViewById(R.id.student_image);

        }

        @Override
        public String toString() {
            // Appends a quote and the current name text to the default holder description.
            return super.toString() + " '" + mStudentName.getText();
        }
    }

    /**
     * Formats as month abbreviation, day and four-digit year, with the month spelled in the
     * default locale. Because the zone is fixed to UTC, an instant late on the 5th in UTC prints
     * day 5 even on a device ahead of UTC.
     */
    public String convertAlbumDate(Date date) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }


}

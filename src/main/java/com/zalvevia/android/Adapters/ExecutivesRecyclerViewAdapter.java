/*
 * Shows executives in a RecyclerView, each row from executive_profile_view holding a name, the
 * position held and a profile picture. The constructor resolves the theme background and loads the
 * typeface once, and every bind reuses them. Tapping the picture first writes six of the
 * executive's fields into separate preference files through saveKeys, then starts
 * ExecutiveDetailActivity. The Intent itself carries no extras; the values are passed only through
 * those files. Rows without a photo URL get a default drawable instead of a Glide load.
 */
package com.zalvevia.android.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvevia.android.Activities.ExecutiveDetailActivity;
import com.zalvevia.android.Models.Executives;
import com.zalvevia.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class ExecutivesRecyclerViewAdapter extends RecyclerView.Adapter<ExecutivesRecyclerViewAdapter.ViewHolder> {

    private static final Random RANDOM = new Random();
    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;
    private List<Executives> mExecutives;
    private int mType;
    private String mBoundExecutiveId;

    //Holds colors for the circle view
    private int[] mMaterialColors;

    //Typeface
    Typeface textTypeface;

    /**
     * Resolves selectableItemBackground into a drawable resource id used for every row. It also
     * loads the color array and one shared Roboto typeface.
     */
    public ExecutivesRecyclerViewAdapter(Context context, ArrayList<Executives> executives, int type) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mMaterialColors = context.getResources().getIntArray(R.array.colors_array);
        mBackground = mTypedValue.resourceId;
        mExecutives = executives;
        this.mType = type;

        textTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto/Roboto-Regular.ttf");

    }

    @Override
    public ExecutivesRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.executive_profile_view, parent, false);
        // Gives the row the theme's touch-feedback background resolved in the constructor.
        view.setBackgroundResource(mBackground);
        return new ExecutivesRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ExecutivesRecyclerViewAdapter.ViewHolder holder, final int position) {

        holder.mExecutiveName.setTypeface(textTypeface);
        holder.mPositionHeld.setTypeface(textTypeface);

        holder.mExecutiveName.setText(mExecutives.get(position).getName());
        holder.mPositionHeld.setText(mExecutives.get(position).getPositionHeld());

        // A new listener replaces the recycled holder's old one on each bind and captures the
        // bound position. The list is read at tap time, so if items move without a rebind, the tap
        // reads whatever item is now at that index.
        holder.mProfileThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = v.getContext();
                Intent intent = new Intent(context, ExecutiveDetailActivity.class);

                // Each value goes to its own file named after its key, such as "ex_bio". A null
                // value passed to putString removes the key, so no stale value from an earlier tap
                // remains. All six writes happen before startActivity, and apply makes them
                // readable in this process immediately.
                saveKeys(context, "ex_name", mExecutives.get(position).getName());
                saveKeys(context, "ex_position", mExecutives.get(position).getPositionHeld());
                saveKeys(context, "ex_photo", mExecutives.get(position).getProfilePhotoUrl());
                saveKeys(context, "ex_contact", mExecutives.get(position).getContactAddress());
                saveKeys(context, "ex_program", mExecutives.get(position).getProgram());
                saveKeys(context, "ex_bio", mExecutives.get(position).getBio());

                context.startActivity(intent);

            }
        });

       // When the URL is null no load is started, and the view shows the default photo.
       if (mExecutives.get(position).getProfilePhotoUrl() != null) {
            Glide.with(holder.mProfileThumbnail.getContext()).load(mExecutives.get(position).getProfilePhotoUrl())
                    .placeholder(R.drawable.boy).centerCrop()
                    .into(holder.mProfileThumbnail);
        } else {
            // Clearing cancels any load still pending for this recycled view. Without it, a late
            // result for an earlier executive could overwrite the default image set next.
            Glide.clear(holder.mProfileThumbnail);
            holder.mProfileThumbnail.setImageResource(R.drawable.boy);
        }
    }


    /**
     * Writes the value into a private preference file named after its key. apply updates memory at
     * once and persists asynchronously.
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
        // Counts the list passed to the constructor. That list is kept by reference, so the
        // caller's later changes to it count here too.
        return mExecutives.size();
    }

    /**
     * Finds the name, position and picture views once, when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mExecutiveName;
        public final TextView mPositionHeld;
        public final ImageView mProfileThumbnail;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mExecutiveName = (TextView) view.findViewById(R.id.executive_name);
            mPositionHeld = (TextView) view.findViewById(R.id.executive_position);
            mProfileThumbnail = (ImageView) view.findViewById(R.id.profile_thumbnail);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + mExecutiveName.getText();
        }
    }

    /**
     * Formats as month abbreviation, day and year in UTC, so the printed day does not shift with
     * the device zone. Month names follow the default locale.
     */
    public String convertAlbumDate(Date date) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }


}

/*
 * Shows campus posts as rows inflated from trendz_post_view. Each row has a letter icon in a
 * random palette color, title, text, time, like and comment counts, and an optional image. For
 * type 0 the icon is set to one initial taken from the title. Tapping a row stores the post's id,
 * title, text and image in SharedPreferences through saveKeys, then starts TrendzCommentsActivity
 * with no extras. That activity therefore has to read the stored values. clearRecylerviewData
 * empties the list the adapter shares with its caller and notifies the RecyclerView.
 */
package com.zalvevia.android.Adapters;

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
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.zalvevia.android.Activities.TrendzCommentsActivity;
import com.zalvevia.android.Models.CampusTrendz;
import com.zalvevia.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CampusTrendzRecyclerViewAdapter extends
        RecyclerView.Adapter<CampusTrendzRecyclerViewAdapter.ViewHolder> {

    private static final Random RANDOM = new Random();

    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;
    /**
     * This is the caller's own list, so removals here empty it for the caller too.
     */
    private List<CampusTrendz> mPosts;

    private int mType = 0;
    /**
     * Palette loaded from colors_array in the constructor; a random entry colors each row's icon.
     */
    private int[] mMaterialColors;


    private String mBoundTrendzId;

    Typeface textTypeface;

    public CampusTrendzRecyclerViewAdapter(Context context, ArrayList<CampusTrendz> campusTrendzPosts, int type) {
        // The attribute is resolved through references to the theme's selectable-background
        // drawable, and its resourceId becomes every row's background.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        this.mMaterialColors = context.getResources().getIntArray(R.array.colors_array);
        mBackground = mTypedValue.resourceId;
        mPosts = campusTrendzPosts;
        mType = type;
        textTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto/Roboto-Regular.ttf");

    }

    /**
     * Removes index 0 once per original element, then sends one range notification. For example,
     * size 4 gives notifyItemRangeRemoved(0, 4). With no elements nothing is removed and nothing
     * is notified.
     */
    public void clearRecylerviewData(){
        int size = this.mPosts.size();

        if (size > 0) {
            for (int i = 0; i < size; i++){

                this.mPosts.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trendz_post_view, parent, false);
        view.setBackgroundResource(mBackground);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The icon's initials settings are applied only for type 0; other types keep whatever the
        // layout or an earlier bind set.
        if(mType == 0) {
            holder.mIcon.setInitials(true);
            holder.mIcon.setInitialsNumber(1);
            holder.mIcon.setLetterSize(18);
        }
        mBoundTrendzId = mPosts.get(position).getObjectId();

        holder.mPostTitle.setTypeface(textTypeface);
        holder.mPostText.setTypeface(textTypeface);
        holder.mPostTime.setTypeface(textTypeface);
        holder.mPostLikesCountText.setTypeface(textTypeface);

        // nextInt returns an index from 0 up to length minus 1. The color is drawn again on each
        // bind, so a scrolled-back row can change color. An empty palette makes nextInt throw.
        holder.mIcon.setShapeColor(mMaterialColors[RANDOM.nextInt(mMaterialColors.length)]);

        holder.mPostTitle.setText(mPosts.get(position).getTrendz_title());
        holder.mPostText.setText(mPosts.get(position).getTrendz_text());
        holder.mPostTime.setText(mPosts.get(position).getTrendzDate());
        // The counts are joined to a fixed label, so a count of 5 shows "5 Likes" and "5
        // Comments".
        holder.mPostLikesCountText.setText(mPosts.get(position).getLikesCount() + " Likes");
        holder.mPostCommentCountText.setText(mPosts.get(position).getCommentsCount() + " Comments");
        // With initials on and a count of 1, the icon shows a single character taken from this
        // title.
        holder.mIcon.setLetter(mPosts.get(position).getTrendz_title());



        // Glide loads the image at an 800 by 800 target and fits it inside the view without
        // cropping. A null image takes the else branch.
        if(mPosts.get(position).getTrendz_post_image() != null){

            Glide.with(holder.mPostImage.getContext())
                    .load(mPosts.get(position).getTrendz_post_image())
                    .override(800,800)
                    .fitCenter()
                    .into(holder.mPostImage);
        } else {
            // Cancels any Glide load still pending on this recycled view, so another post's image
            // cannot appear after the view is blanked.
            Glide.clear(holder.mPostImage);
            holder.mPostImage.setImageDrawable(null);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // All four values must be stored before startActivity, because the comments screen
                // gets nothing through the intent.
                saveKeys(context, "trendz_post_id", mPosts.get(position).getObjectId());
                saveKeys(context, "trendz_post_title", mPosts.get(position).getTrendz_title());
                saveKeys(context, "trendz_post_text", mPosts.get(position).getTrendz_text());
                saveKeys(context, "trendz_photo", mPosts.get(position).getTrendz_post_image());
                Intent intent = new Intent(context, TrendzCommentsActivity.class);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Each key lives in its own private preference file named after the key, so readers must open
     * the file of the same name. apply() makes the value visible in memory at once and writes to
     * disk later.
     */
    void saveKeys(Context context, String key, String value){
        SharedPreferences msharedPreferences = context.getSharedPreferences(key, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor mEditor = msharedPreferences.edit();
        mEditor.putString(key, value);
        mEditor.apply();
    }


    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    /**
     * Looks up the seven child views once per inflated row, so binding only changes their
     * contents.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final MaterialLetterIcon mIcon;
        public final TextView mPostTitle;
        public final TextView mPostText;
        public final ImageView mPostImage;
        public final TextView mPostLikesCountText;
        public final TextView mPostCommentCountText;
        public final TextView mPostTime;

        public final View mView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIcon = (MaterialLetterIcon) view.findViewById(R.id.trendz_title_icon);
            mPostTitle = (TextView) view.findViewById(R.id.trendz_title);
            mPostText = (TextView) view.findViewById(R.id.trendz_text);
            mPostImage = (ImageView) view.findViewById(R.id.trendz_post_image);
            mPostLikesCountText = (TextView) view.findViewById(R.id.trendz_likes);
            mPostCommentCountText = (TextView) view.findViewById(R.id.trendz_comment_count);
            mPostTime = (TextView) view.findViewById(R.id.trendz_time);
        }

        @Override
        public String toString() {
            // Adds the post text to the default description so the holder can be told apart in
            // logs.
            return super.toString() + " '" + mPostText.getText();
        }
    }

}

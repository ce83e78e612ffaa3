/*
 * Shows news posts as rows inflated from filla_item_view. Each row gets a title, article text and
 * time in a Roboto typeface, plus an image loaded by Glide when the post has one. Tapping a row
 * writes the post's id, title, article and image into SharedPreferences through saveKeys, then
 * starts BlogDetailActivity with no extras. That activity therefore has to read those stored
 * values. clearRecylerviewData empties the list the adapter shares with its caller and notifies
 * the RecyclerView.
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
import com.zalvevia.android.Activities.BlogDetailActivity;
import com.zalvevia.android.Models.News;
import com.zalvevia.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BlogRecyclerViewAdapter extends
        RecyclerView.Adapter<BlogRecyclerViewAdapter.ViewHolder> {

    private static final Random RANDOM = new Random();

    /**
     * Holds the result of the constructor's theme lookup; only its resourceId is used afterwards.
     */
    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;
    /**
     * This is the caller's list itself, so clearing it here also empties the caller's list.
     */
    private List<News> mPosts;

    private int mType = 0;
    private int[] mMaterialColors;


    private String mBoundNewsId;

    Typeface textTypeface;

    public BlogRecyclerViewAdapter(Context context, ArrayList<News> newsPosts, int type) {
        // resolveRefs true resolves the attribute down to a drawable id, which every inflated row
        // then uses as its background.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        this.mMaterialColors = context.getResources().getIntArray(R.array.colors_array);
        mBackground = mTypedValue.resourceId;
        mPosts = newsPosts;
        mType = type;
        // Loaded once and shared by every bind, so no font is created per row.
        textTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto/Roboto-Regular.ttf");

    }

    /**
     * Removes index 0 once per original element, then sends a single range notification covering
     * the old positions. For example, size 3 gives three removals and then
     * notifyItemRangeRemoved(0, 3). An empty list changes nothing and sends no notification.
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
        // Passing the parent with attachToRoot false resolves the layout params without attaching;
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filla_item_view, parent, false);
        view.setBackgroundResource(mBackground);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.mNewsTitle.setTypeface(textTypeface);
        holder.mNewsArticle.setTypeface(textTypeface);
        holder.mNewsTime.setTypeface(textTypeface);



        holder.mNewsTitle.setText(mPosts.get(position).getNewsTitle());
        holder.mNewsArticle.setText(mPosts.get(position).getNewsArticle());
        holder.mNewsTime.setText(mPosts.get(position).getBlogTime());



        // A null image takes the else branch. Otherwise Glide decodes the image at a 200 by 200
        // target and center-crops it to fill the view.
        if(mPosts.get(position).getNewsImage() != null){

            Glide.with(holder.mNewsImage.getContext())
                    .load(mPosts.get(position).getNewsImage())
                    .override(200,200)
                    .centerCrop()
                    .into(holder.mNewsImage);
        } else {
            // Cancels any load still pending on this recycled view before blanking it, so an
            // earlier post's image cannot show up in a post without one.
            Glide.clear(holder.mNewsImage);
            holder.mNewsImage.setImageDrawable(null);
        }

        // The whole row is clickable. The post is looked up by the bound position when the click
        // happens.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // All four values must be written before startActivity, because the detail screen
                // gets nothing through the intent.
                saveKeys(context, "filla_news_id", mPosts.get(position).getObjectId());
                saveKeys(context, "filla_news_title", mPosts.get(position).getNewsTitle());
                saveKeys(context, "filla_news_article", mPosts.get(position).getNewsArticle());
                saveKeys(context, "filla_news_photo", mPosts.get(position).getNewsImage());
                Intent intent = new Intent(context, BlogDetailActivity.class);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Each key is stored in its own preference file named after the key, so a reader must open the
     * file of the same name. apply() updates the in-memory copy at once and writes to disk in the
     * background, so the started activity can read the value straight away.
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
     * Finds the four child views once per inflated row so each bind only sets their contents.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mNewsTitle;
        public final TextView mNewsArticle;
        public final ImageView mNewsImage;
        public final TextView mNewsTime;

        public final View mView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mNewsTitle= (TextView) view.findViewById(R.id.news_title);
            mNewsArticle = (TextView) view.findViewById(R.id.news_article);
            mNewsImage = (ImageView) view.findViewById(R.id.news_image);
            mNewsTime = (TextView) view.findViewById(R.id.news_time);
        }

        @Override
        public String toString() {
            // Adds the article text to the default description to identify the holder in logs.
            return super.toString() + " '" + mNewsArticle.getText();
        }
    }

}

/*
 * Shows a list of albums as rows inflated from album_name_view. Each row gets the album title in a
 * Roboto typeface, its creation date formatted in GMT, and a thumbnail from the album's first
 * picture, with a fallback drawable when the album has no pictures. Tapping the thumbnail starts
 * ImageGalleryActivity. The intent carries the album's picture URLs (built by pictureList), its
 * id, its title and a vibrant palette type. The adapter reads the list it was given directly, so
 * the caller's edits to that list show up here once the view is notified.
 */
package com.zalvevia.android.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.etiennelawlor.imagegallery.library.activities.ImageGalleryActivity;
import com.etiennelawlor.imagegallery.library.enums.PaletteColorType;
import com.zalvevia.android.Models.Albums;
import com.zalvevia.android.Models.Pictures;
import com.zalvevia.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class AlbumsRecyclerViewAdapter extends
        RecyclerView.Adapter<AlbumsRecyclerViewAdapter.ViewHolder> {

    private static final Random RANDOM = new Random();

    /**
     * Filled once by the constructor's theme lookup; after that only its resourceId is read.
     */
    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;
    /**
     * This is the caller's own list object, not a copy, so getItemCount and every bind see the
     * caller's later changes.
     */
    private List<Albums> mAlbums;

    private int mType = 0;
    private int[] mMaterialColors;


    private String mBoundAlbumId;

    Typeface textTypeface;

    public AlbumsRecyclerViewAdapter(Context context, ArrayList<Albums> albums, int type) {
        // With resolveRefs true the attribute is followed to its final resource, so resourceId
        // names the theme's selectable-background drawable that onCreateViewHolder puts behind
        // every row.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        this.mMaterialColors = context.getResources().getIntArray(R.array.colors_array);
        mBackground = mTypedValue.resourceId;
        mAlbums = albums;
        mType = type;
        // The font is loaded from assets once per adapter and reused on each bind, instead of
        // being created again for every row.
        textTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto/Roboto-Regular.ttf");

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the root's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_name_view, parent, false);
        view.setBackgroundResource(mBackground);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        mBoundAlbumId = mAlbums.get(position).getObjectId();

        holder.mAlbumName.setTypeface(textTypeface);

        holder.mAlbumName.setText(mAlbums.get(position).getAlbumTitle());
        // The Date goes through convertAlbumDate, so the text does not depend on the device's time
        // zone.
        holder.mAlbumDate.setText(convertAlbumDate(mAlbums.get(position).getCreated()));

        // Only the thumbnail is clickable, not the whole row. The listener looks up the album at
        // the bound position when the click happens, not at bind time.
        holder.mAlbumThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, ImageGalleryActivity.class);

                // The URLs arrive in the order pictureList returns: descending string order, not
                // the order of the album's pictures.
                intent.putStringArrayListExtra("images", pictureList(mAlbums.get(position).getPictures()));
                intent.putExtra("album_id", mAlbums.get(position).getObjectId());
                intent.putExtra("album_title", mAlbums.get(position).getAlbumTitle());

                intent.putExtra("palette_color_type", PaletteColorType.VIBRANT);

                context.startActivity(intent);
            }
        });
        // The first picture's URL becomes the thumbnail, with a placeholder shown while it loads.
        // An empty picture list takes the else branch instead.
        if(mAlbums.get(position).getPictures().size() > 0){
            Glide.with(holder.mAlbumThumbnail.getContext())
                    .load(mAlbums.get(position).getPictures().get(0).getPictureUrl())
                    .placeholder(R.drawable.boy)
                    .centerCrop()
                    .into(holder.mAlbumThumbnail);

        } else {
            // Clearing first cancels any Glide load still pending for this recycled ImageView, so
            // an image from a previously bound album cannot land after the fallback drawable is
            // set.
            Glide.clear(holder.mAlbumThumbnail);
            holder.mAlbumThumbnail.setImageResource(R.drawable.picture_gallery);
        }


    }



    @Override
    public int getItemCount() {
        return mAlbums.size();
    }

    /**
     * Looks up the row's child views once per inflated layout, so binds only set values on the
     * cached references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mAlbumName;
        public final TextView mPhotoCounts;
        public final TextView mAlbumDate;
        public final ImageView mAlbumThumbnail;

        public final View mView;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            mAlbumName = (TextView) view.findViewById(R.id.album_title);
            mPhotoCounts = (TextView) view.findViewById(R.id.photo_count);
            mAlbumDate = (TextView) view.findViewById(R.id.album_date);
            mAlbumThumbnail = (ImageView) view.findViewById(R.id.album_thumbnail);
        }

        @Override
        public String toString() {
            // Adds the currently shown album title to the default description, which helps
            // identify a holder in logs.
            return super.toString() + " '" + mAlbumName.getText();
        }
    }

    /**
     * Copies each picture's URL into a new list; an empty input yields an empty list.
     */
    public ArrayList<String> pictureList(List<Pictures> pictures){

        ArrayList<String> picURLs = new ArrayList<>();
        for(int i = 0; i < pictures.size(); i++){

                picURLs.add(pictures.get(i).getPictureUrl());
                // The list is sorted again after each addition, so it ends in descending natural
                // string order; for example, "a", "c", "b" become "c", "b", "a".
                Collections.sort(picURLs, Collections.<String>reverseOrder());

        }
        return picURLs;
    }

    /**
     * Orders pictures by ascending getCreated value, using that value's own compareTo.
     */
    public class CustomComparator implements Comparator<Pictures> {
        @Override
        public int compare(Pictures lhs, Pictures rhs) {
            return lhs.getCreated().compareTo(rhs.getCreated());
        }
    }

    /**
     * Formats as abbreviated month, unpadded day and four-digit year. A new formatter is built on
     * each call, so no formatter state is shared between calls. Fixing the zone to GMT makes the
     * same instant print the same day on every device.
     */
    public String convertAlbumDate(Date dateValue){
        SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(dateValue);
    }
}

// Stand-in for ImageGallery's ImageGalleryActivity (com.etiennelawlor.imagegallery.library), which
// is not served here: a grid of the image urls in the "images" extra, each loaded with Glide. The
// "album_title" extra, when given, is the screen's title.
package com.etiennelawlor.imagegallery.library.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImageGalleryActivity extends Activity {

    public static final String KEY_IMAGES = "images";
    private static final int COLUMNS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> images = getIntent().getStringArrayListExtra(KEY_IMAGES);
        if (images == null) {
            images = new ArrayList<>();
        }
        String title = getIntent().getStringExtra("album_title");
        if (title != null) {
            setTitle(title);
        }

        RecyclerView grid = new RecyclerView(this);
        grid.setBackgroundColor(Color.BLACK);
        grid.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        grid.setAdapter(new ImagesAdapter(images));
        setContentView(grid);
    }

    /** One square cell per image url. */
    private class ImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<String> images;

        ImagesAdapter(ArrayList<String> images) {
            this.images = images;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;
            image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setPadding(2, 2, 2, 2);
            // Cells get no click listener, so a tap opens nothing, whereas ImageGallery opens the
            // tapped image full screen.
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Glide.with(ImageGalleryActivity.this)
                    .load(images.get(position))
                    .centerCrop()
                    .into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}

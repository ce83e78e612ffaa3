/*
 * Shows the photo albums in a grid. onCreate builds the toolbar, font, grid and adapter, then
 * calls fetchAlbums, which checks for a network, shows the progress bar and asks Backendless for
 * the albums asynchronously. The reply either swaps the results into the list the adapter already
 * holds or shows an error toast. mainView and pb are found in onCreate before fetchAlbums runs,
 * because the no-network notice and the loading indicator both use them.
 */
package com.zalvevia.android.Activities;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.DataQueryBuilder;
import com.onurciner.toastox.ToastOX;
import com.zalvevia.android.Adapters.AlbumsRecyclerViewAdapter;
import com.zalvevia.android.Models.Albums;
import com.zalvevia.android.R;

import java.util.ArrayList;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

/**
 * The photo gallery: the albums on Backendless, newest first, each loaded with its pictures.
 * Tapping an album's thumbnail opens its pictures (AlbumsRecyclerViewAdapter).
 */
public class AlbumsActivity extends AppCompatActivity {

    RecyclerView mAlbumsRecyclerView;
    RecyclerView.Adapter mAlbumsAdapter;
    CoordinatorLayout mainView;
    ProgressBar pb;
    private ArrayList<Albums> myAlbums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Gallery");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/roboto/Roboto-Regular.ttf", true);

        // snackToast anchors every notice here, so this must be found before the first fetchAlbums
        // call.
        mainView = (CoordinatorLayout) findViewById(R.id.albums_main_content);
        pb = (ProgressBar) findViewById(R.id.pbLoading);

        // The adapter keeps this list; fetchAlbums refills it in place.
        myAlbums = new ArrayList<>();
        mAlbumsRecyclerView = (RecyclerView) findViewById(R.id.albums_recyclerview);
        // Two columns in portrait, three in landscape.
        int columns = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 3;
        mAlbumsRecyclerView.setLayoutManager(new GridLayoutManager(this, columns));
        mAlbumsAdapter = new AlbumsRecyclerViewAdapter(this, myAlbums, 0);
        mAlbumsRecyclerView.setAdapter(mAlbumsAdapter);

        fetchAlbums();
    }

    /**
     * Loads up to 50 albums with their related pictures, newest first. Without a network nothing
     * is requested and a notice is shown.
     */
    public void fetchAlbums() {
        if (!isNetworkConnected()) {
            snackToast("requires internet");
            return;
        }
        pb.setVisibility(View.VISIBLE);

        DataQueryBuilder queryBuilder = DataQueryBuilder.create();
        // Naming the pictures relation makes the server return it filled in on each album of this
        // same response.
        queryBuilder.setRelated("pictures");
        // Only one page is asked for, so albums beyond the first 50 are never loaded.
        queryBuilder.setPageSize(50);
        // Descending on the created column puts the most recent album at position 0.
        queryBuilder.setSortBy("created DESC");

        Backendless.Data.of(Albums.class).find(queryBuilder, new AsyncCallback<List<Albums>>() {
            @Override
            public void handleResponse(List<Albums> response) {
                // The indicator is hidden in both the success and the fault branch, so it does not
                // stay visible after a reply.
                pb.setVisibility(View.INVISIBLE);
                // Clearing first lets a repeated fetch replace the old albums rather than append
                // duplicates after them.
                myAlbums.clear();
                myAlbums.addAll(response);
                // The adapter reads myAlbums directly, so without this call the grid would go on
                // showing the old rows.
                mAlbumsAdapter.notifyDataSetChanged();
                if (response.isEmpty()) {
                    snackToast("No albums yet");
                }
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                pb.setVisibility(View.INVISIBLE);
                // A fault leaves the previous list as it was and reports the server's message in
                // an error toast, not a snackbar.
                ToastOX.error(AlbumsActivity.this, "Could not load albums: " + fault.getMessage());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A long snackbar, used for the no-network notice and the empty-result notice.
     */
    public void snackToast(String message) {
        Snackbar.make(mainView, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Only checks that an active network exists.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}

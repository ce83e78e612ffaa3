/*
 * Shows the executives of the user's saved campus in a grid. It first fills the grid from the
 * local Realm copy, then replaces that list with the result of a Backendless query when a network
 * is active. Both sources are copied field by field into srcExecutives, which
 * ExecutivesRecyclerViewAdapter displays, and each refresh builds a new adapter over that same
 * list. The grid has two columns in portrait and three otherwise, spaced by the inner
 * GridSpacingItemDecoration. The Realm instance opened in onCreate is held until onDestroy closes
 * it.
 */
package com.zalvevia.android.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.DataQueryBuilder;
import com.zalvevia.android.Adapters.ExecutivesRecyclerViewAdapter;
import com.zalvevia.android.Models.Executives;
import com.zalvevia.android.Models.MessageModel;
import com.zalvevia.android.R;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class ExecutivesActivity extends AppCompatActivity {

    RecyclerView mExecutivesRecyclerView;
    RecyclerView.Adapter mExecutivesAdapter;
    RecyclerView.LayoutManager mExecutivesLayoutManager;
    private Realm realm;
    private RealmConfiguration realmConfig;
    public static final String USER_TYPE = "publisher";
    CoordinatorLayout mainView;
    /**
     * Shared by the cached load and the network callback. It is cleared and refilled in place, so
     * every adapter built over it sees the same items.
     */
    private ArrayList<Executives> srcExecutives;
    FloatingActionButton teaserFab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_executives_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("SRC Executives");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mainView = (CoordinatorLayout) findViewById(R.id.executives_main_content);
        realm = Realm.getDefaultInstance();
        srcExecutives = new ArrayList<>();
        srcExecutives.clear();

        mExecutivesRecyclerView = (RecyclerView) findViewById(R.id.executives_recyclerview);
        // The span count here matches the layout manager chosen below, 2 in portrait and 3
        // otherwise. The gap is 10dp converted to pixels for this screen.
        mExecutivesRecyclerView.addItemDecoration(new GridSpacingItemDecoration(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 3, dpToPx(10), true));
        mExecutivesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tells RecyclerView that item changes never alter its own size, so it can skip a full
        // relayout on updates.
        mExecutivesRecyclerView.setHasFixedSize(true);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mExecutivesRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            mExecutivesRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        }

        // Cached executives are read first so the grid has content before the network answers, or
        // when there is no network. Each row is copied into a new Executives object, and only
        // name, position, photo URL, program, bio and contact address are carried over.
        final RealmResults<Executives> allResults = realm.where(Executives.class).findAll();
        for (int k = 0; k < allResults.size(); k++) {
            Executives newItem = new Executives();
            newItem.setName(allResults.get(k).getName());
            newItem.setPositionHeld(allResults.get(k).getPositionHeld());
            newItem.setProfilePhotoUrl(allResults.get(k).getProfilePhotoUrl());
            newItem.setProgram(allResults.get(k).getProgram());
            newItem.setBio(allResults.get(k).getBio());
            newItem.setContactAddress(allResults.get(k).getContactAddress());
            srcExecutives.add(newItem);
            System.out.println("Executive name = "+allResults.get(k).getName());
            System.out.println("Executive position held = "+allResults.get(k).getPositionHeld());
        }
        mExecutivesAdapter = new ExecutivesRecyclerViewAdapter(getApplicationContext(), srcExecutives, 0);
        mExecutivesAdapter.notifyDataSetChanged();
        mExecutivesRecyclerView.setAdapter(mExecutivesAdapter);

        // The query runs only when some network is active. Offline, the cached list is all that is
        // shown.
        if (isNetworkConnected()) {
            // The saved campus goes between single quotes in the where clause, its own quotes
            // doubled. If no campus was saved, getValueOfKey returns null and the clause compares
            // against the text null.
            String campus = getValueOfKey("campus");
            String objectFilter = "campus = '" + (campus == null ? null : campus.replace("'", "''")) + "'";
            // At most 98 rows come back in this single page, oldest created first. Rows beyond
            // that are not requested.
            DataQueryBuilder queryBuilder = DataQueryBuilder.create();
            queryBuilder.setWhereClause(objectFilter);
            queryBuilder.setPageSize(98);
            queryBuilder.addSortBy("created ASC");
            // The progress bar is shown before the request and hidden again in both the response
            // and the fault callback.
            final ProgressBar pb = (ProgressBar) findViewById(R.id.pbLoading);
            pb.setVisibility(View.VISIBLE);
            //Executes a Backendless Query to retrieve the executives of the saved campus
            Backendless.Data.of(Executives.class).find(queryBuilder, new AsyncCallback<List<Executives>>() {
                @Override
                public void handleResponse(List<Executives> allResults) {
                    // The server result replaces the cached items rather than adding to them. As
                    // with the cache, each item is rebuilt from the same six fields.
                    srcExecutives.clear();
                    pb.setVisibility(View.INVISIBLE);
                    for (int k = 0; k < allResults.size(); k++) {
                        Executives newItem = new Executives();
                        newItem.setName(allResults.get(k).getName());
                        newItem.setPositionHeld(allResults.get(k).getPositionHeld());
                        newItem.setProfilePhotoUrl(allResults.get(k).getProfilePhotoUrl());
                        newItem.setProgram(allResults.get(k).getProgram());
                        newItem.setBio(allResults.get(k).getBio());
                        newItem.setContactAddress(allResults.get(k).getContactAddress());
                        srcExecutives.add(newItem);
                        System.out.println("Executive name = "+allResults.get(k).getName());
                        System.out.println("Executive position held = "+allResults.get(k).getPositionHeld());
                    }
                    // A new adapter over the updated list is set on the view, which rebinds every
                    // cell.
                    mExecutivesAdapter.notifyDataSetChanged();
                    mExecutivesAdapter = new ExecutivesRecyclerViewAdapter(getApplicationContext(), srcExecutives, 0);
                    mExecutivesAdapter.notifyDataSetChanged();
                    mExecutivesRecyclerView.setAdapter(mExecutivesAdapter);
                    // An empty result leaves an empty grid, and this message tells the user why.
                    if (allResults.size() == 0) {
                        snackToast("SRC executives profiling will be done soon");
                    }
                }

                @Override
                public void handleFault(BackendlessFault fault) {
                    // On failure the cached list already on screen stays as it is. The progress
                    // bar is hidden and the message printed and shown.
                    pb.setVisibility(View.INVISIBLE);
                    System.out.println("Executives query fault = "+fault.getMessage());
                    snackToast(fault.getMessage());
                }
            });
        }

        // This second setup runs right after the query is started, not after its result arrives.
        // It attaches an adapter over the cached list, and the callback later swaps in its own
        // adapter.
        mExecutivesRecyclerView = (RecyclerView) findViewById(R.id.executives_recyclerview);
        // The spacing added above already applies; a second one would double it.
        if (mExecutivesRecyclerView.getItemDecorationCount() == 0)
            mExecutivesRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
        mExecutivesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mExecutivesRecyclerView.setHasFixedSize(true);
        // Repeats the orientation choice so the layout manager keeps the same column count as the
        // decoration added first.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mExecutivesRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            mExecutivesRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        }

        mExecutivesAdapter = new ExecutivesRecyclerViewAdapter(getApplicationContext(), srcExecutives, 0);
        mExecutivesAdapter.notifyDataSetChanged();
        mExecutivesRecyclerView.setAdapter(mExecutivesAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance obtained in onCreate, pairing the getDefaultInstance call.
        realm.close();
    }

    /**
     * Converts density-independent pixels to pixels for this screen and rounds to the nearest
     * pixel. For example, 10dp gives 20 px at density 2.0 and 15 px at density 1.5.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up returns to the parent activity within the same task. The item is still passed to
        // super afterwards.
        if (item.getItemId() == android.R.id.home) {
            //code for up  button on toolbar
            NavUtils.navigateUpFromSameTask(this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds equal gaps around grid cells by splitting the spacing across the columns, so every
     * column ends up the same width. The column is the position modulo spanCount, and a position
     * below spanCount marks the first row. This assumes each item spans one column.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with spanCount 3 and spacing 30: the columns get left/right offsets of
                // 30/10, 20/20 and 10/30. The outer edges are 30 and each gap between neighbours
                // is 10+20 = 30. Integer division rounds each share down.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, while every item gets bottom spacing, so
                // rows are separated by spacing once.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the same example gives 0/20, 10/10 and 20/0. The outer edges are
                // 0 and the inner gaps are still 30.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Every row except the first gets top spacing and no item gets a bottom offset, so
                // the grid has no outer top or bottom gap.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Anchored to mainView, so it must run after onCreate has looked that view up.
     */
    public void snackToast(String message) {
        // The duration is set to LENGTH_LONG again, so the long duration is kept. With a null
        // listener, no action button is shown.
        Snackbar.make(mainView, message, Snackbar.LENGTH_LONG)
                .setDuration(Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    //Realm method that retrieves all saved messages from Realm database
    public ArrayList<MessageModel> msgList(Realm realm) {
        // Reads every saved message, newest webMessageDate first.
        ArrayList<MessageModel> realmClassMsg = new ArrayList<>();
        // READ
        RealmResults<MessageModel> allResults = realm.where(MessageModel.class).findAll();
        // sort returns a new sorted result rather than changing allResults, so the result must be
        // reassigned.
        allResults = allResults.sort("webMessageDate", Sort.DESCENDING);
        for (int k = 0; k < allResults.size(); k++) {
            realmClassMsg.add(allResults.get(k));
        }
        // The passed Realm is closed here, so the caller must not use that instance after this
        // call.
        realm.close();
        return realmClassMsg;
    }

    //method for retrieving specific value associated with key from locally saved Preferences
    public String getValueOfKey(String key) {
        // Each key lives in its own preferences file named after the key, holding that key alone.
        // A key that was never saved returns null.
        SharedPreferences pref = getSharedPreferences(key, MODE_PRIVATE);
        return pref.getString(key, null);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True when any network is active. It does not test whether that network can reach the
        // server.
        return cm.getActiveNetworkInfo() != null;
    }
}

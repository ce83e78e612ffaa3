/*
 * Shows the e-materials library as a grid built from Library rows cached in the local Realm
 * database, with one column in portrait and two otherwise. Rows are copied into the libraryItems
 * list that the adapter displays. Each change to the search text calls queryLibrary, which refills
 * that list with the rows whose file name contains the text, ignoring case, and installs a new
 * adapter. The Realm instance opened in onCreate serves every query until onDestroy closes it.
 * getLibraryMaterials asks Backendless for the rows of the stored campus when a network is
 * present.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.DataQueryBuilder;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.zalvevia.android.Adapters.LibraryRecyclerViewAdapter;
import com.zalvevia.android.Models.Library;
import com.zalvevia.android.R;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

public class LibraryActivity extends AppCompatActivity {

    //UI References
    CoordinatorLayout mainView;
    MaterialSearchView searchView;
    FloatingActionButton teaserFab;
    RecyclerView mLibraryRecyclerView;
    RecyclerView.Adapter mLibraryAdapter;
    RecyclerView.LayoutManager mLibraryLayoutManager;
    /**
     * Opened in onCreate and closed in onDestroy; queryLibrary reads through it, so it must not
     * run after the activity is destroyed.
     */
    private Realm realm;
    Library libraryItem;
    private RealmConfiguration realmConfig;
    /**
     * Detached copies of the cached rows, in the order shown; queryLibrary clears and refills it
     * on each search.
     */
    private ArrayList<Library> libraryItems;
    public static final String USER_TYPE = "publisher";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_layout);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("E-Materials Library");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mainView = (CoordinatorLayout) findViewById(R.id.executives_main_content);
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this,"fonts/roboto/Roboto-Regular.ttf",true);

        //Instanciate recyclerview
        mLibraryRecyclerView = (RecyclerView) findViewById(R.id.executives_recyclerview);

        realm = Realm.getDefaultInstance();
        libraryItems = new ArrayList<Library>();
        libraryItems.clear();
        // Every cached row, sorted by file name A to Z; with no rows cached the grid starts empty.
        RealmResults<Library> myResults = realm.where(Library.class).findAll().sort("fileName", Sort.ASCENDING);
        for (int i = 0; i < myResults.size(); i++) {
            // Each row is copied field by field into a new unmanaged Library, so the list holds
            // plain objects and not live Realm rows; only fileName, course and fileUrl are carried
            // over.
            Library libraryModel = new Library();
            libraryModel.setFileName(myResults.get(i).getFileName());
            libraryModel.setCourse(myResults.get(i).getCourse());
            libraryModel.setFileUrl(myResults.get(i).getFileUrl());

            libraryItems.add(libraryModel);
        }

        //Configuration for recyclerview
        mLibraryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLibraryRecyclerView.setHasFixedSize(true);
        // Any orientation other than portrait, such as landscape, gets two columns.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLibraryRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        } else {
            mLibraryRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }

        // The adapter holds a reference to libraryItems, so later clears and refills of that list
        // change what it shows.
        mLibraryAdapter = new LibraryRecyclerViewAdapter(getApplicationContext(), libraryItems, 0);
        mLibraryAdapter.notifyDataSetChanged();
        mLibraryRecyclerView.setAdapter(mLibraryAdapter);


        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);

        // Filtering runs on every keystroke, not only on submit, so the grid follows the text as
        // it is typed.
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                queryLibrary(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the search view; the list was already
                // filtered as the text changed.
                return false;
            }
        });
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });

    }

    /**
     * Converts density-independent pixels to screen pixels and rounds to the nearest whole pixel,
     * e.g. 8dp at density 2.0 gives 16px and 5dp at density 1.5 gives 7.5, rounded to 8.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Rebuilds the shown list from the cache, keeping rows whose fileName contains key in any
     * letter case, sorted by file name, then sets a new layout manager and adapter so the grid
     * shows the result.
     */
    public void queryLibrary(String key) {
        libraryItems.clear();
        RealmResults<Library> myResults = realm.where(Library.class)
                .beginGroup()
                .contains("fileName", key, Case.INSENSITIVE)
                .endGroup()
                .findAll().sort("fileName", Sort.ASCENDING);
        for (int i = 0; i < myResults.size(); i++) {
            Library libraryModel = new Library();
            libraryModel.setFileName(myResults.get(i).getFileName());
            libraryModel.setFileUrl(myResults.get(i).getFileUrl());
            libraryModel.setCourse(myResults.get(i).getCourse());
            libraryItems.add(libraryModel);
        }

        mLibraryRecyclerView = (RecyclerView) findViewById(R.id.executives_recyclerview);
        //Configuration for recyclerview
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLibraryRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        } else {
            mLibraryRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }
        mLibraryAdapter = new LibraryRecyclerViewAdapter(getApplicationContext(), libraryItems, 0);
        mLibraryAdapter.notifyDataSetChanged();
        mLibraryRecyclerView.setAdapter(mLibraryAdapter);
    }

    //RecyclerView SpacingItemDecoration Class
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
            // The column comes from the adapter position, e.g. with spanCount 2 position 3 falls
            // in column 1.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges, outer sides get the full spacing and inner gaps add up to it:
                // spanCount 2, spacing 16 gives column 0 left 16 right 8 and column 1 left 8 right
                // 16. Integer division truncates, e.g. spacing 10, spanCount 3, column 1 gives
                // left 7 and right 6.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; every row gets bottom spacing, so rows are
                // one spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer sides get nothing: spanCount 2, spacing 16 gives column
                // 0 left 0 right 8 and column 1 left 8 right 0, and every row after the first gets
                // top spacing.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    //prepare option menu from XML
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_classmate, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // searchView is found in onCreate, which runs before the menu is built; this ties the
        // toolbar's search action to opening it.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation goes to the parent activity declared for this one, and the call still
        // falls through to the superclass.
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
        }
        return super.onOptionsItemSelected(item);
    }

    public void snackToast(String myMessage) {
        // The duration is set to Snackbar.LENGTH_LONG a second time, so the bar shows for the
        // long duration.
        Snackbar.make(mainView, myMessage, Snackbar.LENGTH_LONG).setDuration(Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    /*
     * Return the stored value for the given key
     */
    public String getValueOfKey(String theKey) {
        // Each key is stored in its own preferences file named after the key; a key never stored
        // gives null.
        SharedPreferences theSharedPrefs = getSharedPreferences(theKey, Context.MODE_PRIVATE);
        return theSharedPrefs.getString(theKey, null);
    }

    /**
     * Check for network connection
     */
    private boolean isNetworkConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only a missing active network counts as offline; any non-null network counts as
        // connected.
        if (conMgr.getActiveNetworkInfo() == null) {
            return false;
        } else return true;
    }

    /**
     * When online, asks Backendless for Library rows of the stored campus, oldest first, and
     * prints each file name; offline, nothing is requested.
     */
    public void getLibraryMaterials(){
        if(isNetworkConnected()){

            //getValue of Campus key
            String campusKey = getValueOfKey("campus");
            // escape quotes so the value stays inside the string literal
            String safeCampusKey = campusKey == null ? null : campusKey.replace("'", "''");

            // With campus O'Neil the clause reads campus = 'O''Neil'. When no campus is stored,
            // string concatenation writes the null as the text null.
            String conditions = "campus = '"+safeCampusKey+"'";
            DataQueryBuilder queryBuilder = DataQueryBuilder.create();
            queryBuilder.setWhereClause(conditions);
            // At most 98 rows come back from this one call; no further pages are requested.
            queryBuilder.setPageSize(98);
            queryBuilder.addSortBy("created ASC");

            Backendless.Data.of(Library.class).find(queryBuilder ,new AsyncCallback<List<Library>>() {
                @Override
                public void handleResponse(List<Library> response) {

                 for (int i =0; i < response.size();i++){
                     Library libraryModel = new Library();
                     libraryModel.setFileName(response.get(i).getFileName());
                     libraryModel.setFileUrl(response.get(i).getFileUrl());
                     libraryModel.setCourse(response.get(i).getCourse());
                     System.out.println("Album name = "+response.get(i).getFileName());
                  }
                }

                @Override
                public void handleFault(BackendlessFault fault) {
                    // A failed query is only printed to standard output.
                    System.out.println("Album query fault = "+ fault.getMessage());
                }
            });

        }
    }

    @Override
    public void onBackPressed(){
        // Back first closes an open search, and a second back leaves the activity.
        if (searchView.isSearchOpen()){
            searchView.closeSearch();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with getDefaultInstance in onCreate, closing this activity's Realm instance.
        realm.close();
    }

}

/*
 * Lists classmates stored in the local Realm database as a grid, two columns in portrait and three
 * otherwise, sorted by surname, with a search box that filters them. onCreate opens one Realm
 * instance and reads every Classmates record. It copies each record into a new object stamped with
 * the class name held in shared preferences and hands that list to the adapter. Each change of
 * search text runs queryClassmates, which refills the same list from a case-insensitive match on
 * surname or first names and installs a new layout manager and adapter. The Realm instance lives
 * until onDestroy, and a back press closes an open search before leaving.
 */
package com.zalvevia.android.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.zalvevia.android.Adapters.ClassmatesRecyclerViewAdapter;
import com.zalvevia.android.Models.Classmates;
import com.zalvevia.android.R;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import me.anwarshahriar.calligrapher.Calligrapher;

public class ClassmatesActivity extends AppCompatActivity {
    public static final String USER_TYPE = "publisher";
    RecyclerView mClassmatesRecyclerView;
    RecyclerView.Adapter mClassmatesAdapter;
    RecyclerView.LayoutManager mClassmatesLayoutManager;

    private Realm realm;
    private RealmConfiguration realmConfig;
    Classmates eClassmates;
    private ArrayList<Classmates> classmatesList;
    MaterialSearchView searchView;
    FloatingActionButton teaserFab;
    CoordinatorLayout mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classmates_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("My Classmates");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //initiate views
        mainView = (CoordinatorLayout) findViewById(R.id.executives_main_content);

        Calligrapher calligrapher = new Calligrapher(this);
        //call this to set Custom Font
        calligrapher.setFont(this, "fonts/roboto/Roboto-Regular.ttf", true);

        mClassmatesRecyclerView = (RecyclerView) findViewById(R.id.executives_recyclerview);

        // This instance is kept in the field because queryClassmates runs its searches on it
        // later; onDestroy closes it.
        realm = Realm.getDefaultInstance();
        //fetch classmates from database
        classmatesList = new ArrayList<>();
        classmatesList.clear();
        // An empty table gives an empty result, so the grid starts with no cells and no message is
        // shown.
        RealmResults<Classmates> classmatesResult = realm.where(Classmates.class).findAll().sort("surname", Sort.ASCENDING);
        //populate the array with the queried database classmates
        for (int i = 0; i < classmatesResult.size(); i++) {
            // Each row is rebuilt as a fresh Classmates holding only picture, first names and
            // surname, rather than the query result object itself. The class name is read from
            // preferences for every row, so all rows get the same value, or null if none was
            // saved.
            Classmates eachClassmate = new Classmates();
            eachClassmate.setStudentPicture(classmatesResult.get(i).getStudentPicture());
            eachClassmate.setFirstnames(classmatesResult.get(i).getFirstnames());
            eachClassmate.setSurname(classmatesResult.get(i).getSurname());
            eachClassmate.setClassName(getValueOfKey("current_classname"));

            classmatesList.add(eachClassmate);
        }

        // Gives 10 dp of spacing, converted to pixels, around each cell, and computes columns with
        // the grid's span count below: 2 in portrait and 3 otherwise.
        mClassmatesRecyclerView.addItemDecoration(new GridSpacingItemDecoration(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 3, dpToPx(10), true));
        mClassmatesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Declares that adapter changes do not alter the RecyclerView's own size, so it skips
        // re-measuring itself when the data changes.
        mClassmatesRecyclerView.setHasFixedSize(true);

        // The span count chosen here must match the one given to the decoration above; otherwise
        // getItemOffsets computes columns that differ from where items are laid out.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mClassmatesRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            mClassmatesRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        }

        // The adapter receives classmatesList itself, the list that queryClassmates later clears
        // and refills.
        mClassmatesAdapter = new ClassmatesRecyclerViewAdapter(getApplicationContext(), classmatesList, 0);
        mClassmatesAdapter.notifyDataSetChanged();
        mClassmatesRecyclerView.setAdapter(mClassmatesAdapter);

        //initiate search engine
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        //configure a material search engine
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        // Both callbacks return false, so the search view keeps its default handling; filtering
        // happens on every change of text, not on submit.
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                //filter classmates as the user types
                queryClassmates(newText);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    /**
     * Converts density-independent pixels to rounded screen pixels using the display density; for
     * example 10 dp at a density of 2.0 gives 20 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    //MATERIAL SEARCH ENGINE IMPLEMENTATION
    public void queryClassmates(String query) {
        // Emptying the list first means the result replaces, rather than adds to, the rows
        // currently shown. The query below matches a record when the text occurs anywhere in its
        // surname or first names, ignoring case; for example "an" matches a surname Mann and first
        // names Diana.
        classmatesList.clear();
        //query classmates by surname or first names
        RealmResults<Classmates> classmatesResult = realm.where(Classmates.class)
                .beginGroup()
                .contains("surname", query, Case.INSENSITIVE)
                .or()
                .contains("firstnames", query, Case.INSENSITIVE).endGroup()
                .findAll().sort("surname", Sort.ASCENDING);
        //populate the array with the queried database classmates
        for (int i = 0; i < classmatesResult.size(); i++) {
            // Rows are copied the same way as in onCreate, each with the class name from
            // preferences.
            Classmates eachClassmate = new Classmates();
            eachClassmate.setStudentPicture(classmatesResult.get(i).getStudentPicture());
            eachClassmate.setFirstnames(classmatesResult.get(i).getFirstnames());
            eachClassmate.setSurname(classmatesResult.get(i).getSurname());
            eachClassmate.setClassName(getValueOfKey("current_classname"));

            classmatesList.add(eachClassmate);
        }

        // Rather than only notifying the existing adapter, the view gets a fresh layout manager
        // with the same 2 or 3 column choice and a new adapter over the refilled list, so every
        // visible row is bound again on each keystroke.
        mClassmatesRecyclerView = (RecyclerView) this.findViewById(R.id.executives_recyclerview);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mClassmatesRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            mClassmatesRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        }

        mClassmatesAdapter = new ClassmatesRecyclerViewAdapter(getApplicationContext(), classmatesList, 0);
        mClassmatesAdapter.notifyDataSetChanged();
        mClassmatesRecyclerView.setAdapter(mClassmatesAdapter);
    }

    /**
     * Spreads a fixed spacing across the columns so that, with equal-width cells, gaps between
     * columns equal the gaps at the edges. With includeEdge, spanCount 2 and spacing 20 px, column
     * 0 gets left 20 and right 10, and column 1 gets left 10 and right 20. That gives 20 px at
     * each edge and 10 + 10 between them.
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

            // Only the first row gets top spacing while every item gets bottom spacing, so rows
            // are separated by one spacing each.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer sides get nothing: with spanCount 2 and spacing 20,
                // column 0 gets left 0 and right 10, column 1 gets left 10 and right 0, and every
                // row after the first gets top spacing.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_classmate, menu);
        // The search view is attached to this menu item so the search icon opens it; searchView
        // was assigned in onCreate, which runs before the menu is created.
        MenuItem menuItem = menu.findItem(R.id.action_search);
        //attach the search view to the search menu item
        searchView.setMenuItem(menuItem);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up returns to the parent activity declared for this one in the manifest, then still
        // passes the item to the superclass.
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
        }
        return super.onOptionsItemSelected(item);
    }

    public void snackToast(String messages) {
        Snackbar.make(mainView, messages, Snackbar.LENGTH_LONG)
                .setDuration(Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }


    /**
     * Each key is stored in its own preferences file named after the key.
     * Returns null when nothing was saved.
     */
    public String getValueOfKey(String key) {
        // Both loops call this once per row, each call reading current_classname anew.
        SharedPreferences preferences = getSharedPreferences(key, MODE_PRIVATE);
        return preferences.getString(key, null);
    }

    /**
     * Returns true whenever the system reports an active default network, without checking whether
     * that network is currently connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null)
            return true;
        return false;
    }

    @Override
    public void onBackPressed() {
        // A back press with the search open only closes the search, leaving this activity on
        // screen; a second press leaves it.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }
}

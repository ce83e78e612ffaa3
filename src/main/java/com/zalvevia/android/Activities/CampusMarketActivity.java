/*
 * Shows market items stored in the default Realm as four horizontal snapping rows, one per campus,
 * each filled with detached Market copies sorted by product name. onCreate opens the Realm
 * instance held in a field until onDestroy closes it. marketArrayList and queryMarketArrayList
 * both read through that field, so they only work between those two callbacks. Each text change in
 * the search view calls queryMarket, which rebuilds all four rows from a filtered query. The
 * options menu hands its search item to the search view, and the back button closes an open search
 * before leaving the screen.
 */
package com.zalvevia.android.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;
import com.zalvevia.android.Adapters.HorizontalAdapter;
import com.zalvevia.android.Models.Classmates;
import com.zalvevia.android.Models.Market;
import com.zalvevia.android.R;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import me.anwarshahriar.calligrapher.Calligrapher;

public class CampusMarketActivity extends AppCompatActivity {
    RecyclerView mMarketRecyclerView;
    RecyclerView.Adapter mMarketAdapter;
    RecyclerView.LayoutManager mMarketLayoutManager;
    /**
     * Opened in onCreate and closed in onDestroy; every query method here reads through this
     * instance.
     */
    private Realm realm;
    private RealmConfiguration realmConfig;
    /**
     * Filled in onCreate with a sorted copy of every Market, whatever its campus; queryMarket
     * empties it.
     */
    private ArrayList<Market> allMarkets;
    Classmates eClassmates;
    FloatingActionButton teaserFab;
    MaterialSearchView searchView;
    CoordinatorLayout mainView;
    TextView infoHeaderText;
    public static final String USER_TYPE = "publisher";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_campus_market_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Campus Market");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mainView = (CoordinatorLayout) findViewById(R.id.executives_main_content);

        infoHeaderText = (TextView) findViewById(R.id.info_header);
        // A TextView set to marquee ellipsizing scrolls only while it is selected, so this starts
        // the header scrolling if the layout asks for a marquee.
        infoHeaderText.setSelected(true);

        Calligrapher calligrapher = new Calligrapher(this);

        calligrapher.setFont(this, "fonts/roboto/Roboto-Regular.ttf", true);

        mMarketRecyclerView = (RecyclerView) findViewById(R.id.executives_recyclerview);
        realm = Realm.getDefaultInstance();

        allMarkets = new ArrayList<>();
        allMarkets.clear();
        RealmResults<Market> marketResult = realm.where(Market.class).findAll();
        // RealmResults.sort returns a new sorted result instead of reordering in place, so the
        // result must be reassigned.
        marketResult = marketResult.sort("productName", Sort.ASCENDING);
        for (int i = 0; i < marketResult.size(); i++) {
            // Each row is copied field by field into a Market made with new, which Realm does not
            // manage. Only the six fields set here carry over, and any other Market field keeps
            // its default.
            Market eachMarket = new Market();
            eachMarket.setProductName(marketResult.get(i).getProductName());
            eachMarket.setCampus(marketResult.get(i).getCampus());
            eachMarket.setPicture(marketResult.get(i).getPicture());
            eachMarket.setOwnerContact(marketResult.get(i).getOwnerContact());
            eachMarket.setPrice(marketResult.get(i).getPrice());
            eachMarket.setOwnerName(marketResult.get(i).getOwnerName());
            allMarkets.add(eachMarket);
        }

        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false reports the submit as unhandled to the search view; results
                // already follow each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke runs four Realm queries and swaps in four new adapters.
                queryMarket(s);
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewClosed() {
            }

            @Override
            public void onSearchViewShown() {
            }
        });

        // The four rows are the campuses Wa, Tamale, Navrongo and Nyankpala, each filled from its
        // own query.
        HorizontalAdapter firstAdapter = new HorizontalAdapter(marketArrayList("Wa"));
        MultiSnapRecyclerView firstRecyclerView = (MultiSnapRecyclerView) findViewById(R.id.first_recycler_view);

        // Each row needs its own LinearLayoutManager, because RecyclerView rejects a layout
        // manager that is already attached to another list.
        firstRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        firstRecyclerView.setAdapter(firstAdapter);

        HorizontalAdapter secondAdapter = new HorizontalAdapter(marketArrayList("Tamale"));
        MultiSnapRecyclerView secondRecyclerView = (MultiSnapRecyclerView) findViewById(R.id.second_recycler_view);

        secondRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        secondRecyclerView.setAdapter(secondAdapter);

        HorizontalAdapter thirdAdapter = new HorizontalAdapter(marketArrayList("Navrongo"));
        MultiSnapRecyclerView thirdRecyclerView = (MultiSnapRecyclerView) findViewById(R.id.third_recycler_view);

        thirdRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thirdRecyclerView.setAdapter(thirdAdapter);

        HorizontalAdapter fourthAdapter = new HorizontalAdapter(marketArrayList("Nyankpala"));
        MultiSnapRecyclerView fourthRecyclerView = (MultiSnapRecyclerView) findViewById(R.id.fourth_recycler_view);

        fourthRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fourthRecyclerView.setAdapter(fourthAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with getDefaultInstance in onCreate. Realm counts open instances per thread, so
        // each get needs one close.
        realm.close();
    }

    private int dpToPx(int dp) {
        // Converts density-independent pixels to pixels and rounds to the nearest integer, e.g. 8
        // dp on a screen with density 2.0 gives 16 px.
        return  Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    public void queryMarket(String q) {
        // The rows below come from fresh queries, not from this list.
        allMarkets.clear();
        // New adapters and layout managers replace the ones set in onCreate, so each row starts
        // again from its first item.
        HorizontalAdapter firstAdapter = new HorizontalAdapter(queryMarketArrayList(q, "Wa"));
        MultiSnapRecyclerView firstRecyclerView = (MultiSnapRecyclerView) findViewById(R.id.first_recycler_view);

        firstRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        firstRecyclerView.setAdapter(firstAdapter);

        HorizontalAdapter secondAdapter = new HorizontalAdapter(queryMarketArrayList(q, "Tamale"));
        MultiSnapRecyclerView secondRecyclerView = (MultiSnapRecyclerView) findViewById(R.id.second_recycler_view);

        secondRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        secondRecyclerView.setAdapter(secondAdapter);

        HorizontalAdapter thirdAdapter = new HorizontalAdapter(queryMarketArrayList(q, "Navrongo"));
        MultiSnapRecyclerView thirdRecyclerView = (MultiSnapRecyclerView) findViewById(R.id.third_recycler_view);

        thirdRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thirdRecyclerView.setAdapter(thirdAdapter);

        HorizontalAdapter fourthAdapter = new HorizontalAdapter(queryMarketArrayList(q, "Nyankpala"));
        MultiSnapRecyclerView fourthRecyclerView = (MultiSnapRecyclerView) findViewById(R.id.fourth_recycler_view);

        fourthRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fourthRecyclerView.setAdapter(fourthAdapter);
    }

    public ArrayList<Market> marketArrayList(String campus) {
        ArrayList<Market> campusMarkets = new ArrayList<>();
        campusMarkets.clear();
        // The campus must match as a whole string, ignoring case: "wa" matches "WA", but "Wa
        // Campus" does not.
        RealmResults<Market> marketResult = realm.where(Market.class).equalTo("campus", campus, Case.INSENSITIVE).findAll();
        marketResult = marketResult.sort("productName", Sort.ASCENDING);
        for (int i = 0; i < marketResult.size(); i++) {
            Market eachMarket = new Market();
            eachMarket.setProductName(marketResult.get(i).getProductName());
            eachMarket.setCampus(marketResult.get(i).getCampus());
            eachMarket.setPicture(marketResult.get(i).getPicture());
            eachMarket.setOwnerContact(marketResult.get(i).getOwnerContact());
            eachMarket.setPrice(marketResult.get(i).getPrice());
            eachMarket.setOwnerName(marketResult.get(i).getOwnerName());
            campusMarkets.add(eachMarket);
        }
        return campusMarkets;
    }

    public ArrayList<Market> queryMarketArrayList(String q, String campus) {
        ArrayList<Market> matchingMarkets = new ArrayList<>();
        matchingMarkets.clear();
        // The group makes the OR apply inside the campus filter. Because campus is already fixed,
        // the campus branch matches any q that is part of the campus name: typing "ta" returns
        // every Tamale item whatever its product name, plus items from other campuses whose
        // product name contains "ta".
        RealmResults<Market> marketResult = realm.where(Market.class).equalTo("campus", campus, Case.INSENSITIVE).beginGroup()
                .contains("productName", q, Case.INSENSITIVE).or().contains("campus", q, Case.INSENSITIVE)
                .endGroup().findAll();
        marketResult = marketResult.sort("productName", Sort.ASCENDING);

        for (int i = 0; i < marketResult.size(); i++) {
            Market eachMarket = new Market();
            eachMarket.setProductName(marketResult.get(i).getProductName());
            eachMarket.setCampus(marketResult.get(i).getCampus());
            eachMarket.setPicture(marketResult.get(i).getPicture());
            eachMarket.setOwnerContact(marketResult.get(i).getOwnerContact());
            eachMarket.setPrice(marketResult.get(i).getPrice());
            eachMarket.setOwnerName(marketResult.get(i).getOwnerName());
            matchingMarkets.add(eachMarket);
        }
        return matchingMarkets;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_classmate, menu);
        // Called after inflate, because findItem can only find the search item once the menu
        // exists. The search view then opens from that action bar item.
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Goes to the parent activity declared for this one. The call still falls through to
            // super, and super's result is returned.
            NavUtils.navigateUpFromSameTask(this);
        }

        return super.onOptionsItemSelected(item);
    }

    public void snackToast(String msg) {
        // Anchored on the CoordinatorLayout, so the snackbar can be swiped away there.
        Snackbar.make(mainView, msg, Snackbar.LENGTH_LONG)
                .setDuration(Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    public String getValueOfKey(String key) {
        // The key names both the preferences file and the entry in it: key "token" reads entry
        // "token" from file "token". Returns null when the entry is absent.
        SharedPreferences preferences = getSharedPreferences(key, Context.MODE_PRIVATE);
        return preferences.getString(key, null);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Non-null means the system reports a default network, which may still be connecting.
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Spaces items in a grid of spanCount columns, deriving each item's column from its adapter
     * position.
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
            // The position can be -1 for a view being removed, and Java's remainder then gives
            // column -1.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 3 and spacing 12, columns get left/right 12/4, 8/8 and 4/12.
                // Neighbours then sum to 12 between items and 12 at each edge; integer division
                // truncates when spacing is not divisible by spanCount.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top offset, and every item gets a bottom offset, so
                // vertical gaps equal spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // With spanCount 3 and spacing 12, columns get left/right 0/8, 4/4 and 8/0. Gaps
                // between items sum to 12, and the outer edges get none.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Here every row but the first gets a top offset and no item gets a bottom offset,
                // so there is space between rows only.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While search is open, back closes it instead of leaving the activity.
        if (searchView.isSearchOpen()) {
            // Close the search on the back button press.
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Loads contact records from Backendless and lists them one per row, newest first. When a network
 * is available, onCreate starts an asynchronous find of up to 80 Contacts sorted by creation time,
 * showing a progress bar meanwhile. The callback copies each result's campus, description and
 * mobile number into contactsList, the same list object the adapter was given, and notifies the
 * adapter. Failures and empty results are reported in a snackbar. The Realm instance opened in
 * onCreate is passed to the adapter and closed in onDestroy.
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
import com.backendless.persistence.local.UserIdStorageFactory;
import com.backendless.persistence.local.UserTokenStorageFactory;
import com.zalvevia.android.Adapters.CreatedContactsRecyclerViewAdapter;
import com.zalvevia.android.Models.Contacts;
import com.zalvevia.android.R;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

public class CreatedContactsActivity extends AppCompatActivity {
    public static final String USER_TYPE = "publisher";
    RecyclerView mContactsRecyclerView;
    RecyclerView.Adapter mContactsAdapter;
    RecyclerView.LayoutManager mContactsLayoutManager;

    private Realm realm;
    private RealmConfiguration realmConfig;
    private ArrayList<Contacts> contactsList;
    FloatingActionButton teaserFab;
    CoordinatorLayout mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("Available Contacts");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        //initiate views
        mainView = (CoordinatorLayout) findViewById(R.id.main_content);

        Calligrapher calligrapher = new Calligrapher(this);
        //call this to set Custom Font
        calligrapher.setFont(this, "fonts/raleway/Raleway-Regular.ttf", true);

        //read the stored Backendless user token and id
        String token = UserTokenStorageFactory.instance().getStorage().get();
        String userId = UserIdStorageFactory.instance().getStorage().get();

        // This Realm instance is handed to the adapter below and stays open until onDestroy.
        realm = Realm.getDefaultInstance();
        contactsList = new ArrayList<>();
        mContactsRecyclerView = (RecyclerView) this.findViewById(R.id.created_task_recyclerview);

        // With one column every item gets the full spacing on both sides. For 10 dp at density 2.0
        // that is 20 px left and right, 20 px below each row and 20 px above only the first.
        mContactsRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(10), true));
        mContactsRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Both orientations get a single column, matching the span count of the decoration.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mContactsRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        } else {
            mContactsRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        }

        // The fetch is attempted only when the system reports an active network; otherwise only a
        // snackbar is shown and the list stays empty.
        if (isNetworkConnected()) {
            Boolean checkAdmin = true;

            // fetching contacts from backendless
            final ProgressBar pb = (ProgressBar) findViewById(R.id.pbLoading);
            pb.setVisibility(View.VISIBLE);
            // Sorting on the created column descending puts the newest contacts first, and a page
            // size of 80 means one call returns at most 80 of them.
            DataQueryBuilder queryBuilder = DataQueryBuilder.create();
            queryBuilder.setSortBy("created DESC");
            queryBuilder.setPageSize(80);

            // The call is asynchronous. handleResponse relies on mContactsAdapter having been
            // assigned below before the response arrives.
            Backendless.Data.of(Contacts.class).find(queryBuilder, new AsyncCallback<List<Contacts>>() {
                @Override
                public void handleResponse(List<Contacts> contacts) {
                    // Runs when the response arrives; the list is cleared before refilling so the
                    // rows shown are exactly those of this response.
                    contactsList.clear();
                    pb.setVisibility(View.INVISIBLE);

                    // Each result is copied into a new Contacts with only campus, description and
                    // mobile number, so other fields of the fetched objects are not kept in the
                    // list.
                    for (int i = 0; i < contacts.size(); i++) {
                        Contacts eachContact = new Contacts();
                        eachContact.setCampus(contacts.get(i).getCampus());
                        eachContact.setDescription(contacts.get(i).getDescription());
                        eachContact.setMobileNumber(contacts.get(i).getMobileNumber());
                        contactsList.add(eachContact);
                    }

                    // An empty response still notifies the adapter below, which then shows no rows
                    // alongside the snackbar.
                    if (contacts.size() == 0) {
                        snackToast("No Contact available at them moment");
                    }
                    // The adapter holds contactsList, so refilling that list and notifying is
                    // enough to show the rows.
                    mContactsAdapter.notifyDataSetChanged();
                }

                @Override
                public void handleFault(BackendlessFault fault) {
                    // On failure, the progress bar is hidden and the message is printed and
                    // shown. The list stays empty.
                    pb.setVisibility(View.INVISIBLE);
                    System.out.println("Album query fault = " + fault.getMessage());// an error has occurred, the error code can be retrieved with fault.getCode()
                    snackToast(fault.getMessage());
                }
            });
        }else{
            snackToast("Requires internet connection");
        }

        // Created before any response can arrive, holding the same contactsList that the callback
        // fills.
        mContactsAdapter = new CreatedContactsRecyclerViewAdapter(getApplicationContext(),contactsList, realm);
        mContactsAdapter.notifyDataSetChanged();
        mContactsRecyclerView.setAdapter(mContactsAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance the adapter was given, so the adapter must not use it after this.
        realm.close();
    }

    /**
     * Converts dp to whole pixels by display density, rounding to the nearest value.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up simply finishes this activity rather than navigating to a declared parent.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    //read whether the user is a task admin
    public boolean getSystemAdmin() {
        // Returns false when no value was saved under rx_task_admin.
        SharedPreferences sharedPreferences = getSharedPreferences("rx_task_admin", MODE_PRIVATE);
        return sharedPreferences.getBoolean("rx_task_admin", false);
    }

    /**
     * Same offset math as a general grid; with the span count of 1 used here, position % 1 is
     * always 0, so every item is treated as the single column.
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
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Shows a long snackbar anchored to the coordinator layout, whose action label has no click
     * listener.
     */
    public void snackToast(String messages) {
        Snackbar.make(mainView, messages, Snackbar.LENGTH_LONG)
                .setDuration(Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    public String getCurrentUserId() {
        // Returns null when no agent_id was saved.
        SharedPreferences preferences = getSharedPreferences("agent_id", MODE_PRIVATE);
        return preferences.getString("agent_id", null);
    }

    /**
     * commit() writes synchronously and returns whether the write succeeded.
     */
    private boolean saveActiveServerLink(Context context, String value) {
        SharedPreferences preferences = context.getSharedPreferences("streamingLink", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("streamingLink", value);
        return editor.commit();
    }

    /**
     * True whenever the system reports an active default network; its connected state is not
     * checked.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null)
            return true;
        return false;
    }
}

/*
 * Shows the list of campus trend posts loaded from Backendless. onCreate sets up the toolbar,
 * sends users without a stored session token to sign-in, and starts a fetch. It also wires
 * pull-to-refresh to the same fetch and shows the post button only to admins. The RecyclerView
 * adapter is built over the myTrendzPost list. fetchTrendzPost's async callback clears and refills
 * that same list in place and then notifies the adapter, so the adapter sees every refresh without
 * being replaced. The Realm instance opened in onCreate is closed in onDestroy.
 */
package com.zalvevia.android.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.DataQueryBuilder;
import com.backendless.persistence.local.UserIdStorageFactory;
import com.backendless.persistence.local.UserTokenStorageFactory;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zalvevia.android.Adapters.CampusTrendzRecyclerViewAdapter;
import com.zalvevia.android.Models.CampusTrendz;
import com.zalvevia.android.R;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.List;

public class TrendzActivity extends AppCompatActivity
{
    RecyclerView mTrendzPostRecyclerView;
    RecyclerView.Adapter mTrendzPostAdapter;
    RecyclerView.LayoutManager mTrendzPostLayoutManager;

    private Realm realm;
    private RealmConfiguration realmConfig;
    CampusTrendz        eTrendzPosts;
    public static final String USER_TYPE = "publisher";


    /**
     * Shared with the adapter built in onCreate and never reassigned afterwards; each successful
     * fetch empties and refills it in place.
     */
    private ArrayList<CampusTrendz> myTrendzPost;

    private MaterialRefreshLayout materialRefreshLayout;

    CoordinatorLayout   mainView;
    FloatingActionButton openFab;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trendz_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Campus Trends");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mainView = (CoordinatorLayout) findViewById(R.id.trendz_main_content);
        openFab = (FloatingActionButton) findViewById(R.id.send_trends_fab);

        realm = Realm.getDefaultInstance();

        // Both values come from Backendless local storage; only the token is checked below.
        String userToken = UserTokenStorageFactory.instance().getStorage().get();
        String userId = UserIdStorageFactory.instance().getStorage().get();

        // A null or empty token means no logged-in session. The activity is not finished after
        // starting sign-in, so the fetch and view setup below still run.
        if (userToken == null || userToken.equals(""))
        {
            // no user token, so no user is logged in
            final Intent singinIntent = new Intent(TrendzActivity.this, SigninActivity.class);
            startActivity(singinIntent);
        }

        myTrendzPost = new ArrayList<>();
        myTrendzPost.clear();
        fetchTrendzPost();

        materialRefreshLayout  = (MaterialRefreshLayout)findViewById(R.id.refresh);
        // Only the pull-down refresh gesture is enabled; the load-more gesture is turned off.
        materialRefreshLayout.setLoadMore(false);

        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener()
        {
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout)
            {
                //refreshing...
                //fetch trendz posts
                fetchTrendzPost();
                // The spinner stops after a fixed 4000 ms whether or not the fetch has answered by
                // then.
                materialRefreshLayout.postDelayed(new Runnable() {
                    public void run() {
                        materialRefreshLayout.finishRefresh();
                    }
                }, 4000);
            }
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                Toast.makeText(TrendzActivity.this, "load more", Toast.LENGTH_LONG).show();
                materialRefreshLayout.postDelayed(new Runnable() {
                    public void run() {
                        materialRefreshLayout.finishRefreshLoadMore();
                    }
                }, 3000);
            }
            public void onfinish()
            {

            }
        });

        //Hide or show post trends button
        if (getSystemAdmin())
            openFab.setVisibility(View.VISIBLE);
        else
            openFab.setVisibility(View.INVISIBLE);

        //Set up RecyclerView
        mTrendzPostRecyclerView = (RecyclerView) findViewById(R.id.trendz_recyclerview);
        mTrendzPostLayoutManager = new LinearLayoutManager(TrendzActivity.this);
        mTrendzPostRecyclerView.setLayoutManager(mTrendzPostLayoutManager);

        //create new instance
        mTrendzPostAdapter = new CampusTrendzRecyclerViewAdapter(getApplicationContext(), myTrendzPost, 0);
        mTrendzPostAdapter.notifyDataSetChanged();

        mTrendzPostRecyclerView.setAdapter(mTrendzPostAdapter);

        openFab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //go to post trends
                Intent postTrendsIntent = new Intent(TrendzActivity.this, PostTrendsActivity.class);
                startActivity(postTrendsIntent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (id==android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void snackToast(String msg)
    {
        // The action has a null listener, so tapping it does nothing beyond what the Snackbar does
        // by default.
        Snackbar.make(mainView, msg, Snackbar.LENGTH_LONG)
                .setDuration(Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    /**
     * Does nothing, and shows no message, when no network is active. Otherwise it queries posts
     * with their related comments and likes and copies each into a new CampusTrendz holding only
     * the fields the list needs.
     */
    public void fetchTrendzPost()
    {
        if(isNetworkConnected())
        {
            final ProgressBar pb = (ProgressBar) findViewById( R.id.pbLoading );
            pb.setVisibility(View.VISIBLE);

            DataQueryBuilder queryBuilder = DataQueryBuilder.create();

            //Building complex queries
            queryBuilder.setRelated("comments");
            queryBuilder.setRelated("likes");
            // At most 98 posts, newest first, are fetched; older posts beyond that are not loaded.
            queryBuilder.setPageSize(98);
            queryBuilder.addSortBy("created desc");

            Backendless.Data.of( CampusTrendz.class ).find(queryBuilder, new AsyncCallback<List<CampusTrendz>>()
            {
                @Override
                public void handleResponse(List<CampusTrendz> response)
                {
                    pb.setVisibility( View.INVISIBLE );
                    //clear array list
                    myTrendzPost.clear();

                    for (int index = 0; index < response.size(); index++)
                    {
                        CampusTrendz trendzPosts = new CampusTrendz();
                        trendzPosts.setObjectId( response.get(index).getObjectId() );
                        trendzPosts.setTrendz_title(response.get(index).getTrendz_title());
                        trendzPosts.setTrendz_text(response.get(index).getTrendz_text());
                        trendzPosts.setTrendz_post_image(response.get(index).getTrendz_post_image());
                        // The counts are the sizes of the related lists loaded by setRelated,
                        // stored as strings; for example, 3 related comments gives "3".
                        trendzPosts.setCommentsCount(Integer.toString(response.get(index).getComments().size()) );
                        trendzPosts.setLikesCount( Integer.toString(response.get(index).getLikes().size() ) );
                        trendzPosts.setTrendzDate(response.get(index).getCreated());
                        myTrendzPost.add(trendzPosts);


                        System.out.println("Trendz post tag = "+ response.get(index).getTrendz_title());
                        System.out.println("Posted on = "+ response.get(index).getCreated());
                        System.out.println("Trendz related comments = "+response.get(index).getComments());
                    }
                    mTrendzPostAdapter.notifyDataSetChanged();

                    // An empty result leaves the list empty and tells the user that posts are not
                    // available yet.
                    if(response.size() == 0)
                       snackToast("Campus trends will be available soon");
                }

                @Override
                public void handleFault(BackendlessFault fault)
                {
                    pb.setVisibility( View.INVISIBLE );
                    snackToast(fault.getMessage());
                }
            });
        }
    }

    private boolean isNetworkConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Any active network counts as connected, even one that cannot reach the server.
        return cm.getActiveNetworkInfo() != null;
    }

    public boolean getSystemAdmin()
    {
        // The preferences file and the key share the same name; the flag defaults to false when it
        // was never stored.
        SharedPreferences adminPrefs = getSharedPreferences("rx_task_admin",MODE_PRIVATE);
        return adminPrefs.getBoolean("rx_task_admin",false);
    }

    public boolean getPublisher()
    {
        // Same pattern as getSystemAdmin: one boolean under a key named like its file, defaulting
        // to false.
        SharedPreferences publisherPrefs = getSharedPreferences("publisher_flag",MODE_PRIVATE);
        return publisherPrefs.getBoolean("publisher_flag",false);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with Realm.getDefaultInstance in onCreate.
        realm.close();
    }


}

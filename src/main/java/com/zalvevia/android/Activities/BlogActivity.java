/*
 * Shows a list of news posts that is cached in the default Realm and refreshed from a Backendless
 * News table. onCreate opens a Realm write transaction, draws the cached posts through
 * initBlogsList, and starts fetchBlogPost. On success the fetch callback deletes the cached posts,
 * stores the server copy, commits, and calls initBlogsList again to rebuild the list. The same
 * transaction is cancelled instead on a fetch fault or when no network is present. The compose
 * button opens PostBlogActivity and is shown only when the admin flag in preferences is set.
 */
package com.zalvevia.android.Activities;

import android.content.Context;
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
import com.zalvevia.android.Adapters.BlogRecyclerViewAdapter;
import com.zalvevia.android.Models.News;
import com.zalvevia.android.R;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

public class BlogActivity extends AppCompatActivity {
    public static final String USER_TYPE = "publisher";
    /**
     * Replaced on every initBlogsList call, so it always refers to the adapter currently attached
     * to the RecyclerView.
     */
    RecyclerView.Adapter mFillaAdapter;
    RecyclerView mFillaRecyclerView;
    RecyclerView.LayoutManager mFillaLayoutManager;
    FloatingActionButton openFab;
    CoordinatorLayout mainView;
    /**
     * Obtained in onCreate and closed in onDestroy; initBlogsList and the fetch callbacks read and
     * write through this one instance.
     */
    Realm realm;
    RealmConfiguration realmConfig;
    /**
     * Unmanaged copies of the cached posts, handed to each new adapter; initBlogsList and a
     * successful fetch both clear it before refilling it.
     */
    private ArrayList<News> myFillaPost;
    private MaterialRefreshLayout materialRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blog_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("News Channel");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mainView = (CoordinatorLayout) findViewById(R.id.nugget_main_content);
        openFab = (FloatingActionButton) findViewById(R.id.send_nugget_fab);

        // A write transaction is opened up front and stays open until fetchBlogPost commits or
        // cancels it. Realm allows only one open write transaction per instance, hence the
        // isInTransaction guard.
        realm = Realm.getDefaultInstance();

        if(!realm.isInTransaction()){
            realm.beginTransaction();
        }

        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/roboto/Roboto-Regular.ttf", true);

        String userToken = UserTokenStorageFactory.instance().getStorage().get();
        String userId = UserIdStorageFactory.instance().getStorage().get();

        myFillaPost = new ArrayList<>();
        myFillaPost.clear();

        // INVISIBLE hides the button but keeps its space in the layout.
        if(getSystemAdmin() == true){
            openFab.setVisibility(View.VISIBLE);
        }else{
            openFab.setVisibility(View.INVISIBLE);
        }

        // Starts the server fetch; the cached posts are drawn by initBlogsList below without
        // waiting for the response.
        fetchBlogPost();

        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);

        // Only pull-to-refresh is used; loading more is turned off.
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                //refresh in here
                fetchBlogPost();
                // The spinner is stopped after a fixed 4000 ms, whether or not the fetch has
                // returned by then.
                materialRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        materialRefreshLayout.finishRefresh();
                    }
                }, 4000);
            }

            @Override
            public void onfinish() {
                //refresh complete callback
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                //load more refreshing in here
                Toast.makeText(BlogActivity.this, "load more", Toast.LENGTH_LONG).show();
                // Fetches nothing: it only shows a toast and ends the load-more animation after
                // 3000 ms.
                materialRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        materialRefreshLayout.finishRefreshLoadMore();
                    }
                }, 3000);
            }
        });


        mFillaRecyclerView = (RecyclerView) findViewById(R.id.filla_recyclerview);
        mFillaLayoutManager = new LinearLayoutManager(this);
        mFillaRecyclerView.setLayoutManager(mFillaLayoutManager);
        // A first adapter over the still-empty list; initBlogsList replaces it right away with one
        // built from the cached posts.
        mFillaAdapter = new BlogRecyclerViewAdapter(getApplicationContext(), myFillaPost, 0);
        mFillaAdapter.notifyDataSetChanged();
        mFillaRecyclerView.setAdapter(mFillaAdapter);
        initBlogsList();

        openFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent postBlogIntent = new Intent(BlogActivity.this, PostBlogActivity.class);
                startActivity(postBlogIntent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with getDefaultInstance in onCreate; each instance obtained that way must be
        // closed.
        realm.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the visible list from Realm by copying each cached News into a new unmanaged News
     * and then attaching a fresh adapter. Each copy's newsTime comes from the cached object's
     * created value. With an empty cache the list shows nothing.
     */
    public void initBlogsList(){
        myFillaPost.clear();
        RealmResults<News> results = realm.where(News.class).findAll();

        for(int i = 0; i < results.size(); i++){
            News filla = new News();
            filla.setObjectId(results.get(i).getObjectId());
            filla.setNewsTitle(results.get(i).getNewsTitle());
            filla.setNewsArticle(results.get(i).getNewsArticle());
            filla.setNewsImage(results.get(i).getNewsImage());
            filla.setNewsTime(results.get(i).getCreated());
            myFillaPost.add(filla);
        }

        mFillaAdapter = new BlogRecyclerViewAdapter(getApplicationContext(), myFillaPost, 0);
        mFillaAdapter.notifyDataSetChanged();
        mFillaRecyclerView.setAdapter(mFillaAdapter);
    }

    /**
     * Shows a long snackbar on the main layout; its Action button has no listener, so tapping it
     * does nothing.
     */
    public void snackToast(String message){
        Snackbar.make(mainView, message, Snackbar.LENGTH_LONG)
                .setDuration(Snackbar.LENGTH_LONG)
                .setAction("Action", null)
                .show();
    }

    /**
     * Opens the compose screen only when the typed code equals the stored access code;
     * accessCodeText must not be null.
     */
    private void verifyAccessCode(String accessCodeText) {
        if (accessCodeText.equals(getActiveAccessCode())) {
            Intent intent = new Intent(BlogActivity.this, PostBlogActivity.class);
            startActivity(intent);
        } else {
            snackToast("Write access denied. You are not a publisher");
        }
    }

    /**
     * Reads the code from its own preferences file and falls back to a built-in default when none
     * has been stored.
     */
    public String getActiveAccessCode() {
        SharedPreferences pref = getSharedPreferences("accessCode", MODE_PRIVATE);
        return pref.getString("accessCode", "1623");
    }

    /**
     * Returns false until the publisher flag has been stored.
     */
    public boolean getPublisher(){
        SharedPreferences pref = getSharedPreferences("gwim_publisher", MODE_PRIVATE);
        return pref.getBoolean("gwim_publisher", false);
    }

    /**
     * With no network it makes no request and only cancels any open transaction, leaving the
     * cached posts on screen.
     */
    public void fetchBlogPost(){
        if(isNetworkConnected()) {
            final ProgressBar pb = (ProgressBar) findViewById(R.id.pbLoading1);
            pb.setVisibility(View.VISIBLE);

            DataQueryBuilder dataQueryBuilder = DataQueryBuilder.create();
            // Asks for at most 99 posts, newest first. Because the cache is fully replaced on
            // success, older posts beyond that count are dropped from it.
            dataQueryBuilder.setPageSize(99);
            dataQueryBuilder.addSortBy("created desc");

            Backendless.Data.of(News.class).find(dataQueryBuilder, new AsyncCallback<List<News>>() {
                @Override
                public void handleResponse(List<News> response) {
                    pb.setVisibility(View.INVISIBLE);
                    myFillaPost.clear();
                    // The transaction from onCreate may already have been ended by an earlier
                    // fetch, so a new one is opened only when needed.
                    if(!realm.isInTransaction()){
                        realm.beginTransaction();
                    }

                    RealmResults<News> results = realm.where(News.class).findAll();

                    if(results.size() > 0){
                        // Every stored post is removed before the server copy is written, so posts
                        // deleted on the server disappear here too.
                        results.deleteAllFromRealm();
                    }

                    for(int i = 0; i < response.size(); i++){
                        // createObject makes a managed object inside the open transaction, so the
                        // setters below write straight into the cache. Both newsTime and created
                        // receive the server's created value.
                        News filla = realm.createObject(News.class);

                        filla.setObjectId(response.get(i).getObjectId());
                        filla.setNewsTitle(response.get(i).getNewsTitle());
                        filla.setNewsArticle(response.get(i).getNewsArticle());
                        filla.setNewsImage(response.get(i).getNewsImage());
                        filla.setNewsTime(response.get(i).getCreated());
                        filla.setCreated(response.get(i).getCreated());

                        System.out.println("News title tag = " + response.get(i).getNewsTitle());
                        System.out.println("Posted on = " + response.get(i).getCreated());
                        System.out.println("News Article = " + response.get(i).getNewsArticle());
                    }

                    mFillaAdapter.notifyDataSetChanged();

                    if (!(response.size() > 0)) {
                        snackToast("News posts will be available soon");
                    }

                    // A successful commit leaves no open transaction, so the cancel check below
                    // only acts if the commit did not end it.
                    if(realm.isInTransaction()){
                        realm.commitTransaction();
                    }

                    if(realm.isInTransaction()){
                        realm.cancelTransaction();
                    }

                    // Reads the committed posts back into unmanaged copies and attaches a new
                    // adapter.
                    initBlogsList();
                }

                @Override
                public void handleFault(BackendlessFault fault) {
                    pb.setVisibility(View.INVISIBLE);
                    // Nothing was written on this path, so cancelling keeps the cache exactly as
                    // it was.
                    if(realm.isInTransaction()){
                        realm.cancelTransaction();
                    }
                    snackToast("Could not load news posts: " + fault.getMessage());
                }
            });
        }else if(realm.isInTransaction()){
            realm.cancelTransaction();
        }

    }

    /**
     * The admin flag is read from its own preferences file and is false until set, which keeps the
     * compose button hidden.
     */
    public boolean getSystemAdmin(){
        SharedPreferences pref = getSharedPreferences("rx_task_admin", MODE_PRIVATE);
        return pref.getBoolean("rx_task_admin", false);
    }

    /**
     * Counts the device as connected whenever the system reports an active network, without
     * checking that the server can be reached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}

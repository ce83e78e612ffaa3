/*
 * Shows the notices inbox: PushMessage rows cached in Realm are copied into myInboxMessages,
 * newest first, and shown in a vertical list. fetchNotificationPost asks Backendless for the
 * stored campus's notices, replaces the whole cache with them in one transaction, and then calls
 * initNotificationList to rebuild the list. Pulling to refresh repeats the fetch and rebuild and
 * stops the spinner after four seconds. One Realm instance, opened in onCreate and closed in
 * onDestroy, serves the fetch callback, the list rebuild and the clear-inbox action. A stored
 * admin flag decides whether the button that opens PushMessageActivity is visible.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.DataQueryBuilder;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zalvevia.android.Adapters.InboxMessageRecyclerViewAdapter;
import com.zalvevia.android.Models.MessageModel;
import com.zalvevia.android.Models.PushMessage;
import com.zalvevia.android.R;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

public class NotificationInboxActivity extends AppCompatActivity {

    //UI References
    CoordinatorLayout mainView;
    RecyclerView mInboxMessageRecyclerView;
    RecyclerView.Adapter mInboxMessageAdapter;
    RecyclerView.LayoutManager mInboxMessageLayoutManager;
    FloatingActionButton pushFab;
    /**
     * Opened in onCreate and closed in onDestroy; every read, write and delete in the activity
     * goes through it.
     */
    Realm realm;
    RealmConfiguration realmConfig;
    MessageModel eInboxData;
    private MaterialRefreshLayout materialRefreshLayout;

    final String channelName = "default";
    /**
     * Arrays.asList gives a fixed-size list, so channels cannot be added to it.
     */
    public final List<String> channels = Arrays.asList(channelName);

    /**
     * The list behind the adapter; initNotificationList and the clear action both empty it before
     * use.
     */
    private ArrayList<PushMessage> myInboxMessages;
    public static final String USER_TYPE = "publisher";
    public static final String gcmSenderId = "YOUR_GCM_SENDER_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Notices/Alerts");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pushFab = (FloatingActionButton) findViewById(R.id.push_message_fab);

        mainView = (CoordinatorLayout) findViewById(R.id.notification_main_content);
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/raleway/Raleway-Regular.ttf", true);

        realm = Realm.getDefaultInstance();
        myInboxMessages = new ArrayList<PushMessage>();
        myInboxMessages.clear();

        Intent inbox = getIntent();

        mInboxMessageRecyclerView = (RecyclerView) findViewById(R.id.inbox_recyclerview);
        mInboxMessageRecyclerView.setHasFixedSize(false);
        mInboxMessageLayoutManager = new LinearLayoutManager(this);
        mInboxMessageRecyclerView.setLayoutManager(mInboxMessageLayoutManager);
        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        // Turns off the load-more gesture at the bottom of the list.
        materialRefreshLayout.setLoadMore(false);
        // The fetch is asynchronous. The list built right after shows the cache as it was before
        // this fetch, and the fetch's answer rebuilds it with the new notices.
        fetchNotificationPost();
        initNotificationList();

        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                //refresh data here
                fetchNotificationPost();

                initNotificationList();

                // The spinner stops after a fixed 4000 ms whether or not the fetch has answered.
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        materialRefreshLayout.finishRefresh();
                    }
                }, 4000);

            }

            @Override
            public void onfinish() {
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {

                //load more refreshing...
                Toast.makeText(NotificationInboxActivity.this, "load more", Toast.LENGTH_LONG).show();
                // Load-more only shows a toast and stops its indicator after 3000 ms; no data is
                // loaded.
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        materialRefreshLayout.finishRefreshLoadMore();
                    }
                }, 3000);
            }
        });

        // The admin flag defaults to false, so the button stays hidden unless it was stored as
        // true; INVISIBLE keeps the button's layout space.
        if (getSystemAdmin()){
            pushFab.setVisibility(View.VISIBLE);
        }else{
            pushFab.setVisibility(View.INVISIBLE);
        }

        mInboxMessageAdapter = new InboxMessageRecyclerViewAdapter(getApplicationContext(), myInboxMessages, 0);
        mInboxMessageAdapter.notifyDataSetChanged();
        mInboxMessageRecyclerView.setAdapter(mInboxMessageAdapter);

        pushFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pushMessageIntent = new Intent(NotificationInboxActivity.this, PushMessageActivity.class);
                NotificationInboxActivity.this.startActivity(pushMessageIntent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Home closes this activity, returning to whatever lies below it on the back stack.
            case android.R.id.home:
                finish();
                return true;
            case R.id.clear_inbox:
                // Deletion waits for the confirmation snackbar; see clearInboxMessages.
                clearInboxMessages(realm);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_inbox, menu);
        return true;
    }

    public void snackToast(String myMessage) {
        Snackbar.make(mainView, myMessage, Snackbar.LENGTH_LONG).setDuration(Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    /**
     * Opens PushMessageActivity when input matches the stored access code, else shows a denial
     * message; input must not be null, since equals is called on it.
     */
    private void verifyAccessCode(String input) {

        if (input.equals(getActiveAccessCode())) {
            Intent pushMessageIntent = new Intent(NotificationInboxActivity.this, PushMessageActivity.class);
            NotificationInboxActivity.this.startActivity(pushMessageIntent);
        } else {
            snackToast("Write access denied. You are not a publisher");
        }
    }

    public String getActiveAccessCode() {
        SharedPreferences sharedPreferences = getSharedPreferences("accessCode", Context.MODE_PRIVATE);
        // Falls back to a fixed default string when no access code is stored.
        return sharedPreferences.getString("accessCode", "ACCESS_CODE_PLACEHOLDER");
    }

    public boolean getPublisher() {
        SharedPreferences sharedPreferences = getSharedPreferences("gwim_publisher", Context.MODE_PRIVATE);
        // False when the publisher flag was never stored.
        return sharedPreferences.getBoolean("gwim_publisher", false);
    }

    public boolean getSystemAdmin() {
        SharedPreferences sharedPreferences = getSharedPreferences("rx_task_admin", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("rx_task_admin", false);
    }

    /**
     * Returns the live MessageModel rows, newest webMessageDate first; they stay tied to the given
     * Realm and cannot be read after it is closed.
     */
    public ArrayList<MessageModel> msgList(Realm realm) {
        ArrayList<MessageModel> msgLists = new ArrayList<MessageModel>();
        RealmResults<MessageModel> myResults = realm.where(MessageModel.class).findAll().sort("webMessageDate", Sort.DESCENDING);
        for (int i = 0; i < myResults.size(); i++) {
            MessageModel msg = myResults.get(i);
            msgLists.add(msg);
        }
        return msgLists;
    }

    /**
     * Nothing is deleted until the user taps YES on the indefinite snackbar. All MessageModel rows
     * then go in one transaction, and the shown list is emptied.
     */
    public void clearInboxMessages(final Realm realm) {
        Snackbar.make(mainView, "Delete all messages ", Snackbar.LENGTH_LONG).setDuration(Snackbar.LENGTH_INDEFINITE)
                .setAction("YES", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RealmResults<MessageModel> garbage = realm.where(MessageModel.class).findAll();
                        realm.beginTransaction();
                        garbage.deleteAllFromRealm();
                        realm.commitTransaction();
                        myInboxMessages.clear();
                        mInboxMessageAdapter = new InboxMessageRecyclerViewAdapter(getApplicationContext(), myInboxMessages, 0);
                        mInboxMessageAdapter.notifyDataSetChanged();
                        mInboxMessageRecyclerView.setAdapter(mInboxMessageAdapter);
                    }
                })
                .show();
    }

    /**
     * Rebuilds the shown list from the cached PushMessage rows, newest created first, copying
     * subject, message and created into unmanaged objects, then installs a new adapter.
     */
    public void initNotificationList() {
        myInboxMessages.clear();

        RealmResults<PushMessage> pushMsgResults = realm.where(PushMessage.class).findAll().sort("created", Sort.DESCENDING);

        for (int i = 0; i < pushMsgResults.size(); i++) {
            PushMessage pushMessage = new PushMessage();
            pushMessage.setSubject(pushMsgResults.get(i).getSubject());
            pushMessage.setMessage(pushMsgResults.get(i).getMessage());
            pushMessage.setCreated(pushMsgResults.get(i).getCreated());
            pushMessage.setCreatedString(pushMsgResults.get(i).getCreated());

            myInboxMessages.add(pushMessage);
        }
        mInboxMessageAdapter = new InboxMessageRecyclerViewAdapter(getApplicationContext(), myInboxMessages, 0);
        mInboxMessageAdapter.notifyDataSetChanged();
        mInboxMessageRecyclerView.setAdapter(mInboxMessageAdapter);

    }

    /**
     * Offline, nothing is requested, and the cache and list stay as they are.
     */
    public void fetchNotificationPost(){
        if (isNetworkConnected()) {

            //getvalueof campus
            String campusKey = getValueOfKey("campus");
            // escape quotes so the value stays inside the string literal
            String safeCampusKey = campusKey == null ? null : campusKey.replace("'", "''");

            // With campus O'Neil the clause reads campus = 'O''Neil'; with none stored the null is
            // concatenated as the text null.
            String conditions = "campus = '" + safeCampusKey + "'";
            DataQueryBuilder queryBuilder = DataQueryBuilder.create();
            queryBuilder.setWhereClause(conditions);
            queryBuilder.setPageSize(98);
            queryBuilder.addSortBy("created ASC");
            Backendless.Data.of(PushMessage.class).find(queryBuilder, new AsyncCallback<List<PushMessage>>() {
                @Override
                public void handleResponse(List<PushMessage> response) {
                    int offlineRecords = 0;
                    // A transaction is begun only when none is open, since Realm does not nest
                    // them.
                    if (!realm.isInTransaction()) {
                        realm.beginTransaction();
                    }

                    // replace the locally cached notifications with the fetched ones
                    RealmResults<PushMessage> currentMatch = realm.where(PushMessage.class).findAll();
                    // Deleting and re-creating happen in the same transaction, so an empty
                    // response leaves the cache empty.
                    if (currentMatch.size() > 0) {
                        currentMatch.deleteAllFromRealm();
                    }

                    for (int i = 0; i < response.size(); i++) {
                        // createObject makes each row directly in the open transaction; campus is
                        // copied here, unlike in initNotificationList.
                        PushMessage pushMessage = realm.createObject(PushMessage.class);
                        pushMessage.setSubject(response.get(i).getSubject());
                        pushMessage.setMessage(response.get(i).getMessage());
                        pushMessage.setCampus(response.get(i).getCampus());
                        pushMessage.setCreated(response.get(i).getCreated());
                        pushMessage.setCreatedString(response.get(i).getCreated());

                        System.out.println("Notification subject = " + response.get(i).getSubject());
                        System.out.println("Posted on = " + response.get(i).getCreated());
                        System.out.println("Notification message = " + response.get(i).getMessage());


                    }
                    offlineRecords = response.size();
                    // Commits the delete and the new rows together.
                    if (realm.isInTransaction()) {
                        realm.commitTransaction();
                    }
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    // Runs after the commit, so the list shows the rows just stored.
                    initNotificationList();
                }
                @Override
                public void handleFault(BackendlessFault fault) {
                    // The failure message goes to a snackbar, and the cache is left untouched.
                    snackToast(fault.getMessage());
                }
            });
        }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with getDefaultInstance in onCreate, closing this activity's Realm instance.
        realm.close();
    }

}

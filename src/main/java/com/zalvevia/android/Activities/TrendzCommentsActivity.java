/*
 * Shows one trend post with its comments and lets the user comment on it or like it. The post id,
 * title, text and photo are read through getValueOfKey, where each value lives in a
 * SharedPreferences file named after its own key. onCreate fills the header, restores the per-post
 * liked flag from the server, and loads the comments. Commenting and liking use the same
 * three-step async chain: load the post by id, save the child record, then add it to the post's
 * relation. A new comment triggers refreshTrendzComment. A like stores a local flag under the post
 * id, which getPostLikedValue later reads to block repeat likes.
 */
package com.zalvevia.android.Activities;

import android.content.Context;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.DataQueryBuilder;
import com.bumptech.glide.Glide;
import com.zalvevia.android.Adapters.TrendzCommentRecyclerViewAdapter;
import com.zalvevia.android.Models.CampusTrendz;
import com.zalvevia.android.Models.TrendzComments;
import com.zalvevia.android.Models.TrendzLikes;
import com.zalvevia.android.R;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.List;

public class TrendzCommentsActivity extends AppCompatActivity
{
    RecyclerView mTrendzCommentRecyclerView;
    RecyclerView.Adapter mTrendzCommentAdapter;
    RecyclerView.LayoutManager mTrendzCommentLayoutManager;

    private Realm realm;
    private RealmConfiguration realmConfig;
    CoordinatorLayout mainView;

    EditText commentText;
    TextView postTitle;
    TextView postText;

    Button commentButton;

    FloatingActionButton likeFab;

    /**
     * Shared with every comment adapter created; cleared and refilled in place by each load.
     */
    private ArrayList<TrendzComments> myTrendzComment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trendz_comment_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.comment_toolbar);
        // The title is a single space so the toolbar shows no text; the post title appears in
        // postTitle instead.
        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mainView = (CoordinatorLayout)findViewById(R.id.comment_main_content);

        commentText = (EditText) findViewById(R.id.teaser_answer_edittext);
        commentButton = (Button) findViewById(R.id.answer_teaser_button);

        postTitle = (TextView) findViewById(R.id.post_title);
        postText = (TextView) findViewById(R.id.post_text);
        likeFab   = (FloatingActionButton) findViewById(R.id.like_fab);

        commentButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //save comments
                String comment = String.valueOf(commentText.getText());

                // Empty text is rejected with a message; text made only of spaces is not empty and
                // is saved.
                if(isEmpty(comment))
                    snackToast("provide your comment");
                else
                    saveTrendzComment(comment);

            }
        });

        likeFab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The check uses only the local flag. When it is false and no network is active,
                // the tap does nothing and shows no message.
                if (!getPostLikedValue(getValueOfKey("trendz_post_id")))
                {
                    if( isNetworkConnected() )
                    {
                        saveTrendzLikes();
                    }
                }
                else
                {
                    showToast("post already liked");
                }
            }
        });

        realm = Realm.getDefaultInstance();

        myTrendzComment = new ArrayList<>();
        myTrendzComment.clear();

        mTrendzCommentRecyclerView = (RecyclerView) findViewById(R.id.trendz_comment_recyclerview);
        mTrendzCommentLayoutManager = new LinearLayoutManager(TrendzCommentsActivity.this);
        mTrendzCommentRecyclerView.setLayoutManager(mTrendzCommentLayoutManager);

        postTitle.setText(getValueOfKey("trendz_post_title"));
        postText.setText(getValueOfKey("trendz_post_text"));
        loadBackdrop();

        // fetchTrendzLikes answers asynchronously; the check below reads whatever flag is already
        // stored, and flags written later by that callback are not re-checked here.
        fetchTrendzLikes();
        if (getPostLikedValue(getValueOfKey("trendz_post_id")) )
        {
            likeFab.setBackgroundTintList(getResources().getColorStateList(R.color.red_500));
        }

        if( isNetworkConnected() )
        {
            //get the post comments
            final ProgressBar pb = (ProgressBar) findViewById( R.id.pbLoading );

            DataQueryBuilder queryBuilder = DataQueryBuilder.create();
            // Uses Backendless relation syntax to select comments that a CampusTrendz with this
            // objectId holds in its comments column; the post id is inserted between quotes.
            queryBuilder.setWhereClause("CampusTrendz[comments].objectId = '"+getValueOfKey("trendz_post_id")+"'");
            // At most 98 comments, newest first.
            queryBuilder.setPageSize(98);
            queryBuilder.addSortBy("created desc");

            Backendless.Data.of( TrendzComments.class ).find(queryBuilder, new AsyncCallback<List<TrendzComments>>()
            {
                @Override
                public void handleResponse(List<TrendzComments> response)
                {
                    //empty the comment list
                    myTrendzComment.clear();
                    // Only sender, text and creation time are copied into the list items.
                    for (int index=0; index<response.size(); index++)
                    {
                        TrendzComments trendzComment = new TrendzComments();
                        trendzComment.setSender(response.get(index).getSender());//name
                        trendzComment.setCommentText(response.get(index).getCommentText());
                        trendzComment.setCommentedOn(response.get(index).getCreated());

                        myTrendzComment.add(trendzComment);

                        System.out.println("Comment = "+response.get(index).getCommentText());
                        System.out.println("Comment time = "+response.get(index).getCreated());
                    }
                    // The comment adapter is created here, on the first successful load, or by
                    // refreshTrendzComment when this load failed or was skipped.
                    mTrendzCommentAdapter = new TrendzCommentRecyclerViewAdapter(getApplicationContext(), myTrendzComment, 0);
                    mTrendzCommentAdapter.notifyDataSetChanged();

                    mTrendzCommentRecyclerView.setAdapter(mTrendzCommentAdapter);
                }

                @Override
                public void handleFault(BackendlessFault fault)
                {
                    System.out.println( "Server reported an error - " + fault.getMessage() );
                    snackToast(fault.getMessage());
                }
            } );
        }

    }

    /**
     * Chains three async calls: find the post, save the comment, then link it to the post. The
     * button is disabled and the progress bar shown for the whole chain, and every success or
     * fault path hides the bar and re-enables the button.
     */
    public void saveTrendzComment(final String ans)
    {
        final ProgressBar pb = (ProgressBar) findViewById( R.id.pbLoading );
        pb.setVisibility(View.VISIBLE);
        commentButton.setEnabled(false);

        // The loaded post is the parent object that addRelation needs.
        Backendless.Data.of( CampusTrendz.class ).findById(getValueOfKey("trendz_post_id"), new AsyncCallback<CampusTrendz>()
        {
            @Override
            public void handleResponse(final CampusTrendz response)
            {
                TrendzComments comment = new TrendzComments();
                // The sender is the profile name kept in SharedPreferences, or null if none was
                // stored.
                comment.setSender(getProfileName());//sender name
                comment.setCommentText(ans);//comment

                // The comment is saved first so it has a server id before it is linked to the
                // post.
                Backendless.Data.of( TrendzComments.class ).save( comment, new AsyncCallback<TrendzComments>()
                {
                    @Override
                    public void handleResponse( TrendzComments savedComment )
                    {
                        ArrayList<TrendzComments> commentToAdd = new ArrayList<TrendzComments>();
                        commentToAdd.add(savedComment);
                        // "comments:TrendzComments:n" names the post's relation column, the child
                        // table and a one-to-many link; the single saved comment is added to it.
                        Backendless.Data.of( CampusTrendz.class ).addRelation(response, "comments:TrendzComments:n", commentToAdd, new AsyncCallback<Integer>() {
                            @Override
                            public void handleResponse(Integer added) {
                                pb.setVisibility(View.INVISIBLE);
                                commentButton.setEnabled(true);

                                Log.i("Comment save", "related objects have been added");
                                //clear comment text
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        commentText.setText(null);
                                        refreshTrendzComment();
                                    }
                                });
                            }

                            @Override
                            public void handleFault(BackendlessFault fault) {
                                pb.setVisibility(View.INVISIBLE);
                                commentButton.setEnabled(true);
                                Log.e("Comment save", "server reported an error - " + fault.getMessage());
                                snackToast(fault.getMessage());
                            }
                        });
                    }

                    @Override
                    public void handleFault( BackendlessFault fault )
                    {
                        pb.setVisibility(View.INVISIBLE);
                        commentButton.setEnabled(true);
                        // Shown when saving the comment itself fails; the text is fixed and does
                        // not include the server message.
                        snackToast("Could not update location points");
                    }
                } );

            }

            @Override
            public void handleFault(BackendlessFault fault)
            {
                pb.setVisibility( View.INVISIBLE );
                commentButton.setEnabled(true);
                snackToast(fault.getMessage());
            }
        });

    }

    /**
     * Follows the same find, save and link chain as saveTrendzComment, but for a TrendzLikes
     * record. The like stores the post id so fetchTrendzLikes can find it again by postId and
     * owner.
     */
    public void saveTrendzLikes()
    {
        ProgressBar pb = (ProgressBar) findViewById( R.id.pbLoading );
        // The like button is disabled while saving, to block a second like for the same post. Each
        // fault re-enables it.
        likeFab.setEnabled(false);
        Toast.makeText(TrendzCommentsActivity.this,"Saving...",Toast.LENGTH_LONG).show();

        Backendless.Data.of( CampusTrendz.class ).findById(getValueOfKey("trendz_post_id"), new AsyncCallback<CampusTrendz>()
        {
            @Override
            public void handleResponse(final CampusTrendz response)
            {
                TrendzLikes like = new TrendzLikes();
                // The liked value is always true; a like record exists only for a positive like.
                like.setLiked(true);//save liked to create relations
                like.setPostId(getValueOfKey("trendz_post_id"));

                Backendless.Data.of( TrendzLikes.class ).save(like, new AsyncCallback<TrendzLikes>()
                {
                    @Override
                    public void handleResponse( TrendzLikes savedLike )
                    {
                        ArrayList<TrendzLikes> likesToAdd = new ArrayList<TrendzLikes>();
                        likesToAdd.add(savedLike);
                        Backendless.Data.of( CampusTrendz.class ).addRelation(response, "likes:TrendzLikes:n", likesToAdd, new AsyncCallback<Integer>() {
                            @Override
                            public void handleResponse(Integer added) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        likeFab.setBackgroundTintList(getResources().getColorStateList(R.color.red_500));
                                    }
                                });
                                // The local flag is set only when the relation call reports at
                                // least one link; for example, added = 1 stores true under the
                                // post id.
                                if(added > 0)
                                    saveLiked(TrendzCommentsActivity.this, getValueOfKey("trendz_post_id"), true);

                                // After success the button stays disabled, so the post cannot be
                                // liked again from this screen.
                                likeFab.setEnabled(false);
                                Log.i("Comment like", "related objects have been added");

                            }

                            @Override
                            public void handleFault(BackendlessFault fault) {
                                likeFab.setEnabled(true);
                                Log.e("Comment like", "server reported an error - " + fault.getMessage());
                            }
                        });
                    }

                    @Override
                    public void handleFault( BackendlessFault fault )
                    {
                        likeFab.setEnabled(true);
                    }
                } );

            }

            @Override
            public void handleFault(BackendlessFault fault)
            {
                likeFab.setEnabled(true);
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id==android.R.id.home)
        {
            // The up arrow closes this screen.
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs the same comment query as onCreate. It is called after a comment has been linked, so
     * the new comment appears at the top of the list.
     */
    public void refreshTrendzComment()
    {
        if( isNetworkConnected() )
        {
            //get the post comments
            final ProgressBar pb = (ProgressBar) findViewById( R.id.pbLoading );

            DataQueryBuilder queryBuilder = DataQueryBuilder.create();
            queryBuilder.setWhereClause("CampusTrendz[comments].objectId = '"+getValueOfKey("trendz_post_id")+"'");
            queryBuilder.setPageSize(98);
            queryBuilder.addSortBy("created desc");

            Backendless.Data.of( TrendzComments.class ).find(queryBuilder, new AsyncCallback<List<TrendzComments>>()
            {
                @Override
                public void handleResponse(List<TrendzComments> response)
                {
                    //empty the comment list
                    myTrendzComment.clear();

                    for (int index=0; index<response.size(); index++)
                    {
                        TrendzComments trendzComment = new TrendzComments();
                        trendzComment.setSender(response.get(index).getSender());//name
                        trendzComment.setCommentText(response.get(index).getCommentText());
                        trendzComment.setCommentedOn(response.get(index).getCreated());

                        myTrendzComment.add(trendzComment);

                        System.out.println("Comment refresh = "+response.get(index).getCommentText());
                        System.out.println("Comment time = "+response.get(index).getCreated());
                    }
                    // The old adapter, if the first load made one, is notified and then swapped
                    // for a new one over the same list.
                    if (mTrendzCommentAdapter != null)
                        mTrendzCommentAdapter.notifyDataSetChanged();

                    mTrendzCommentAdapter = new TrendzCommentRecyclerViewAdapter(getApplicationContext(), myTrendzComment, 0);
                    mTrendzCommentAdapter.notifyDataSetChanged();

                    mTrendzCommentRecyclerView.setAdapter(mTrendzCommentAdapter);
                }

                @Override
                public void handleFault(BackendlessFault fault)
                {
                    System.out.println( "Server reported an error - " + fault.getMessage() );
                    snackToast(fault.getMessage());
                }
            } );
        }
    }

    public void fetchTrendzLikes()
    {
        // Offline, nothing is fetched and the local flags stay as they are.
        if( isNetworkConnected() )
        {

            DataQueryBuilder queryBuilder = DataQueryBuilder.create();
            // Matches likes for this post whose owner is the id stored under "current_user_id", so
            // only the current user's likes restore the flag.
            queryBuilder.setWhereClause("postId = '" + getValueOfKey("trendz_post_id") + "' AND ownerId = '" + getCurrentUserId() + "'");
            queryBuilder.setPageSize(98);
            queryBuilder.addSortBy("created desc");

            Backendless.Data.of( TrendzLikes.class ).find(queryBuilder, new AsyncCallback<List<TrendzLikes>>()
            {
                @Override
                public void handleResponse(List<TrendzLikes> response)
                {
                    // Every match writes true under its postId. Because the where clause filters
                    // on this post, in practice only this post's flag is set.
                    for (int index = 0; index < response.size(); index++)
                    {
                        saveLiked(TrendzCommentsActivity.this, response.get(index).getPostId(), true);
                        System.out.println("post :" + response.get(index).getPostId() + " value " + response.get(index).getLiked());
                    }
                }

                @Override
                public void handleFault(BackendlessFault fault)
                {
                }
            });
        }
    }

    /**
     * Each post id gets its own preferences file of the same name holding one boolean under that
     * name. For example, id "abc" writes true to key "abc" in file "abc".
     */
    void saveLiked(Context context, String mKey, Boolean mValue)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(mKey, MODE_PRIVATE).edit();
        editor.putBoolean(mKey, mValue);
        editor.apply();
    }

    public Boolean getPostLikedValue(String postKey)
    {
        SharedPreferences likes = getSharedPreferences(postKey,MODE_PRIVATE);
        // Returns false for any post with no stored flag.
        return likes.getBoolean(postKey,false);
    }

    public void snackToast(String msg)
    {
        Snackbar.make(mainView, msg, Snackbar.LENGTH_LONG)
                .setDuration(Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    private void showToast(String msg)
    {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    private boolean isEmpty(String s)
    {
        // True for null or zero-length text.
        return TextUtils.isEmpty(s) || s == null;
    }

    public String getProfileName()
    {
        SharedPreferences profileName = getSharedPreferences("student_profile_name",MODE_PRIVATE);
        // Returns null when no profile name was stored.
        return profileName.getString("student_profile_name",null);
    }

    public String getCurrentUserId()
    {
        SharedPreferences currentUserId = getSharedPreferences("current_user_id",MODE_PRIVATE);
        // Returns null when absent; string concatenation in fetchTrendzLikes then inserts the text
        // "null" into the query.
        return currentUserId.getString("current_user_id",null);
    }

    private void loadBackdrop()
    {
        final ImageView imageView = (ImageView) findViewById(R.id.trendz_backdrop);
        // Glide loads the image stored under "trendz_photo" asynchronously into the backdrop view.
        Glide.with(this).load(getValueOfKey("trendz_photo")).centerCrop().fitCenter() .into(imageView);
    }

    /**
     * Reads a string from a preferences file named after the key, using the same key inside it;
     * returns null when the key is absent.
     */
    public String getValueOfKey(String key)
    {
        SharedPreferences prefs = getSharedPreferences(key,MODE_PRIVATE);
        return prefs.getString(key,null);
    }

   private boolean isNetworkConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Any active network counts as connected, even one that cannot reach the server.
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with Realm.getDefaultInstance in onCreate.
        realm.close();
    }
}

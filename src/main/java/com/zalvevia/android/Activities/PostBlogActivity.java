/*
 * Builds a post form whose layout, title and saving step subclasses can replace through
 * getLayoutId, getScreenTitle and savePost. A click on the send button runs the checks in order
 * and shows only the first failure in a snackbar. When every check passes, it shows the progress
 * bar, disables the button and calls savePost. The save callback must end in onPostSaved or
 * onPostFailed, which hide the progress bar and either close the screen or re-enable the button.
 */
package com.zalvevia.android.Activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.onurciner.toastox.ToastOX;
import com.zalvevia.android.Models.News;
import com.zalvevia.android.R;

import java.util.Date;

import me.anwarshahriar.calligrapher.Calligrapher;

/**
 * Admin form for a news post: title, article and an optional image link. The post is saved to
 * Backendless with the current time, and the screen closes once it is saved; the news channel
 * shows it on its next fetch. PostTrendsActivity uses the same form for a trend post.
 */
public class PostBlogActivity extends AppCompatActivity {

    CoordinatorLayout mainView;
    EditText postTitle, postText, postImageUrl;
    Button sendPost;
    ProgressBar pb;

    /**
     * The layout must hold the ids that onCreate looks up, because the casts there expect those
     * view types.
     */
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.activity_post_blog_layout;
    }

    protected String getScreenTitle() {
        return "Post News";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before the findViewById calls below; until then they find
        // nothing.
        setContentView(getLayoutId());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getScreenTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/roboto/Roboto-Regular.ttf", true);

        mainView = (CoordinatorLayout) findViewById(R.id.post_main_content);
        postTitle = (EditText) findViewById(R.id.post_title);
        postText = (EditText) findViewById(R.id.post_text);
        postImageUrl = (EditText) findViewById(R.id.post_image_url);
        sendPost = (Button) findViewById(R.id.send_post);
        pb = (ProgressBar) findViewById(R.id.pbLoading);

        sendPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a title of only spaces count as empty: "   " becomes "" and gives
                // "title required".
                String title = postTitle.getText().toString().trim();
                String text = postText.getText().toString().trim();
                String imageUrl = postImageUrl.getText().toString().trim();
                // Validations
                if (isEmpty(title)) {
                    snackToast("title required");
                } else if (isEmpty(text)) {
                    snackToast("enter the text of the post");
                } else if (!isEmpty(imageUrl) && !Patterns.WEB_URL.matcher(imageUrl).matches()) {
                    snackToast("enter a valid image link, or leave it empty");
                } else if (!isNetworkConnected()) {
                    snackToast("requires internet");
                } else {
                    // The button stays disabled while saving, so a post is not sent twice.
                    pb.setVisibility(View.VISIBLE);
                    sendPost.setEnabled(false);
                    savePost(title, text, isEmpty(imageUrl) ? null : imageUrl);
                }
            }
        });
    }

    /**
     * Saves the post; an empty image link is saved as none (null).
     */
    protected void savePost(String title, String article, String imageUrl) {
        News news = new News();
        news.setNewsTitle(title);
        news.setNewsArticle(article);
        news.setNewsImage(imageUrl);
        // The post time comes from the device clock at the moment of saving.
        news.setNewsTime(new Date());

        Backendless.Data.of(News.class).save(news, new AsyncCallback<News>() {
            @Override
            public void handleResponse(News saved) {
                // Reports success through the shared hook, which also closes the screen.
                onPostSaved("News posted");
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                onPostFailed(fault);
            }
        });
    }

    protected void onPostSaved(String message) {
        // The button stays disabled here, because the screen closes next.
        pb.setVisibility(View.INVISIBLE);
        ToastOX.ok(this, message);
        finish();
    }

    /**
     * The form keeps its text, so the post can be sent again.
     */
    protected void onPostFailed(BackendlessFault fault) {
        pb.setVisibility(View.INVISIBLE);
        // Re-enabling the button is what allows the same text to be sent again.
        sendPost.setEnabled(true);
        ToastOX.error(this, "Not posted: " + fault.getMessage());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void snackToast(String message) {
        // The snackbar is attached to the layout's CoordinatorLayout found in onCreate.
        Snackbar.make(mainView, message, Snackbar.LENGTH_LONG).show();
    }

    private boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A non-null active network only means some network is present; a server that cannot be
        // reached still ends in onPostFailed.
        return cm.getActiveNetworkInfo() != null;
    }
}

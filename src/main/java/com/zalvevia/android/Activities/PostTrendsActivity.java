package com.zalvevia.android.Activities;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.zalvevia.android.Models.CampusTrendz;
import com.zalvevia.android.R;

import java.util.Date;

/**
 * Admin form for a trend post: title, text and an optional image link, with the checks of
 * PostBlogActivity. The post is saved to Backendless dated now, with no comments or likes yet,
 * and the screen closes once it is saved.
 */
public class PostTrendsActivity extends PostBlogActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_trends_layout;
    }

    @Override
    protected String getScreenTitle() {
        return "Post Trends";
    }

    @Override
    protected void savePost(String title, String text, String imageUrl) {
        CampusTrendz post = new CampusTrendz();
        post.setTrendz_title(title);
        post.setTrendz_text(text);
        post.setTrendz_post_image(imageUrl);
        post.setTrendzDate(new Date());
        post.setCommentsCount("0");
        post.setLikesCount("0");

        Backendless.Data.of(CampusTrendz.class).save(post, new AsyncCallback<CampusTrendz>() {
            @Override
            public void handleResponse(CampusTrendz saved) {
                onPostSaved("Trend posted");
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                onPostFailed(fault);
            }
        });
    }
}

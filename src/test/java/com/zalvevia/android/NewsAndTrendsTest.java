/*
 * Drives the news and campus-trend screens end to end under Robolectric. Each test seeds server
 * tables as JSON, starts an activity and waits for its list adapter to fill. It then checks rows,
 * the screen a tap opens, toasts, and what was written back to the tables. The trend-list tests
 * call signIn before starting TrendzActivity, because without a login that screen sends the
 * student to sign-in instead. seedTrends builds a shared fixture whose comment and like rows later
 * tests read back by position.
 */
package com.zalvevia.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.backendless.Backendless;
import com.zalvevia.android.Activities.BlogActivity;
import com.zalvevia.android.Activities.BlogDetailActivity;
import com.zalvevia.android.Activities.PostBlogActivity;
import com.zalvevia.android.Activities.PostTrendsActivity;
import com.zalvevia.android.Activities.SigninActivity;
import com.zalvevia.android.Activities.TrendzActivity;
import com.zalvevia.android.Activities.TrendzCommentsActivity;
import com.zalvevia.android.Models.News;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import static com.zalvevia.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news channel and an article, posting news, the campus trends with a post's comments,
 * commenting, liking and posting a trend.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsAndTrendsTest {

    @Before
    public void setUp() {
        // Empties the Realm News cache before every test, so the cached-row count checked in
        // newsListedCachedAndArticleOpened can only come from that test's own fetch.
        clearRealm(News.class);
    }

    @Test
    public void newsListedCachedAndArticleOpened() throws Exception {
        // The two articles have created values 1000 and 2000; the one at 2000 is expected in row
        // 0, so the list must be ordered newest first and not in seed order.
        seedTable("News", "[{objectId:'N1',newsTitle:'Old',newsArticle:'Old text',created:1000},"
                + "{objectId:'N2',newsTitle:'Exams moved',newsArticle:'To May',created:2000}]");
        Activity blog = start(BlogActivity.class);
        RecyclerView list = blog.findViewById(R.id.filla_recyclerview);
        // The adapter fills only after the fetch returns, so rows are read only once both articles
        // are counted.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Two seeded articles must also give two cached Realm rows, not just two shown rows.
        assertEquals(2, Realm.getDefaultInstance().where(News.class).findAll().size());
        // Newest first; a tap keeps the article's keys and opens it.
        View row = row(list, 0);
        assertEquals("Exams moved", text(row, R.id.news_title));
        row.performClick();
        // The article screen is taken as the activity the blog screen started next, and it must
        // show N2's title and text, proving the tapped row's data travelled with it.
        Activity article = startNext(blog, BlogDetailActivity.class);
        assertEquals("Exams moved", text(article, R.id.news_post_title));
        assertEquals("To May", text(article, R.id.news_text));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newsRowReboundToAPostWithoutImageShowsNone() throws Exception {
        // N1 is older and has a picture, so it lands in row 1; N2 is newer with no picture and
        // lands in row 0.
        seedTable("News", "[{objectId:'N1',newsTitle:'Old',newsImage:'" + picture(Color.RED) + "',created:1000},"
                + "{objectId:'N2',newsTitle:'Exams moved',created:2000}]");
        RecyclerView list = start(BlogActivity.class).findViewById(R.id.filla_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ImageView image = row(list, 1).findViewById(R.id.news_image);
        // The picture loads asynchronously, so the test waits for it; otherwise the null checked
        // after rebinding would prove nothing.
        waitFor(() -> image.getDrawable() != null);
        // Puts position 0's post (no picture) into the view that showed N1, as recycling would, so
        // a stale picture left on a reused row fails the test.
        rebind(list, 1, 0);
        assertNull(image.getDrawable());
    }

    @Test
    public void newsFabHiddenFromStudentWithNoSavedAdminFlag() {
        // With no admin flag saved at all, the post button must be INVISIBLE (not GONE).
        assertEquals(View.INVISIBLE, start(BlogActivity.class).findViewById(R.id.send_nugget_fab).getVisibility());
    }

    @Test
    public void newsFabOnlyForAdminsAndPostSaved() throws Exception {
        // An explicit false must hide the button the same way as a missing flag.
        saveFlag("rx_task_admin", false);
        assertEquals(View.INVISIBLE, start(BlogActivity.class).findViewById(R.id.send_nugget_fab).getVisibility());
        saveFlag("rx_task_admin", true);
        Activity blog = start(BlogActivity.class);
        blog.findViewById(R.id.send_nugget_fab).performClick();
        Activity post = startNext(blog, PostBlogActivity.class);
        // The image link is left empty, and the saved row must hold null for newsImage, so an
        // empty link is not stored as an empty string.
        send(post, "Fees due", "Pay by Friday", "");
        // The form finishing is the sign that the save completed, so the table is read only after
        // that.
        waitFor(post::isFinishing);
        assertEquals("News posted", ShadowToast.getTextOfLatestToast());
        JSONObject saved = table("News").getJSONObject(0);
        assertEquals("Fees due", saved.getString("newsTitle"));
        assertEquals("Pay by Friday", saved.getString("newsArticle"));
        assertTrue(saved.isNull("newsImage"));
    }

    @Test
    public void trendsListedAndPostShowsOnlyItsComments() throws Exception {
        // The fixture is seeded before signIn, which adds the Users row the login needs.
        seedTrends();
        signIn();
        Activity trends = start(TrendzActivity.class);
        RecyclerView list = trends.findViewById(R.id.trendz_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View row = row(list, 0);
        assertEquals("Match day", text(row, R.id.trendz_title));
        // T2 carries comments C1 and C3 and like L1, so the counts come from the array lengths: 2
        // comments and 1 like, and the like label stays unpluralised for one.
        assertEquals("2 Comments", text(row, R.id.trendz_comment_count));
        assertEquals("1 Likes", text(row, R.id.trendz_likes));
        row.performClick();
        Activity post = startNext(trends, TrendzCommentsActivity.class);
        assertEquals("Match day", text(post, R.id.post_title));
        RecyclerView comments = post.findViewById(R.id.trendz_comment_recyclerview);
        // The comment list gets its adapter only once the comments are loaded, so the test waits
        // for it before counting.
        waitFor(() -> comments.getAdapter() != null);
        // Two rows means only C1 and C3 are shown; C2 belongs to T1 and must be left out.
        assertEquals(2, comments.getAdapter().getItemCount());
        // C3 (created 3000) comes before C1 (1000), so comments are also listed newest first.
        assertEquals("Go team", text(row(comments, 0), R.id.comment_text));
    }

    @Test
    public void trendsSendALoggedOutStudentToSignIn() {
        // No signIn here, so the trend list must start the sign-in screen, read from the
        // application's next started activity.
        start(TrendzActivity.class);
        assertEquals(SigninActivity.class.getName(),
                shadowOf((Application) app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void trendRowReboundToAPostWithoutImageShowsNone() throws Exception {
        // Same recycled-row check as for news: T1 has the picture and is older, so it sits in row
        // 1; T2 has none and sits in row 0.
        seedTable("CampusTrendz", "[{objectId:'T1',trendz_title:'Quiz night',created:1000,comments:[],likes:[],"
                + "trendz_post_image:'" + picture(Color.RED) + "'},{objectId:'T2',trendz_title:'Match day',"
                + "created:2000,comments:[],likes:[]}]");
        signIn();
        RecyclerView list = start(TrendzActivity.class).findViewById(R.id.trendz_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ImageView image = row(list, 1).findViewById(R.id.trendz_post_image);
        waitFor(() -> image.getDrawable() != null);
        rebind(list, 1, 0);
        assertNull(image.getDrawable());
    }

    @Test
    public void commentSavedRelatedAndShown() throws Exception {
        seedTrends();
        // The comment screen reads the post id and the sender name from saved keys, so it opens T1
        // without an intent extra.
        saveKey("trendz_post_id", "T1");
        saveKey("student_profile_name", "Ama Mensah");
        Activity post = start(TrendzCommentsActivity.class);
        RecyclerView comments = post.findViewById(R.id.trendz_comment_recyclerview);
        waitFor(() -> comments.getAdapter() != null);
        // The first click has an empty field and must only show the snackbar prompt.
        post.findViewById(R.id.answer_teaser_button).performClick();
        assertEquals("provide your comment", snack(post));
        text(post, R.id.teaser_answer_edittext, "See you there");
        post.findViewById(R.id.answer_teaser_button).performClick();
        // T1 started with one comment (C2), so a count of 2 means exactly one comment was added
        // and nothing was saved by the earlier empty click.
        waitFor(() -> comments.getAdapter().getItemCount() == 2);
        View row = row(comments, 0);
        assertEquals("Ama Mensah", text(row, R.id.comment_sender));
        assertEquals("See you there", text(row, R.id.comment_text));
        // The input is cleared after a successful send.
        assertEquals("", text(post, R.id.teaser_answer_edittext));
        // TrendzComments was seeded with three rows at indexes 0 to 2, so the new comment is at 3;
        // its id must follow C2 in T1's comments array, which is how the comment is related to its
        // post.
        String id = table("TrendzComments").getJSONObject(3).getString("objectId");
        assertEquals(id, table("CampusTrendz").getJSONObject(0).getJSONArray("comments").getString(1));
    }

    @Test
    public void commentSavedAndShownWhenThePostOpenedOffline() throws Exception {
        seedTrends();
        saveKey("trendz_post_id", "T1");
        // The active network is removed only while the screen starts and is restored before the
        // comment is typed, so the initial load runs offline but the send runs online.
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        Activity post = start(TrendzCommentsActivity.class);
        shadowOf(network).setActiveNetworkInfo(online);
        text(post, R.id.teaser_answer_edittext, "See you there");
        post.findViewById(R.id.answer_teaser_button).performClick();
        RecyclerView comments = post.findViewById(R.id.trendz_comment_recyclerview);
        // Waiting only after the send requires the list to appear once a comment is posted, even
        // though the opening load found no network.
        waitFor(() -> comments.getAdapter() != null);
        assertEquals("See you there", text(row(comments, 0), R.id.comment_text));
    }

    @Test
    public void likeSavedForUserAndPostShowsLikedWhenReopened() throws Exception {
        seedTrends();
        signIn();
        // U1 matches the user created in signIn, and the seeded likes all belong to U9, so this
        // user has not liked T1 yet.
        saveKey("current_user_id", "U1");
        saveKey("trendz_post_id", "T1");
        Activity post = start(TrendzCommentsActivity.class);
        post.findViewById(R.id.like_fab).performClick();
        // T1 started with one like (L2), so a second id in its likes array means the new like was
        // related to the post.
        waitFor(() -> table("CampusTrendz").getJSONObject(0).getJSONArray("likes").length() == 2);
        // TrendzLikes was seeded with two rows, so the new like is at index 2 and must point at
        // T1.
        assertEquals("T1", table("TrendzLikes").getJSONObject(2).getString("postId"));
        // On another device the like is found on the server by post and owner, and shows on the next visit.
        app().getSharedPreferences("T1", 0).edit().clear().commit();
        // The first start after clearing makes the server lookup; only the start after it is
        // checked.
        start(TrendzCommentsActivity.class);
        Activity reopened = start(TrendzCommentsActivity.class);
        // A liked post shows its like button tinted red_500.
        assertEquals(reopened.getResources().getColor(R.color.red_500),
                reopened.findViewById(R.id.like_fab).getBackgroundTintList().getDefaultColor());
        reopened.findViewById(R.id.like_fab).performClick();
        // A second like on a post already liked is refused with this toast.
        assertEquals("post already liked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trendFabOnlyForAdminsAndTrendSaved() throws Exception {
        signIn();
        // Signed in but with no admin flag, the trend button is still hidden.
        assertEquals(View.INVISIBLE, start(TrendzActivity.class).findViewById(R.id.send_trends_fab).getVisibility());
        saveFlag("rx_task_admin", true);
        Activity trends = start(TrendzActivity.class);
        trends.findViewById(R.id.send_trends_fab).performClick();
        Activity post = startNext(trends, PostTrendsActivity.class);
        // Unlike the news form, a link is given here, and it must be stored verbatim as the
        // trend's image.
        send(post, "Hall week", "Starts Monday", "https://img.example/hall.jpg");
        waitFor(post::isFinishing);
        assertEquals("Trend posted", ShadowToast.getTextOfLatestToast());
        JSONObject saved = table("CampusTrendz").getJSONObject(0);
        assertEquals("Hall week", saved.getString("trendz_title"));
        assertEquals("https://img.example/hall.jpg", saved.getString("trendz_post_image"));
    }

    /** Two posts, each liked by user U9: T2 (newest) with comments C1 and C3, T1 with comment C2. */
    private static void seedTrends() throws Exception {
        // U9 differs from the U1 that signIn creates, so these likes never count as the signed-in
        // user's own.
        seedTable("CampusTrendz", "[{objectId:'T1',trendz_title:'Quiz night',trendz_text:'Friday',created:1000,"
                + "comments:['C2'],likes:['L2']},{objectId:'T2',trendz_title:'Match day',trendz_text:'Saturday',"
                + "created:2000,comments:['C1','C3'],likes:['L1']}]");
        seedTable("TrendzComments", "[{objectId:'C1',sender:'Kofi',commentText:'Count me in',created:1000},"
                + "{objectId:'C2',sender:'Esi',commentText:'Not this one',created:1500},"
                + "{objectId:'C3',sender:'Yaw',commentText:'Go team',created:3000}]");
        seedTable("TrendzLikes", "[{objectId:'L1',liked:true,postId:'T2',ownerId:'U9'},"
                + "{objectId:'L2',liked:true,postId:'T1',ownerId:'U9'}]");
    }

    /**
     * Creates the server account and logs in through the Backendless client with no callback and
     * the stay-logged-in flag set; idle lets the login finish before the caller starts a screen.
     */
    private static void signIn() throws Exception {
        seedTable("Users", "[{objectId:'U1',email:'ama@uds.example',password:'pw'}]");
        Backendless.UserService.login("ama@uds.example", "pw", null, true);
        idle();
    }

    /**
     * Fills the title, text and image-link fields of a post form and presses send; an empty link
     * leaves the image field empty.
     */
    private static void send(Activity form, String title, String text, String link) {
        text(form, R.id.post_title, title);
        text(form, R.id.post_text, text);
        text(form, R.id.post_image_url, link);
        form.findViewById(R.id.send_post).performClick();
    }
}

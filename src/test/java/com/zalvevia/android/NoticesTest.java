/*
 * Tests the notices inbox, the notice-sending form, the contacts and albums lists and the about
 * page. Before each test the Realm PushMessage and MessageModel caches are emptied and the
 * student's campus is saved as Nyankpala. The inbox uses that campus to filter fetched notices,
 * and the form uses it to name the target. compose fills and submits a fresh form and returns it,
 * so a test can read the snackbar it raises and press its action.
 */
package com.zalvevia.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.etiennelawlor.imagegallery.library.activities.ImageGalleryActivity;
import com.zalvevia.android.Activities.AboutUsActivity;
import com.zalvevia.android.Activities.AlbumsActivity;
import com.zalvevia.android.Activities.CreatedContactsActivity;
import com.zalvevia.android.Activities.NotificationInboxActivity;
import com.zalvevia.android.Activities.PushMessageActivity;
import com.zalvevia.android.Models.MessageModel;
import com.zalvevia.android.Models.PushMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;

import io.realm.Realm;

import static com.zalvevia.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notices inbox, a notice and clearing it, sending a notice to the campus and the message
 * form's checks; contacts, albums and the gallery, and the about page.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Before
    public void setUp() {
        clearRealm(PushMessage.class, MessageModel.class);
        // Notices for any other campus, such as Tamale in the inbox test, are expected to be left
        // out.
        saveKey("campus", "Nyankpala");
    }

    @Test
    public void inboxListsCampusNoticesOpensOneAndClears() throws Exception {
        // Three notices, one for Tamale, so only two should reach the cache.
        seedTable("PushMessage", "[{subject:'Hall',message:'Closed',campus:'Nyankpala',created:1000},"
                + "{subject:'Exams',message:'Start Monday',campus:'Nyankpala',created:2000},"
                + "{subject:'Other',message:'Not ours',campus:'Tamale',created:3000}]");
        // Adds one MessageModel row so that clearing the inbox has something to remove.
        put(MessageModel.class, "webMessageDate", new Date());
        Realm realm = Realm.getDefaultInstance();
        start(NotificationInboxActivity.class);
        // Two cached rows, not three, shows the Tamale notice was filtered out before caching.
        waitFor(() -> realm.where(PushMessage.class).findAll().size() == 2);
        // The cache fetched on the first visit is listed on the next, newest first.
        Activity inbox = start(NotificationInboxActivity.class);
        RecyclerView list = inbox.findViewById(R.id.inbox_recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is Exams (created 2000), the newest of the campus's two notices.
        row(list, 0).findViewById(R.id.inbox_message).performClick();
        // Opening a notice shows a dialog with the subject as title and the message as content.
        MaterialDialog notice = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Exams", notice.getTitleView().getText().toString());
        assertEquals("Start Monday", notice.getContentView().getText().toString());
        notice.dismiss();
        shadowOf(inbox).clickMenuItem(R.id.clear_inbox);
        idle();
        // Choosing clear only raises a snackbar; the MessageModel row is still there until its
        // action is pressed.
        assertEquals(1, realm.where(MessageModel.class).findAll().size());
        inbox.findViewById(R.id.snackbar_action).performClick();
        // The action empties both the MessageModel cache and the listed notices.
        assertEquals(0, realm.where(MessageModel.class).findAll().size());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void inboxListsTheFetchedNoticesOnTheFirstVisit() throws Exception {
        seedTable("PushMessage", "[{subject:'Hall',message:'Closed',campus:'Nyankpala',created:1000}]");
        Activity inbox = start(NotificationInboxActivity.class);
        RecyclerView list = inbox.findViewById(R.id.inbox_recyclerview);
        // With an empty cache, the first visit must still list what it fetched, without needing a
        // second start.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void noticeSavedForCampusAndPublishedCut() throws Exception {
        saveKey("student_profile_name", "Ama Mensah");
        // A 170-character message: it must be saved whole but published cut to its first 160
        // characters.
        String message = new String(new char[170]).replace('\0', 'm');
        Activity form = compose("Exams", message);
        // Before sending, a snackbar asks to confirm, naming the saved campus; its action does the
        // send.
        assertEquals("Send to all Nyankpala students", snack(form));
        form.findViewById(R.id.snackbar_action).performClick();
        waitFor(() -> "Message sent".equals(ShadowToast.getTextOfLatestToast()));
        // The subject field is cleared once the send succeeds.
        assertEquals("", text(form, R.id.push_message_subject));
        JSONObject saved = table("PushMessage").getJSONObject(0);
        assertEquals("Exams", saved.getString("subject"));
        assertEquals(message, saved.getString("message"));
        assertEquals("Nyankpala", saved.getString("campus"));
        assertEquals("Ama Mensah", saved.getString("sender"));
        // The publish goes to the channel named after the campus.
        JSONObject published = table("messages").getJSONObject(0);
        assertEquals("Nyankpala", published.getString("channel"));
        assertEquals(message.substring(0, 160), published.getString("message"));
    }

    @Test
    public void noticeNotSavedIsReported() throws Exception {
        // A body that is not a JSON table makes the save fail.
        seedTable("PushMessage", "not a table");
        Activity form = compose("Exams", "Start Monday");
        // Waits for the confirmation snackbar before pressing its action.
        snack(form);
        form.findViewById(R.id.snackbar_action).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Server error"));
        // When saving fails, nothing is published.
        assertEquals(0, table("messages").length());
    }

    @Test
    public void messageFormRefusesEmptyMessageOrSubject() throws Exception {
        // Each call opens a new form; an empty message and an empty subject each get their own
        // prompt, and neither saves a notice.
        assertEquals("enter a message", snack(compose("Exams", "")));
        assertEquals("message subject required", snack(compose("", "Start Monday")));
        assertEquals(0, table("PushMessage").length());
    }

    @Test
    public void contactsListed() throws Exception {
        // Both campuses are listed; the Nyankpala contact (created 2000) is expected first.
        seedTable("Contacts", "[{campus:'Tamale',description:'Nurse',mobileNumber:'0200000001',created:1000},"
                + "{campus:'Nyankpala',description:'SRC office',mobileNumber:'0200000002',created:2000}]");
        Activity contacts = start(CreatedContactsActivity.class);
        RecyclerView list = contacts.findViewById(R.id.created_task_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View row = row(list, 0);
        // The campus is shown with the word campus added, in views whose ids come from a task
        // layout.
        assertEquals("Nyankpala campus", text(row, R.id.task_due_time));
        assertEquals("SRC office", text(row, R.id.task_type));
        assertEquals("0200000002", text(row, R.id.provider));
    }

    @Test
    public void albumOpensItsPicturesInTheGallery() throws Exception {
        // The album lists pictures P1 and P2, whose URLs are kept in the Pictures table.
        seedTable("Albums", "[{objectId:'A1',albumTitle:'Graduation',created:1000,pictures:['P1','P2']}]");
        seedTable("Pictures", "[{objectId:'P1',pictureUrl:'https://img.example/a.jpg'},"
                + "{objectId:'P2',pictureUrl:'https://img.example/b.jpg'}]");
        Activity albums = start(AlbumsActivity.class);
        RecyclerView list = albums.findViewById(R.id.albums_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("Graduation", text(row, R.id.album_title));
        row.findViewById(R.id.album_thumbnail).performClick();
        Intent gallery = shadowOf(albums).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery gets the album's picture URLs in the "images" extra, in reverse order: P2's
        // before P1's.
        assertEquals(Arrays.asList("https://img.example/b.jpg", "https://img.example/a.jpg"),
                gallery.getStringArrayListExtra("images"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumRowReboundToAnAlbumWithoutPicturesShowsTheGalleryPicture() throws Exception {
        // A2 is newer and has no pictures, so it is in row 0; A1 with its one picture is in row 1.
        seedTable("Albums", "[{objectId:'A1',albumTitle:'Graduation',created:1000,pictures:['P1']},"
                + "{objectId:'A2',albumTitle:'Sports',created:2000,pictures:[]}]");
        seedTable("Pictures", "[{objectId:'P1',pictureUrl:'" + picture(Color.RED) + "'}]");
        RecyclerView list = start(AlbumsActivity.class).findViewById(R.id.albums_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ImageView thumbnail = row(list, 1).findViewById(R.id.album_thumbnail);
        // The placeholder and the layout's picture are resources; the loaded cover is not.
        waitFor(() -> !(thumbnail.getDrawable() instanceof BitmapDrawable));
        // Putting A2 into A1's row must replace the loaded cover with the picture_gallery
        // drawable.
        rebind(list, 1, 0);
        // Drawables from resources are separate instances, so their shared constant state is what
        // is compared.
        assertSame(app().getDrawable(R.drawable.picture_gallery).getConstantState(),
                thumbnail.getDrawable().getConstantState());
    }

    @Test
    public void aboutShowsItsText() {
        Activity about = start(AboutUsActivity.class);
        assertEquals("About Us", ((Toolbar) about.findViewById(R.id.toolbar)).getTitle().toString());
        // The about text must appear somewhere in the window's view tree, not in a particular
        // view.
        assertNotNull(find(about.getWindow().getDecorView(), about.getString(R.string.about_app_text)));
    }

    /**
     * Starts a new form on every call, fills subject and message, and presses send.
     */
    private static Activity compose(String subject, String message) {
        Activity form = start(PushMessageActivity.class);
        text(form, R.id.push_message_subject, subject);
        text(form, R.id.push_message, message);
        form.findViewById(R.id.send_message).performClick();
        return form;
    }
}

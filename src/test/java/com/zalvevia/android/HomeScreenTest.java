/*
 * Tests MainActivity for a student signed in through a seeded Users row with a red picture and the
 * Tamale campus saved. Each start waits until index_number is written to the stored keys, which
 * marks the user fetch as done. Helpers tap dialog views by their text, pick a campus from the
 * campus dialog, select drawer items and collect slide titles. A colour check compares the home
 * and drawer photos within a tolerance. Tests then inspect stored keys, backend tables, toasts,
 * dialogs, started intents, alarms and notifications.
 */
package com.zalvevia.android;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.backendless.Backendless;
import com.daimajia.slider.library.SliderLayout;
import com.vansuita.pickimage.bean.PickResult;
import com.zalvevia.android.Activities.AboutUsActivity;
import com.zalvevia.android.Activities.AlbumsActivity;
import com.zalvevia.android.Activities.BlogActivity;
import com.zalvevia.android.Activities.CampusMarketActivity;
import com.zalvevia.android.Activities.CheckResultsActivity;
import com.zalvevia.android.Activities.ClassmatesActivity;
import com.zalvevia.android.Activities.ConstitutionActivity;
import com.zalvevia.android.Activities.CreatedContactsActivity;
import com.zalvevia.android.Activities.ExecutivesActivity;
import com.zalvevia.android.Activities.FeeBillingActivity;
import com.zalvevia.android.Activities.FeesPaymentActivity;
import com.zalvevia.android.Activities.LibraryActivity;
import com.zalvevia.android.Activities.NotificationInboxActivity;
import com.zalvevia.android.Activities.SplashActivity;
import com.zalvevia.android.Activities.StudentPortalActivity;
import com.zalvevia.android.Activities.TimeTableActivity;
import com.zalvevia.android.Activities.TrendzActivity;
import com.zalvevia.android.Models.CampusInfo;
import com.zalvevia.android.Models.SlideShows;
import com.zalvevia.android.Models.Timetable;
import com.zalvevia.android.Receivers.AlarmReceiver;
import com.zalvevia.android.Utils.PermUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import io.realm.Realm;

import static com.zalvevia.android.TestSupport.app;
import static com.zalvevia.android.TestSupport.assertOpens;
import static com.zalvevia.android.TestSupport.find;
import static com.zalvevia.android.TestSupport.flag;
import static com.zalvevia.android.TestSupport.idle;
import static com.zalvevia.android.TestSupport.key;
import static com.zalvevia.android.TestSupport.picture;
import static com.zalvevia.android.TestSupport.saveFlag;
import static com.zalvevia.android.TestSupport.saveKey;
import static com.zalvevia.android.TestSupport.seedTable;
import static com.zalvevia.android.TestSupport.shownColour;
import static com.zalvevia.android.TestSupport.table;
import static com.zalvevia.android.TestSupport.text;
import static com.zalvevia.android.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen (MainActivity) of a signed-in student: profile, campus dates, slides, campus
 * switch, photo upload, account chooser, logout, drawer, update prompt, permissions and the
 * timetable alarm.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The first eight characters of this id appear in the uploaded photo's file name.
     */
    private static final String ID = "A1B2C3D4E5F6";
    /**
     * URL of the red picture, also expected in the stored user_picture key after a start.
     */
    private String amaPhoto;

    @Before
    public void signedIn() throws Exception {
        // Clears the cached slides, campus info and timetable so one test's cache does not reach
        // the next.
        TestSupport.clearRealm(SlideShows.class, CampusInfo.class, Timetable.class);
        amaPhoto = picture(Color.RED);
        seedTable("Users", "[{objectId:'" + ID + "', email:'ama@uds.example', password:'pw', firstname:'Ama',"
                + " lastname:'Mensah', studentId:'UDS0042', campus:'Tamale', picture:'" + amaPhoto + "'}]");
        // These keys tell the activity which user and campus to load.
        saveKey("current_user_id", ID);
        saveKey("campus", "Tamale");
    }

    /**
     * Polls for index_number to hold the student id. That key is written only once the user fetch
     * has finished.
     */
    private static MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "UDS0042".equals(key("index_number")));
        return activity;
    }

    /** Signs in a second student, who has no picture, on the same device. */
    private static MainActivity startWithoutPicture() throws Exception {
        // Seeds a user without any picture field and makes it the current one.
        seedTable("Users", "[{objectId:'K1', firstname:'Kofi', lastname:'Boateng', studentId:'UDS0043', campus:'Tamale'}]");
        saveKey("current_user_id", "K1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "UDS0043".equals(key("index_number")));
        return activity;
    }

    /** Whether the photo on home and the one in the drawer header both show about this colour. */
    private static boolean photosShow(MainActivity activity, int colour) {
        View header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        // Both the home photo and the drawer header photo must lie within a summed channel
        // difference of 24. For example, (250, 5, 3) against pure red (255, 0, 0) differs by 5 + 5
        // + 3 = 13 and passes.
        for (int shown : new int[]{shownColour(activity.findViewById(R.id.student_image)),
                shownColour(header.findViewById(R.id.header_profile_pix))}) {
            // Uploads are JPEG, which shifts a colour a little.
            if (Math.abs(Color.red(shown) - Color.red(colour)) + Math.abs(Color.green(shown) - Color.green(colour))
                    + Math.abs(Color.blue(shown) - Color.blue(colour)) > 24) {
                return false;
            }
        }
        return true;
    }

    private static void click(Dialog dialog, String text) {
        // Finds the view showing this text in the dialog's window and taps it, then idles so the
        // click's work runs.
        find(dialog.getWindow().getDecorView(), text).performClick();
        idle();
    }

    /** Taps the campus label and chooses Wa, the third campus, in the dialog that it opens. */
    private static void chooseWa(MainActivity activity) {
        // The dialog's selection is set directly and then confirmed with the POSITIVE button, so
        // no list item is tapped.
        activity.findViewById(R.id.student_campus).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setSelectedIndex(2);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private static void nav(MainActivity activity, int id) {
        NavigationView view = activity.findViewById(R.id.nav_view);
        // Calls the listener directly instead of opening the drawer; an id missing from the menu
        // would pass null.
        activity.onNavigationItemSelected(view.getMenu().findItem(id));
        idle();
    }

    private static Set<String> slides(MainActivity activity) {
        SliderLayout slider = activity.findViewById(R.id.slider);
        Set<String> titles = new HashSet<>();
        // Reads four positions, moving forward each time. Slides repeat, so the set holds each
        // distinct title once, whether there are one or two slides.
        for (int i = 0; i < 4; i++) {
            titles.add(slider.getCurrentSlider().getDescription());
            slider.moveNextPosition(false);
        }
        return titles;
    }

    @Test
    public void profileCampusDatesAndSlides() throws Exception {
        // The newest Tamale row wins; another campus's row is not read.
        seedTable("CampusInfo", "[{objectId:'c2', campus:'Tamale', created:2, reopenningDate:1736755200000,"
                + " vacationDate:1743787800000}, {objectId:'c1', campus:'Tamale', created:1,"
                + " reopenningDate:1725264000000, vacationDate:1734715800000}, {objectId:'c3', campus:'Wa',"
                + " created:3, reopenningDate:1725264000000, vacationDate:1734715800000}]");
        seedTable("SlideShows", "[{objectId:'s1', imageTitle:'Orientation', imageUrl:'https://mobile.example/1.jpg'},"
                + " {objectId:'s2', imageTitle:'Matriculation', imageUrl:'https://mobile.example/2.jpg'}]");
        // The three CampusInfo rows are seeded before this start, so the dates read below come
        // from whichever row the activity picks.
        MainActivity first = start();

        assertEquals("Ama Mensah", text(first, R.id.fullname));
        assertEquals("UDS0042", text(first, R.id.index_number));
        assertEquals("Tamale", text(first, R.id.student_campus));
        View header = ((NavigationView) first.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Ama Mensah (UDS0042)", text(header, R.id.header_student_name));
        // The user fetch stores the names and the picture URL under keys for later screens.
        assertEquals("Ama", key("firstname"));
        assertEquals("Mensah", key("surname"));
        assertEquals(amaPhoto, key("user_picture"));
        // The photo loads asynchronously, so both images are polled until they show red.
        waitFor(() -> photosShow(first, Color.RED));
        // Both dates come from row c2. Rows c1 and c3 share other reopening and vacation values,
        // so reading either would fail these checks.
        assertEquals("2025-01-13 08:00 AM", text(first, R.id.student_reopening_date));
        assertEquals("2025-04-04 05:30 PM", text(first, R.id.student_vacation_date));
        // Slides are cached for the next start; until then the fallback slide shows.
        assertEquals(new HashSet<>(Arrays.asList("Welcome")), slides(first));
        // A second start reads the slides cached by the first.
        assertEquals(new HashSet<>(Arrays.asList("Orientation", "Matriculation")), slides(start()));
    }

    @Test
    public void switchingCampusUpdatesUserChannelsAndTag() throws Exception {
        MainActivity activity = start();
        chooseWa(activity);

        // Switching campus updates the label, toasts "done" and writes the new campus to the Users
        // row. It also updates the OneSignal tag kept in shared preferences and the device's
        // channels.
        assertEquals("Wa", text(activity, R.id.student_campus));
        assertEquals("done", ShadowToast.getTextOfLatestToast());
        assertEquals("Wa", table("Users").getJSONObject(0).getString("campus"));
        assertEquals("Wa", app().getSharedPreferences("onesignal_tags", Context.MODE_PRIVATE)
                .getString("campus_channel", null));
        // The device's channels become the default channel plus the new campus.
        assertEquals("[\"default\",\"Wa\"]", table("devices").getJSONObject(0).getJSONArray("channels").toString());
    }

    @Test
    public void switchingCampusWithNoSignedInUserSaysUpdateFailed() throws Exception {
        // An empty user id leaves no user to update, and start() is not used because index_number
        // would never be set.
        saveKey("current_user_id", "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        chooseWa(activity);
        // The failure toast arrives asynchronously.
        waitFor(() -> "update failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void uploadingProfilePhotoSavesItOnUserAndPreference() throws Exception {
        MainActivity activity = start();
        // A solid blue 8-by-8 bitmap is handed to the pick callback, which then asks to confirm
        // the upload.
        Bitmap blue = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        activity.onPickResult(new PickResult(blue, null));
        click(ShadowDialog.getLatestDialog(), "Yes,Upload it!");
        waitFor(() -> "Picture update successful".equals(ShadowToast.getTextOfLatestToast()));

        // The upload is stored under the files directory as first name, the first eight characters
        // of the id and the surname: Ama + A1B2C3D4 + Mensah.jpg.
        File photo = new File(app().getFilesDir(), "backendless/files/media/user_images/AmaA1B2C3D4Mensah.jpg");
        assertTrue(photo.isFile());
        // The file's URI is what must be saved in the key and on the Users row.
        String url = Uri.fromFile(photo).toString();
        assertEquals(url, key("user_picture"));
        assertEquals(url, table("Users").getJSONObject(0).getString("picture"));
        waitFor(() -> photosShow(activity, Color.BLUE));

        // A result with an error and no bitmap shows the error's message as a toast.
        activity.onPickResult(new PickResult(null, new IllegalStateException("No image was picked")));
        assertEquals("No image was picked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountChooserListsIndexNumberAndAnotherEntryOpensSplash() throws Exception {
        MainActivity activity = start();
        // Entry 0 is the account in use and entry 1 is Add New Account; the dialog is reopened for
        // each.
        for (int entry = 0; entry < 2; entry++) {
            activity.findViewById(R.id.add_account_fab).performClick();
            idle();
            RecyclerView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
            // The account entry is found by the student's index number.
            assertNotNull(find(list, "UDS0042"));
            list.findViewHolderForAdapterPosition(entry).itemView.performClick();
            idle();
            // Picking the account in use keeps the home screen; Add New Account leaves it.
            assertEquals(entry == 1, activity.isFinishing());
        }
        // After Add New Account the splash screen is started, keep_me_login is cleared and the
        // stored picture is removed.
        assertOpens(SplashActivity.class);
        assertFalse(flag("keep_me_login"));
        assertNull(key("user_picture"));
    }

    @Test
    public void logoutFromDrawerSignsOutAndCloses() throws Exception {
        saveFlag("keep_me_login", true);
        // Logs in through Backendless so logout has a session to end as well as a flag to clear.
        Backendless.UserService.login("ama@uds.example", "pw", null, true);
        MainActivity activity = start();
        nav(activity, R.id.nav_logout);
        click(ShadowDialog.getLatestDialog(), "Yes");

        assertTrue(activity.isFinishing());
        assertFalse(flag("keep_me_login"));
        // An empty string means no user is logged in any more.
        assertEquals("", Backendless.UserService.loggedInUser());
        assertNull(key("user_picture"));
        // The boy drawable's pixel at (24, 24) is the expected colour. After logout, a student
        // without a picture must see it in both photos.
        int boy = BitmapFactory.decodeResource(app().getResources(), R.drawable.boy).getPixel(24, 24);
        assertTrue(photosShow(startWithoutPicture(), boy));
    }

    @Test
    public void studentWithoutPictureClearsTheStoredOne() throws Exception {
        // A picture left by another student must be removed when the new student has none.
        saveKey("user_picture", amaPhoto);
        startWithoutPicture();
        assertNull(key("user_picture"));
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndShareTheApp() throws Exception {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // The two arrays are parallel: the drawer id at index i must start the screen at index i.
        // The started intents are read from the shadow's queue in that order.
        int[] ids = {R.id.nav_calendar, R.id.nav_check_results, R.id.nav_fee_billing, R.id.nav_fees_payment,
                R.id.nav_classmates, R.id.nav_my_student_portal, R.id.nav_library, R.id.nav_news, R.id.nav_trendz,
                R.id.nav_campus_market, R.id.nav_notice, R.id.nav_gallery, R.id.nav_src_executives,
                R.id.nav_my_constitution, R.id.nav_contact_us, R.id.nav_about_us};
        Class<?>[] screens = {TimeTableActivity.class, CheckResultsActivity.class, FeeBillingActivity.class,
                FeesPaymentActivity.class, ClassmatesActivity.class, StudentPortalActivity.class,
                LibraryActivity.class, BlogActivity.class, TrendzActivity.class, CampusMarketActivity.class,
                NotificationInboxActivity.class, AlbumsActivity.class, ExecutivesActivity.class,
                ConstitutionActivity.class, CreatedContactsActivity.class, AboutUsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            nav(activity, ids[i]);
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        nav(activity, R.id.nav_share);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text must carry the app's store details link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.zalvevia.android"));
    }

    @Test
    public void updatePromptOnlyWhenFeedNamesNewerVersion() throws Exception {
        start();
        // The shipped feed names 1.0, the installed version: no prompt once the check is done.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("AppUpdaterUtils")) {
                thread.join(30_000);
            }
        }
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        // An older installed version makes the feed's 1.0 newer.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "0.9";
        MainActivity activity = start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(find(prompt.getWindow().getDecorView(), "App Update available"));
        // The update button must start an intent for the package's market: URI.
        click(prompt, "Update App now?");
        assertEquals(Uri.parse("market://details?id=com.zalvevia.android"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void startupAsksForPermissionsAndResultsReachTheCallback() throws Exception {
        String[] permissions = PermUtils.getPermissionList();
        MainActivity activity = start();
        // The startup request uses code 103 and exactly the list that getPermissionList returns.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(103, request.requestCode);
        assertArrayEquals(permissions, request.requestedPermissions);
        // A storage denial reported with request code 102, not the startup's 103, must still
        // produce the storage-denied toast.
        activity.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Storage permission denied, you can't share campus news", ShadowToast.getTextOfLatestToast());

        // With every permission granted, a new start requests none and toasts that all are
        // granted.
        shadowOf((android.app.Application) app()).grantPermissions(permissions);
        MainActivity granted = start();
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertEquals("All permissions granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timetableAlarmNotifiesOnlyEntryDueWithinTenMinutes() throws Exception {
        // Rows are timed around now. t1 starts in 7,200,000 ms (two hours) and ends in three; t2
        // started an hour ago and ends now.
        long now = System.currentTimeMillis();
        String later = "{objectId:'t1', title:'Later lecture', startDate:" + (now + 7_200_000) + ", endDate:"
                + (now + 10_800_000) + "}";
        seedTable("Timetable", "[" + later + ", {objectId:'t2', title:'Past lecture', startDate:"
                + (now - 3_600_000) + ", endDate:" + now + "}]");
        MainActivity activity = start();
        // The start copies both backend rows into Realm.
        assertEquals(2, Realm.getDefaultInstance().where(Timetable.class).findAll().size());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm repeats every 600,000 ms, which is ten minutes.
        assertEquals(600_000, alarm.getIntervalMs());
        // The saved intent is the one the alarm would send, and it targets AlarmReceiver.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Neither the later entry nor the past one starts within ten minutes, so no notification
        // is posted.
        new AlarmReceiver().onReceive(app(), fired);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // t3 starts in 300,000 ms, five minutes from now, inside the ten-minute window.
        seedTable("Timetable", "[" + later + ", {objectId:'t3', title:'Soon lecture', startDate:" + (now + 300_000)
                + ", endDate:" + (now + 3_900_000) + "}]");
        // Fetching again refreshes the cached rows before the receiver runs a second time.
        activity.getAcademicTimetable();
        idle();
        new AlarmReceiver().onReceive(app(), fired);
        // The notification is looked up by id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Soon lecture", shadowOf(notification).getContentTitle());
        assertTrue(shadowOf(notification).getContentText().toString().startsWith("Due : "));
        // The last of the saved intents is the one that must open TimeTableActivity.
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(TimeTableActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
    }
}

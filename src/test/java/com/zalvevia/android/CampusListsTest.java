/*
 * Tests the campus list screens over seeded rows. The rows are local Realm rows, except the
 * executives, which are seeded into a backend table. Each test checks what a screen shows, what
 * its search keeps, what a tapped row opens and how a library download ends. Helpers seed the
 * market and library, drive a download through its confirm dialog and wait for the completion
 * dialog. Another helper opens the toolbar search and types a query. The Market, Library and
 * Classmates tables are cleared before each test, so each test sees only its own rows.
 */
package com.zalvevia.android;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalvevia.android.Activities.CampusMarketActivity;
import com.zalvevia.android.Activities.ClassmatesActivity;
import com.zalvevia.android.Activities.ConstitutionActivity;
import com.zalvevia.android.Activities.ExecutiveDetailActivity;
import com.zalvevia.android.Activities.ExecutivesActivity;
import com.zalvevia.android.Activities.LibraryActivity;
import com.zalvevia.android.Activities.MarketDetailActivity;
import com.zalvevia.android.Activities.StudentPortalActivity;
import com.zalvevia.android.Models.Classmates;
import com.zalvevia.android.Models.Library;
import com.zalvevia.android.Models.Market;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static com.zalvevia.android.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The campus lists: the market by campus, the library and its download, the executives, the
 * constitution, the student portal page and the classmates, each read as the app caches them.
 */
@RunWith(RobolectricTestRunner.class)
public class CampusListsTest {

    /**
     * Shared expectation for a list left with no matching rows.
     */
    private static final List<String> NONE = Collections.emptyList();

    @Before
    public void clear() {
        clearRealm(Market.class, Library.class, Classmates.class);
    }

    @Test
    public void marketShowsEachCampusRowAndOpensAnItem() throws Exception {
        CampusMarketActivity market = seededMarket();
        // Rows are split by campus regardless of case: "Wa" and "wa" both land in the first list.
        // Desk Lamp comes before Rice Cooker there although it was inserted after it.
        assertEquals(Arrays.asList("Desk Lamp", "Rice Cooker"), texts(market, R.id.first_recycler_view, R.id.title));
        assertEquals(Arrays.asList("Bicycle"), texts(market, R.id.second_recycler_view, R.id.title));
        assertEquals(Arrays.asList("Kettle"), texts(market, R.id.third_recycler_view, R.id.title));
        assertEquals(Arrays.asList("Radio"), texts(market, R.id.fourth_recycler_view, R.id.title));

        // By the order asserted above, row 1 of the first list is Rice Cooker. Tapping it starts
        // the detail screen, which startNext builds from the recorded intent.
        row(market.findViewById(R.id.first_recycler_view), 1).performClick();
        Activity detail = startNext(market, MarketDetailActivity.class);
        assertEquals("Rice Cooker", text(detail, R.id.product_name));
        // The detail screen shows the price and seller fields exactly as stored on the row.
        assertEquals("GHS 120", text(detail, R.id.product_price));
        assertEquals("Esi Owusu", text(detail, R.id.product_seller_name));
        assertEquals("0241234567", text(detail, R.id.product_seller_contact));
    }

    @Test
    public void marketSearchMatchesNameOrCampusIgnoringCaseAndEmptyRestores() throws Exception {
        CampusMarketActivity market = seededMarket();
        // Upper-case LAMP still matches Desk Lamp. The other campus lists are filtered too and go
        // empty because none of their rows match.
        search(market, "LAMP");
        assertEquals(Arrays.asList("Desk Lamp"), texts(market, R.id.first_recycler_view, R.id.title));
        assertEquals(NONE, texts(market, R.id.second_recycler_view, R.id.title));
        // "tamale" matches Bicycle's campus, not any product name. So the search also covers the
        // campus field, and it empties the Wa list.
        search(market, "tamale");
        assertEquals(NONE, texts(market, R.id.first_recycler_view, R.id.title));
        assertEquals(Arrays.asList("Bicycle"), texts(market, R.id.second_recycler_view, R.id.title));
        // An empty query restores every row in every campus list.
        search(market, "");
        assertEquals(Arrays.asList("Desk Lamp", "Rice Cooker"), texts(market, R.id.first_recycler_view, R.id.title));
        assertEquals(Arrays.asList("Radio"), texts(market, R.id.fourth_recycler_view, R.id.title));
    }

    @Test
    public void libraryListsByNameAndDownloadsIntoTheDocumentsFolder() throws Exception {
        LibraryActivity library = seededLibrary();
        // Algebra Notes was inserted second but is listed first, so the list is ordered by
        // fileName.
        assertEquals(Arrays.asList("Algebra Notes", "Student Handbook"),
                texts(library, R.id.executives_recyclerview, R.id.name));

        // By that order, row 1 is the Student Handbook.
        View handbook = row(library.findViewById(R.id.executives_recyclerview), 1);
        download(handbook);
        SweetAlertDialog complete = completed();

        // The download lands in UDS Documents under external storage as the file name with spaces
        // turned to underscores plus .pdf. Its bytes must equal the local fixture whose path
        // matches the seeded URL.
        File saved = new File(Environment.getExternalStorageDirectory(), "UDS Documents/Student_Handbook.pdf");
        assertArrayEquals(Files.readAllBytes(new File("stubs/localserver/data/www/library/student_handbook.pdf").toPath()),
                Files.readAllBytes(saved.toPath()));
        // The row's own progress bar must end at 100 once the download completes.
        assertEquals(100, ((ProgressBar) handbook.findViewById(R.id.animate_progress_bar)).getProgress());
        // The completion text keeps the original spaced name with .pdf added.
        assertEquals("Student Handbook.pdf is found in UDS Documents folder", complete.getContentText());
    }

    @Test
    public void libraryCardTappableAgainAfterADownloadCompletes() throws Exception {
        // After a completed download the card must be enabled again, so the same file can be
        // fetched once more.
        View handbook = row(seededLibrary().findViewById(R.id.executives_recyclerview), 1);
        download(handbook);
        completed();
        assertTrue(handbook.findViewById(R.id.card_view).isEnabled());
    }

    @Test
    public void libraryDownloadNamesItsOwnFileWhenSearchedMeanwhile() throws Exception {
        LibraryActivity library = seededLibrary();
        // Starts the handbook download and then filters the list to Algebra, which removes the
        // handbook row while the download runs. The completion text must still name the handbook.
        download(row(library.findViewById(R.id.executives_recyclerview), 1));
        library.queryLibrary("Algebra");
        assertEquals("Student Handbook.pdf is found in UDS Documents folder", completed().getContentText());
    }

    @Test
    public void libraryCardTappableAgainAfterADownloadFails() throws Exception {
        // This URL's download is expected to fail and end in the "An error occurred" toast.
        put(Library.class, "fileName", "Lost Notes", "fileUrl", "https://portal.example/library/lost_notes.pdf");
        View lost = row(start(LibraryActivity.class).findViewById(R.id.executives_recyclerview), 0);
        download(lost);
        // The failure arrives asynchronously, so the toast is polled rather than read at once.
        waitFor(() -> "An error occurred".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lost.findViewById(R.id.card_view).isEnabled());
    }

    @Test
    public void librarySearchMatchesFileNameIgnoringCaseAndEmptyRestores() throws Exception {
        LibraryActivity library = seededLibrary();
        // Mixed-case input still matches, so the comparison ignores case on both sides.
        search(library, "HANDbook");
        assertEquals(Arrays.asList("Student Handbook"), texts(library, R.id.executives_recyclerview, R.id.name));
        search(library, "");
        assertEquals(Arrays.asList("Algebra Notes", "Student Handbook"),
                texts(library, R.id.executives_recyclerview, R.id.name));
    }

    @Test
    public void executivesOfTheCampusAndOneExecutive() throws Exception {
        // The saved campus is Wa, so only Ama's row shows and the Tamale executive is filtered
        // out.
        ExecutivesActivity executives = executivesOfWa("[{\"objectId\":\"e1\",\"campus\":\"Wa\",\"name\":\"Ama Mensah\","
                + "\"positionHeld\":\"President\",\"program\":\"BSc Nursing\",\"bio\":\"Level 300\","
                + "\"contactAddress\":\"ama@uds.example\"},"
                + "{\"objectId\":\"e2\",\"campus\":\"Tamale\",\"name\":\"Kofi Adu\",\"positionHeld\":\"Secretary\"}]");
        assertEquals(Arrays.asList("Ama Mensah"), texts(executives, R.id.executives_recyclerview, R.id.executive_name));

        // The tap goes to the profile thumbnail, which opens the detail screen.
        row(executives.findViewById(R.id.executives_recyclerview), 0).findViewById(R.id.profile_thumbnail).performClick();
        Activity detail = startNext(executives, ExecutiveDetailActivity.class);
        assertEquals("Ama Mensah", text(detail, R.id.executive_name));
        assertEquals("President", text(detail, R.id.executive_position));
        assertEquals("BSc Nursing", text(detail, R.id.executive_program));
        assertEquals("ama@uds.example", text(detail, R.id.executive_address));
        // Every field of the detail screen comes from the same row, including the bio.
        assertEquals("Level 300", text(detail, R.id.executive_bio));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void executiveRowReboundToOneWithoutPhotoShowsTheDefaultPhoto() throws Exception {
        RecyclerView list = executivesOfWa("[{objectId:'e1',campus:'Wa',name:'Ama Mensah',created:1000,profilePhotoUrl:'"
                + picture(Color.RED) + "'},{objectId:'e2',campus:'Wa',name:'Kofi Adu',created:2000}]")
                .findViewById(R.id.executives_recyclerview);
        // Ama, who has the red photo, is row 0 and Kofi, who has no photo, is row 1. Waiting for
        // the loaded photo first means a late load cannot overwrite the default after the rebind.
        ImageView thumbnail = row(list, 0).findViewById(R.id.profile_thumbnail);
        // The placeholder is a resource; the loaded photo is not.
        waitFor(() -> !(thumbnail.getDrawable() instanceof BitmapDrawable));
        // Rebinds the view holder shown at position 0 with the data of position 1. The recycled
        // thumbnail must then drop Ama's photo.
        rebind(list, 0, 1);
        // Constant states are compared because getDrawable returns a new Drawable on each call;
        // equal states mean the same resource.
        assertSame(app().getDrawable(R.drawable.boy).getConstantState(), thumbnail.getDrawable().getConstantState());
    }

    @Test
    public void executivesCellsGetOneSpacingOfTenDp() throws Exception {
        ExecutivesActivity executives = executivesOfWa("[{\"objectId\":\"e1\",\"campus\":\"Wa\",\"name\":\"Ama Mensah\"}]");
        RecyclerView list = executives.findViewById(R.id.executives_recyclerview);
        // Ten dp converted to pixels at the test density and rounded; at density 2 that is 20 px.
        // The single cell's left decoration must equal exactly one spacing, so a decoration added
        // twice fails.
        int spacing = Math.round(10 * executives.getResources().getDisplayMetrics().density);
        assertEquals(spacing, list.getLayoutManager().getLeftDecorationWidth(row(list, 0)));
    }

    @Test
    public void constitutionOpensOnItsFirstPage() {
        ConstitutionActivity constitution = start(ConstitutionActivity.class);
        // The title shows the PDF's name, the current page counted from 0 and the page count, here
        // 3.
        assertEquals("constitution.pdf 0 / 3", constitution.getTitle().toString());
    }

    @Test
    public void studentPortalLoadsTheSignInPage() {
        StudentPortalActivity portal = start(StudentPortalActivity.class);
        // The WebView shadow records the last URL passed to loadUrl without fetching it.
        assertEquals("https://www.student-portal.example/signin/",
                shadowOf((android.webkit.WebView) portal.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void classmatesSortedBySurnameAndSearchedBySurnameOrFirstNames() throws Exception {
        // The saved class name is shown on every classmate row.
        saveKey("current_classname", "BSc CS 2");
        put(Classmates.class, "firstnames", "Kwame", "surname", "Osei");
        put(Classmates.class, "firstnames", "Abena", "surname", "Boateng");
        put(Classmates.class, "firstnames", "Yaw", "surname", "Asante");
        ClassmatesActivity classmates = start(ClassmatesActivity.class);
        // Rows are sorted by surname (Asante, Boateng, Osei), the reverse of the insertion order.
        // Each row shows first names before the surname.
        assertEquals(Arrays.asList("Yaw Asante", "Abena Boateng", "Kwame Osei"),
                texts(classmates, R.id.executives_recyclerview, R.id.student_name));
        assertEquals("BSc CS 2", text(row(classmates.findViewById(R.id.executives_recyclerview), 0), R.id.student_class));

        // An upper-case surname still matches.
        search(classmates, "OSEI");
        assertEquals(Arrays.asList("Kwame Osei"), texts(classmates, R.id.executives_recyclerview, R.id.student_name));
        // "bena" is only part of the first name Abena, so search matches substrings of either
        // name.
        search(classmates, "bena");
        assertEquals(Arrays.asList("Abena Boateng"), texts(classmates, R.id.executives_recyclerview, R.id.student_name));
    }

    private static CampusMarketActivity seededMarket() throws Exception {
        // Only Rice Cooker carries a price and seller, for the detail checks.
        put(Market.class, "productName", "Rice Cooker", "campus", "Wa", "price", "GHS 120", "ownerName", "Esi Owusu",
                "ownerContact", "0241234567");
        put(Market.class, "productName", "Desk Lamp", "campus", "wa");
        put(Market.class, "productName", "Bicycle", "campus", "Tamale");
        put(Market.class, "productName", "Kettle", "campus", "Navrongo");
        put(Market.class, "productName", "Radio", "campus", "Nyankpala");
        return start(CampusMarketActivity.class);
    }

    private static LibraryActivity seededLibrary() throws Exception {
        put(Library.class, "fileName", "Student Handbook", "fileUrl", "https://portal.example/library/student_handbook.pdf");
        put(Library.class, "fileName", "Algebra Notes", "fileUrl", "https://portal.example/library/algebra_notes.pdf");
        return start(LibraryActivity.class);
    }

    /** Taps the row's card and confirms the download in the dialog that it opens. */
    private static void download(View row) {
        // The card opens a SweetAlertDialog, and its confirm button starts the download.
        row.findViewById(R.id.card_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    /** The dialog that says a download is complete, once it shows. */
    private static SweetAlertDialog completed() throws Exception {
        // The latest dialog is cast to SweetAlertDialog and polled until its title turns to
        // Download Complete.
        waitFor(() -> ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText().equals("Download Complete"));
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the executives screen of a student of Wa, with these Executives rows, once they are fetched. */
    private static ExecutivesActivity executivesOfWa(String rows) throws Exception {
        // The saved campus decides which Executives rows the screen lists.
        saveKey("campus", "Wa");
        seedTable("Executives", rows);
        ExecutivesActivity executives = start(ExecutivesActivity.class);
        // The loading bar turning INVISIBLE marks that the fetch has finished and the list has
        // been filled.
        waitFor(() -> executives.findViewById(R.id.pbLoading).getVisibility() == View.INVISIBLE);
        return executives;
    }

    /** Opens the search from the toolbar's search action and types the query. */
    private static void search(Activity activity, String query) {
        // Runs pending main-looper work so the toolbar menu exists before its search action is
        // triggered.
        idle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // The EditText is reached by position, as child 1 of the search view's first child. This
        // depends on the search view's internal layout.
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.search_view)).getChildAt(0);
        ((EditText) bar.getChildAt(1)).setText(query);
    }
}

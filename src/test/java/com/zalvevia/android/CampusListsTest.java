package com.zalvevia.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import io.realm.Realm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The campus lists: the market by campus, the library and its download, the executives, the
 * constitution, the student portal page and the classmates, each read as the app caches them.
 */
@RunWith(RobolectricTestRunner.class)
public class CampusListsTest {

    private static final List<String> NONE = Collections.emptyList();

    @Before
    public void clear() {
        TestSupport.clearRealm(Market.class, Library.class, Classmates.class);
    }

    @Test
    public void marketShowsEachCampusRowAndOpensAnItem() {
        CampusMarketActivity market = seededMarket();
        assertEquals(Arrays.asList("Desk Lamp", "Rice Cooker"), texts(market, R.id.first_recycler_view, R.id.title));
        assertEquals(Arrays.asList("Bicycle"), texts(market, R.id.second_recycler_view, R.id.title));
        assertEquals(Arrays.asList("Kettle"), texts(market, R.id.third_recycler_view, R.id.title));
        assertEquals(Arrays.asList("Radio"), texts(market, R.id.fourth_recycler_view, R.id.title));

        row(market, R.id.first_recycler_view, 1).performClick();
        Activity detail = next(market, MarketDetailActivity.class);
        assertEquals("Rice Cooker", text(detail, R.id.product_name));
        assertEquals("GHS 120", text(detail, R.id.product_price));
        assertEquals("Esi Owusu", text(detail, R.id.product_seller_name));
        assertEquals("0241234567", text(detail, R.id.product_seller_contact));
    }

    @Test
    public void marketSearchMatchesNameOrCampusIgnoringCaseAndEmptyRestores() {
        CampusMarketActivity market = seededMarket();
        search(market, "LAMP");
        assertEquals(Arrays.asList("Desk Lamp"), texts(market, R.id.first_recycler_view, R.id.title));
        assertEquals(NONE, texts(market, R.id.second_recycler_view, R.id.title));
        search(market, "tamale");
        assertEquals(NONE, texts(market, R.id.first_recycler_view, R.id.title));
        assertEquals(Arrays.asList("Bicycle"), texts(market, R.id.second_recycler_view, R.id.title));
        search(market, "");
        assertEquals(Arrays.asList("Desk Lamp", "Rice Cooker"), texts(market, R.id.first_recycler_view, R.id.title));
        assertEquals(Arrays.asList("Radio"), texts(market, R.id.fourth_recycler_view, R.id.title));
    }

    @Test
    public void libraryListsByNameAndDownloadsIntoTheDocumentsFolder() throws Exception {
        TestSupport.startLocalServer();
        LibraryActivity library = seededLibrary();
        assertEquals(Arrays.asList("Algebra Notes", "Student Handbook"),
                texts(library, R.id.executives_recyclerview, R.id.name));

        View handbook = row(library, R.id.executives_recyclerview, 1);
        handbook.findViewById(R.id.card_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        TestSupport.waitFor(() -> ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText().equals("Download Complete"));

        File saved = new File(Environment.getExternalStorageDirectory(), "UDS Documents/Student_Handbook.pdf");
        assertArrayEquals(Files.readAllBytes(new File("stubs/localserver/data/www/library/student_handbook.pdf").toPath()),
                Files.readAllBytes(saved.toPath()));
        assertEquals(100, ((ProgressBar) handbook.findViewById(R.id.animate_progress_bar)).getProgress());
        assertEquals("Student Handbook.pdf is found in UDS Documents folder",
                ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }

    @Test
    public void librarySearchMatchesFileNameIgnoringCaseAndEmptyRestores() {
        LibraryActivity library = seededLibrary();
        search(library, "HANDbook");
        assertEquals(Arrays.asList("Student Handbook"), texts(library, R.id.executives_recyclerview, R.id.name));
        search(library, "");
        assertEquals(Arrays.asList("Algebra Notes", "Student Handbook"),
                texts(library, R.id.executives_recyclerview, R.id.name));
    }

    @Test
    public void executivesOfTheCampusAndOneExecutive() throws Exception {
        TestSupport.saveKey("campus", "Wa");
        TestSupport.seedTable("Executives", "[{\"objectId\":\"e1\",\"campus\":\"Wa\",\"name\":\"Ama Mensah\","
                + "\"positionHeld\":\"President\",\"program\":\"BSc Nursing\",\"bio\":\"Level 300\","
                + "\"contactAddress\":\"ama@uds.example\"},"
                + "{\"objectId\":\"e2\",\"campus\":\"Tamale\",\"name\":\"Kofi Adu\",\"positionHeld\":\"Secretary\"}]");
        ExecutivesActivity executives = Robolectric.buildActivity(ExecutivesActivity.class).setup().get();
        TestSupport.waitFor(() -> executives.findViewById(R.id.pbLoading).getVisibility() == View.INVISIBLE);
        assertEquals(Arrays.asList("Ama Mensah"), texts(executives, R.id.executives_recyclerview, R.id.executive_name));

        row(executives, R.id.executives_recyclerview, 0).findViewById(R.id.profile_thumbnail).performClick();
        Activity detail = next(executives, ExecutiveDetailActivity.class);
        assertEquals("Ama Mensah", text(detail, R.id.executive_name));
        assertEquals("President", text(detail, R.id.executive_position));
        assertEquals("BSc Nursing", text(detail, R.id.executive_program));
        assertEquals("ama@uds.example", text(detail, R.id.executive_address));
        assertEquals("Level 300", text(detail, R.id.executive_bio));
    }

    @Test
    public void constitutionOpensOnItsFirstPage() {
        ConstitutionActivity constitution = Robolectric.buildActivity(ConstitutionActivity.class).setup().get();
        PDFView pdf = constitution.findViewById(R.id.pdfView);
        assertEquals(3, pdf.getPageCount());
        assertEquals(0, pdf.getCurrentPage());
        assertEquals("constitution.pdf 0 / 3", constitution.getTitle().toString());
    }

    @Test
    public void studentPortalLoadsTheSignInPage() {
        StudentPortalActivity portal = Robolectric.buildActivity(StudentPortalActivity.class).setup().get();
        assertEquals("http://www.student-portal.example/signin/",
                shadowOf((android.webkit.WebView) portal.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void classmatesSortedBySurnameAndSearchedBySurnameOrFirstNames() {
        TestSupport.saveKey("current_classname", "BSc CS 2");
        seed(Classmates.class, "Kwame", "Osei");
        seed(Classmates.class, "Abena", "Boateng");
        seed(Classmates.class, "Yaw", "Asante");
        ClassmatesActivity classmates = Robolectric.buildActivity(ClassmatesActivity.class).setup().get();
        assertEquals(Arrays.asList("Yaw Asante", "Abena Boateng", "Kwame Osei"),
                texts(classmates, R.id.executives_recyclerview, R.id.student_name));
        assertEquals("BSc CS 2", text(row(classmates, R.id.executives_recyclerview, 0), R.id.student_class));

        search(classmates, "OSEI");
        assertEquals(Arrays.asList("Kwame Osei"), texts(classmates, R.id.executives_recyclerview, R.id.student_name));
        search(classmates, "bena");
        assertEquals(Arrays.asList("Abena Boateng"), texts(classmates, R.id.executives_recyclerview, R.id.student_name));
    }

    private static CampusMarketActivity seededMarket() {
        seed(Market.class, "Rice Cooker", "Wa");
        seed(Market.class, "Desk Lamp", "wa");
        seed(Market.class, "Bicycle", "Tamale");
        seed(Market.class, "Kettle", "Navrongo");
        seed(Market.class, "Radio", "Nyankpala");
        return Robolectric.buildActivity(CampusMarketActivity.class).setup().get();
    }

    private static LibraryActivity seededLibrary() {
        seed(Library.class, "Student Handbook", "https://portal.example/library/student_handbook.pdf");
        seed(Library.class, "Algebra Notes", "https://portal.example/library/algebra_notes.pdf");
        return Robolectric.buildActivity(LibraryActivity.class).setup().get();
    }

    /** Caches a row as MainActivity does: a market product, a library file or a classmate. */
    private static void seed(Class<?> model, String name, String other) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        if (model == Market.class) {
            Market product = realm.createObject(Market.class);
            product.setProductName(name);
            product.setCampus(other);
            product.setPrice("GHS 120");
            product.setOwnerName("Esi Owusu");
            product.setOwnerContact("0241234567");
        } else if (model == Library.class) {
            Library file = realm.createObject(Library.class);
            file.setFileName(name);
            file.setCourse("General Studies");
            file.setFileUrl(other);
        } else {
            Classmates classmate = realm.createObject(Classmates.class);
            classmate.setFirstnames(name);
            classmate.setSurname(other);
        }
        realm.commitTransaction();
    }

    /** Opens the search from the toolbar's search action and types the query. */
    private static void search(Activity activity, String query) {
        TestSupport.idle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.search_view)).getChildAt(0);
        ((EditText) bar.getChildAt(1)).setText(query);
    }

    /** Lays the list out and gives the row at the adapter position. */
    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        int spec = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 4000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with the given id in each row of the list, in adapter order. */
    private static List<String> texts(Activity activity, int listId, int textId) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(row(activity, listId, i), textId));
        }
        return texts;
    }

    private static String text(Object root, int id) {
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Starts the activity that the given one asked for, checking its class. */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}

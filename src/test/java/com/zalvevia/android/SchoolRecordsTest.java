/*
 * Runs CheckResultsActivity, FeeBillingActivity and FeesPaymentActivity under Robolectric and
 * checks what each screen shows and caches. setUp first empties the four cached Realm models. Each
 * test then saves preference keys and puts Realm rows before starting a screen, because the
 * screens read them when they open. The results tests go through openResults, which leaves the
 * class dialog open. Some tests overwrite the student keys after the dialog has opened, and the
 * expected results show that the keys are read when the check button is clicked. The payments
 * tests render the table's rows through rows and compare the joined cell texts.
 */
package com.zalvevia.android;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.zalvevia.android.Activities.CheckResultsActivity;
import com.zalvevia.android.Activities.FeeBillingActivity;
import com.zalvevia.android.Activities.FeesPaymentActivity;
import com.zalvevia.android.Adapters.ResultsRecyclerViewAdapter;
import com.zalvevia.android.Adapters.SortableCarTableView;
import com.zalvevia.android.Models.AllClasses;
import com.zalvevia.android.Models.ExamResults;
import com.zalvevia.android.Models.FeePayment;
import com.zalvevia.android.Models.Fees;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

import static com.zalvevia.android.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Exam results from the portal, the student bill, fee status and payments, and the rules they
 * rest on: the results' grade letters and colours and the payments table's column 0 order.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolRecordsTest {

    /**
     * Default Realm instance, used to count the ExamResults rows that the results screen caches.
     */
    private Realm realm;
    /**
     * Set by openResults, which returns only the dialog, so the tests reach the activity through
     * this field.
     */
    private CheckResultsActivity results;

    @Before
    public void setUp() {
        // clearRealm also calls Realm.init, so it has to run before getDefaultInstance. The store
        // outlives each test, and without this step rows left by earlier tests would inflate
        // counts such as stored.size().
        clearRealm(ExamResults.class, AllClasses.class, Fees.class, FeePayment.class);
        realm = Realm.getDefaultInstance();
    }

    /** The results dialog of a new CheckResultsActivity, for the test student. */
    private MaterialDialog openResults(String... classes) throws Exception {
        // These keys are the default student. Tests that need the Riverside student overwrite all
        // three after the dialog is open.
        saveKey("school_domain", "northgate.example");
        saveKey("index_number", "NG1001");
        saveKey("password", "secret1");
        // The arguments are read in name/year pairs, so ("Form B", "2", "Form C", "1") puts two
        // rows. No arguments put none, and an odd count throws at classes[i + 1].
        for (int i = 0; i < classes.length; i += 2) {
            put(AllClasses.class, "className", classes[i], "yearId", classes[i + 1]);
        }
        results = start(CheckResultsActivity.class);
        // This cast assumes the newest dialog is the one the activity opens on start.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Signs the results in as the Riverside student, whose results are for year 2. */
    private static void riversideStudent() {
        saveKey("school_domain", "riverside.example");
        saveKey("index_number", "RA2002");
        saveKey("password", "secret2");
    }

    @Test
    public void examResultsShowListAndSummaryAndAreStored() throws Exception {
        // The year sent comes from the picked class's row (Form C: year 1), not its position.
        MaterialDialog dialog = openResults("Form B", "2", "Form C", "1", "Form A", "3");
        // Form C is the second row listed, but its year id is 1. That is why a Form C result
        // proves the year is taken from the picked row.
        pick((MaterialSpinner) dialog.findViewById(R.id.select_class_spinner), "Form C");
        dialog.findViewById(R.id.check_results_button).performClick();
        // The dialog closes only after results arrive; on a failure it stays open. idle then lets
        // the list and summary updates posted to the main looper run.
        waitFor(() -> !dialog.isShowing());
        idle();

        CheckResultsActivity activity = results;
        assertEquals("Form C", text(activity, R.id.r_classname));
        assertEquals("Term 1", text(activity, R.id.r_term));
        assertEquals("42", text(activity, R.id.r_class_average));
        assertEquals("450 out of 600", text(activity, R.id.r_marks_obtained));
        assertEquals("5", text(activity, R.id.r_class_position));
        // 450 of 600 marks gives 450 * 100 / 600 = 75.
        assertEquals(75, ((ProgressBar) activity.findViewById(R.id.progress100)).getProgress());
        // The class position is also kept as a preference key, besides being shown.
        assertEquals("5", key("class_position"));

        List<ExamResults> stored = realm.where(ExamResults.class).findAll();
        // All six subjects are cached, matching the list count below. The first stored row is the
        // first shown, so storage and display keep the same order.
        assertEquals(6, stored.size());
        assertEquals("Mathematics", stored.get(0).getSubjectName());
        assertEquals("80", stored.get(0).getMarks());

        RecyclerView list = activity.findViewById(R.id.results_info_recyclerview);
        assertEquals(6, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("Mathematics", text(row, R.id.subject_name));
        // The stored mark "80" is shown with a "%" added by the adapter.
        assertEquals("80%", text(row, R.id.marks));
        assertEquals("Excellent", text(row, R.id.remark));
        assertEquals("3", text(row, R.id.position));
        assertEquals("A", ((MaterialLetterIcon) row.findViewById(R.id.icon)).getLetter());
    }

    @Test
    public void examResultsOfTheFirstListedClassWithoutPickingIt() throws Exception {
        // Form A, listed first, is year 2: the Riverside student's year with results.
        MaterialDialog dialog = openResults("Form B", "1", "Form A", "2");
        // This runs after openResults has saved the Northgate keys, so the click sends the
        // Riverside student's credentials instead.
        riversideStudent();
        dialog.findViewById(R.id.check_results_button).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("Form A", text(results, R.id.r_classname));
        // "140 out of 200" is the Riverside year 2 total, which confirms that year 2 was sent.
        assertEquals("140 out of 200", text(results, R.id.r_marks_obtained));
    }

    @Test
    public void examResultsWithMarksNotYetGivenKeepTheRows() throws Exception {
        MaterialDialog dialog = openResults("Form A", "2");
        riversideStudent();
        // The one row for this term has no marks yet. It is still listed and cached, as the two
        // counts of 1 show.
        pick((MaterialSpinner) dialog.findViewById(R.id.select_term_spinner), "Second Term");
        dialog.findViewById(R.id.check_results_button).performClick();
        waitFor(() -> !dialog.isShowing());
        idle();
        assertEquals(1, ((RecyclerView) results.findViewById(R.id.results_info_recyclerview)).getAdapter().getItemCount());
        assertEquals(1, realm.where(ExamResults.class).findAll().size());
    }

    @Test
    public void examResultsNotFoundKeepsTheDialogAndServerErrorIsShown() throws Exception {
        // No classes are added and the Northgate keys stay in place. With Third Term picked, the
        // answer is "Results not found".
        MaterialDialog dialog = openResults();
        pick((MaterialSpinner) dialog.findViewById(R.id.select_term_spinner), "Third Term");
        View check = dialog.findViewById(R.id.check_results_button);
        check.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Results not found", ShadowToast.getTextOfLatestToast());
        // A not-found answer keeps the dialog open and caches nothing.
        assertTrue(dialog.isShowing());
        assertEquals(0, realm.where(ExamResults.class).findAll().size());

        // With a wrong password the server answers with an error rather than "not found".
        saveKey("password", "wrong");
        check.performClick();
        // The toast text is already non-null from the first click, so the wait counts toasts until
        // a second one appears.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("An error occured", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void resultGradesGiveLetterAndColour() {
        // Grades 1 to 7 each have their own; any other (8 here) falls to the default.
        String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H"};
        // colours[i] pairs with letters[i]. Index 7 (grade 8) holds the default's colour.
        int[] colours = {R.color.green_600, R.color.orange_500, R.color.teal_A700, R.color.blue_500,
                R.color.blue_900, R.color.orange_A700, R.color.red_A200, R.color.grey_800};
        ArrayList<ExamResults> rows = new ArrayList<>();
        // Row i gets grade i + 1, stored as text, so grade 8 is the last row.
        for (int grade = 1; grade <= letters.length; grade++) {
            ExamResults row = new ExamResults();
            row.setGrade(String.valueOf(grade));
            rows.add(row);
        }
        ResultsRecyclerViewAdapter adapter = new ResultsRecyclerViewAdapter(app(), rows, 0);
        // This gives createViewHolder a parent to inflate into. The holders are never attached to
        // a RecyclerView.
        ViewGroup parent = new FrameLayout(app());
        for (int i = 0; i < letters.length; i++) {
            // A new holder for each grade, so no icon state carries over from the previous bind.
            ResultsRecyclerViewAdapter.ViewHolder holder = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(holder, i);
            MaterialLetterIcon icon = holder.mIcon;
            assertEquals("grade " + (i + 1), letters[i], icon.getLetter());
            // getColor turns the resource id into the ARGB int that the icon reports as its shape
            // colour.
            assertEquals("grade " + (i + 1), ContextCompat.getColor(app(), colours[i]), icon.getShapeColor());
        }
    }

    @Test
    public void studentBillShowsSavedTotalsAndStoredItems() throws Exception {
        // Each key feeds one field on the bill. Amounts are shown with the "Gh₵ " prefix, the term
        // with "Term " and the year with "Year: ".
        saveKey("term_fee_dr", "600");
        saveKey("term_fee_amount", "450");
        saveKey("term_total_fee_dr", "650");
        saveKey("current_term", "2");
        saveKey("current_academic_year", "2018/2019");
        saveKey("term_overall_fee_cr", "150");
        saveKey("term_overall_fee_dr", "800");
        saveKey("term_fee_status", "Owing");
        // Put in this order. Row 1 below is Library, so the list keeps insertion order.
        put(Fees.class, "itemName", "Tuition", "itemAmount", "500");
        put(Fees.class, "itemName", "Library", "itemAmount", "50");
        Activity activity = start(FeeBillingActivity.class);

        assertEquals("Gh₵ 600", text(activity, R.id.f_fees_this_term));
        assertEquals("Gh₵ 450", text(activity, R.id.f_fees_amount));
        assertEquals("Gh₵ 650", text(activity, R.id.f_total_fees_this_term));
        assertEquals("Term 2", text(activity, R.id.f_term));
        assertEquals("Year: 2018/2019", text(activity, R.id.f_classname));
        assertEquals("Gh₵ 150", text(activity, R.id.f_overall_fees_this_term_cr));
        assertEquals("Gh₵ 800", text(activity, R.id.f_overall_fees_this_term_dr));
        assertEquals("Owing", text(activity, R.id.f_fees_status));
        RecyclerView list = activity.findViewById(R.id.fees_list_recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        // row lays the list out at 4000 by 4000 so that the holder at position 1 exists.
        View row = row(list, 1);
        assertEquals("Library", text(row, R.id.item_name));
        assertEquals("Gh₵ 50", text(row, R.id.item_amount));
    }

    /** The payments table of a new FeesPaymentActivity. */
    private static SortableCarTableView paymentsTable() {
        // start idles the main looper, so the table has been filled from Realm before it is
        // returned.
        return start(FeesPaymentActivity.class).findViewById(R.id.tableView);
    }

    /** Each shown row's cells of the given columns, joined by "|". */
    private static List<String> rows(SortableCarTableView table, int columns) {
        List<String> rows = new ArrayList<>();
        // getCount covers only the data rows; the header is a separate child of the table.
        for (int i = 0; i < table.getDataAdapter().getCount(); i++) {
            // A null convertView builds a fresh row each time. Its cells are read as children in
            // column order.
            ViewGroup row = (ViewGroup) table.getDataAdapter().getView(i, null, table);
            StringBuilder cells = new StringBuilder();
            for (int c = 0; c < columns; c++) {
                // Cells "a" and "b" give "a|b"; the first cell gets no separator.
                cells.append(c == 0 ? "" : "|").append(((TextView) row.getChildAt(c)).getText());
            }
            rows.add(cells.toString());
        }
        return rows;
    }

    @Test
    public void feeStatusAndPaymentsShowSavedValuesAndStoredPayments() throws Exception {
        saveKey("current_academic_year", "2018/2019");
        saveKey("current_term", "1");
        saveKey("fee_this_term", "600");
        saveKey("fee_paid_this_term", "450");
        saveKey("fee_status", "Part paid");
        saveKey("fees_credit_all_year", "150");
        saveKey("amount_desc", "Balance due");
        // This payment is put first, but the expected rows below list it second.
        put(FeePayment.class, "acadyear", "2018/2019", "term", "1", "fees", "450.5", "paymentDate", "Mon, 07 Jan 2019");
        put(FeePayment.class, "acadyear", "2017/2018", "term", "3", "fees", "300", "paymentDate", "Tue, 05 Sep 2017");
        SortableCarTableView table = paymentsTable();
        Activity activity = (Activity) table.getContext();

        assertEquals("Year: 2018/2019", text(activity, R.id.s_academic_yr));
        assertEquals("Term 1", text(activity, R.id.s_term));
        assertEquals("Gh₵ 600", text(activity, R.id.s_fees_this_term));
        assertEquals("Gh₵ 450", text(activity, R.id.s_fees_paid_this_term));
        assertEquals("Part paid", text(activity, R.id.s_fees_status));
        assertEquals("Gh₵ 150", text(activity, R.id.s_fees_credit_all_years));
        assertEquals("Balance due", text(activity, R.id.s_amount_description));
        // The year cell starts with a space. The fee "450.5" is shown as stored, with no rounding.
        assertEquals(Arrays.asList(" 2017/2018|Term 3|Gh₵ 300|Tue, 05 Sep 2017",
                " 2018/2019|Term 1|Gh₵ 450.5|Mon, 07 Jan 2019"), rows(table, 4));
    }

    @Test
    public void paymentsColumnZeroSortsByTheYearTextItShows() throws Exception {
        // A null year tests how column 0 orders a missing value.
        for (String year : new String[]{"2019/2020", null, "2017/2018", "2018/2019"}) {
            put(FeePayment.class, "acadyear", year, "term", "1", "fees", "1");
        }
        SortableCarTableView table = paymentsTable();
        // The table's child 0 is the header, and its child 0 is the column 0 header.
        ViewGroup header = (ViewGroup) table.getChildAt(0);

        // The first click sorts ascending by the shown text. " null" comes last because, after the
        // shared space, 'n' sorts after '2'.
        header.getChildAt(0).performClick();
        assertEquals(Arrays.asList(" 2017/2018", " 2018/2019", " 2019/2020", " null"), rows(table, 1));
        // A second click on the same header reverses the order.
        header.getChildAt(0).performClick();
        assertEquals(Arrays.asList(" null", " 2019/2020", " 2018/2019", " 2017/2018"), rows(table, 1));
    }
}

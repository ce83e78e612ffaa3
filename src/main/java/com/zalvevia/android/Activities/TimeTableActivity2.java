/*
 * Shows the timetable entries from the local Realm database for one day at a time, picked from a
 * horizontal date timeline. onCreate opens the default Realm and limits the timeline to the days
 * from the earliest to the latest stored startDate. It then selects the earliest day and loads
 * that day's entries with timetableList. Each later tap on the timeline formats the chosen day as
 * yyyy-MM-dd and reloads the list. firstTimetableDate and lastTimetableDate fall back to the
 * current time when nothing is stored, so an empty database gives a timeline of just today.
 */
package com.zalvevia.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.badoualy.datepicker.DatePickerTimeline;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.onurciner.toastox.ToastOX;
import com.zalvevia.android.Adapters.TimetableRecyclerViewAdapter;
import com.zalvevia.android.MainActivity;
import com.zalvevia.android.Models.ExamResults;
import com.zalvevia.android.Models.Timetable;
import com.zalvevia.android.R;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import me.anwarshahriar.calligrapher.Calligrapher;

public class TimeTableActivity2 extends AppCompatActivity {

    TextView classnameText;
    TextView feeStatusText;
    TextView feeAmountText;
    Button checkResultDlgButton;
    MaterialSpinner selectTermSpinner;
    MaterialSpinner selectClassSpinner;
    TextView termText;
    TextView termTotalFeeText;
    TextView termFeeAmountText;
    TextView termOverallFeeDrText;
    TextView termOverallFeeCrText;
    TextView timetableDateText;
    CoordinatorLayout mainView;

    Calendar calendar;

    DatePickerTimeline timeline;
    /**
     * Opened in onCreate and closed in onDestroy. The date-range helpers and timetableList all
     * query through it.
     */
    private Realm realm;
    ExamResults eResultData;

    RecyclerView mResultsRecyclerView;
    RecyclerView.Adapter mResultsAdapter;
    RecyclerView.LayoutManager mResultsLayoutManager;

    String selectedTimetableDate;

    /**
     * Backing list for the adapter. It is refilled with plain Timetable copies on each date
     * change.
     */
    private ArrayList<Timetable> myResults;

    public static final String USER_TYPE = "publisher";

    final String channelName = "default";
    String resultYear;

    String resultTerm, className;

    private final ArrayList<String> mClasses = new ArrayList<String>();

    public TimeTableActivity2() {
        super();
    }

    public String getResultYear() {
        return resultYear;
    }

    public void setResultYear(String resultYear) {
        this.resultYear = resultYear;
    }

    public String getResultTerm() {
        return resultTerm;
    }

    public void setResultTerm(String resultTerm) {
        this.resultTerm = resultTerm;
    }

    public String getSelectedTimetableDate() {
        return selectedTimetableDate;
    }

    public void setSelectedTimetableDate(String selectedTimetableDate) {
        this.selectedTimetableDate = selectedTimetableDate;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Academic Calendar");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mainView = (CoordinatorLayout) findViewById(R.id.notification_main_content);

        calendar = Calendar.getInstance();

        timeline = (DatePickerTimeline) findViewById(R.id.timeline);

        timeline.getMonthView();

        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/roboto/Roboto-Regular.ttf", true);

        // Must be opened before the timeline setup below, because firstTimetableDate and
        // lastTimetableDate query it.
        realm = Realm.getDefaultInstance();
        myResults = new ArrayList<>();
        myResults.clear();

        // Date.getYear() counts from 1900, hence the +1900, so a Date in year y gives y-1900.
        // getMonth() is zero-based. The earliest stored startDate becomes the timeline's first
        // day.
        timeline.setFirstVisibleDate(toCalendar(firstTimetableDate()).getTime().getYear() + 1900, toCalendar(firstTimetableDate()).getTime().getMonth(), toCalendar(firstTimetableDate()).get(Calendar.DATE));
        // The same conversion is applied to the latest stored startDate, so the timeline ends on
        // the day of the last entry.
        timeline.setLastVisibleDate(toCalendar(lastTimetableDate()).getTime().getYear() + 1900, toCalendar(lastTimetableDate()).getTime().getMonth(), toCalendar(lastTimetableDate()).get(Calendar.DATE));
        timeline.setFollowScroll(true);

        // Select the first timetable date
        timeline.setSelectedDate(toCalendar(firstTimetableDate()).getTime().getYear() + 1900, toCalendar(firstTimetableDate()).getTime().getMonth(), toCalendar(firstTimetableDate()).get(Calendar.DATE));
        // Loads the earliest day's entries at start-up. timetableList finds and configures the
        // RecyclerView itself, so it can run before the list setup below.
        timetableList(showTimetableDate(toCalendar(firstTimetableDate()).getTime().getYear() + 1900, toCalendar(firstTimetableDate()).getTime().getMonth(), toCalendar(firstTimetableDate()).get(Calendar.DATE)));


//timeline list view
        mResultsRecyclerView = (RecyclerView) findViewById(R.id.timetable_list_recyclerview);
        // Runs after timetableList has already filled myResults, and wraps that same list in
        // another new adapter.
        mResultsRecyclerView.setHasFixedSize(false);
        mResultsLayoutManager = new LinearLayoutManager(this);
        mResultsRecyclerView.setLayoutManager(mResultsLayoutManager);
        mResultsAdapter = new TimetableRecyclerViewAdapter(getApplicationContext(), myResults, 0);
        mResultsAdapter.notifyDataSetChanged();
        mResultsRecyclerView.setAdapter(mResultsAdapter);


        //Handling selected timeline date events
        timeline.setOnDateSelectedListener(new DatePickerTimeline.OnDateSelectedListener() {

            @Override
            public void onDateSelected(int year, int month, int day, int index) {
                System.out.println("Selected index is : " + year + " " + month + " " + day);

                // Stores the long display form of the pick (weekday, day, month, year), which
                // getSelectedTimetableDate returns.
                setSelectedTimetableDate(showDisplayDate(year, month, day));

                if (showTimetableDate(year, month, day) == null) {
                    ToastOX.error(TimeTableActivity2.this, "No record");
                } else {
                    // The month arrives zero-based and goes straight into GregorianCalendar inside
                    // showTimetableDate, giving the same yyyy-MM-dd form used at start-up.
                    timetableList(showTimetableDate(year, month, day));
                }
            }
        });

    }


    /**
     * Fills the list with entries whose startDateString contains the given text. They are ordered
     * by startDate, earliest first. The match is a substring match, so stored values with extra
     * text around yyyy-MM-dd still match.
     */
    public void timetableList(String timetable_date) {
        // Clears earlier results so that only the newly picked day is shown.
        myResults.clear();
        // Matches any startDateString containing the text, sorted by startDate so entries appear
        // in time order within the day.
        final RealmResults<Timetable> results = realm.where(Timetable.class)
                .beginGroup()
                .contains("startDateString", timetable_date, Case.INSENSITIVE)
                .endGroup()
                .findAll()
                .sort("startDate", Sort.ASCENDING);

        //copy results into the list
        for (int j = 0; j < results.size(); j++) {
            // Copies every field except the start and end time strings into a new Timetable that
            // is not tied to Realm.
            Timetable entry = new Timetable();
            entry.setType(results.get(j).getType());

            entry.setCoursename(results.get(j).getCoursename());
            entry.setCourse(results.get(j).getCourse());
            entry.setCode(results.get(j).getCode());
            entry.setTitle(results.get(j).getTitle());
            entry.setDescription(results.get(j).getDescription());
            entry.setWeekday(results.get(j).getWeekday());
            entry.setStartTime(results.get(j).getStartTime());
            entry.setStartDate(results.get(j).getStartDate());
            entry.setStartDateString(results.get(j).getStartDateString());
            entry.setEndTime(results.get(j).getEndTime());
            entry.setEndDate(results.get(j).getEndDate());
            entry.setEndDateString(results.get(j).getEndDateString());

            myResults.add(entry);

        }

        // A fresh layout manager and adapter on each call redraw the list from myResults.
        mResultsRecyclerView = (RecyclerView) findViewById(R.id.timetable_list_recyclerview);
        mResultsRecyclerView.setHasFixedSize(false);
        mResultsLayoutManager = new LinearLayoutManager(this);
        mResultsRecyclerView.setLayoutManager(mResultsLayoutManager);
        mResultsAdapter = new TimetableRecyclerViewAdapter(getApplicationContext(), myResults, 0);
        mResultsAdapter.notifyDataSetChanged();
        mResultsRecyclerView.setAdapter(mResultsAdapter);

        //show toast if there is no event
        if (results.size() == 0) {
            // Keyed to the query count, so an empty day shows an empty list plus this message.
            ToastOX.info(this, "No event on this date");
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == android.R.id.home) {
            // The Up arrow finishes this activity, returning to the screen beneath it.
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.finish();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    private void showToast(String mssg) {
        Toast toast = Toast.makeText(TimeTableActivity2.this, mssg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Each key is read from a preferences file of the same name, and a missing key yields null.
     */
    public String getValueOfKey(String key) {
        SharedPreferences sharedPreferences = this.getSharedPreferences(key, MODE_PRIVATE);
        return sharedPreferences.getString(key, null);
    }

    /**
     * Stores the value in a preferences file named after the key, matching getValueOfKey. apply()
     * writes to disk in the background.
     */
    private void saveKeys(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                key, MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns the earliest startDate, or the current time when the table is empty, so the timeline
     * then starts today.
     */
    public Date firstTimetableDate() {
        Date firstTimetableDate;
        final RealmResults<Timetable> entries = realm.where(Timetable.class).findAll().sort("startDate", Sort.ASCENDING);
        if (entries.size() == 0) {
            firstTimetableDate = new Date();
        } else {
            firstTimetableDate = entries.get(0).getStartDate();
        }
        return firstTimetableDate;
    }

    /**
     * Like firstTimetableDate, falls back to the current time when there are no entries, so the
     * timeline range shrinks to today.
     */
    public Date lastTimetableDate() {
        final RealmResults<Timetable> entries = realm.where(Timetable.class).findAll().sort("startDate", Sort.DESCENDING);
        if (entries.size() == 0) {
            return new Date();
        }
        return entries.get(0).getStartDate();
    }

    public void snackToast(String mssg_string) {
        // setDuration(5000) replaces LENGTH_LONG with five seconds; the Action button has no
        // listener.
        Snackbar.make(mainView, mssg_string, Snackbar.LENGTH_LONG).setDuration(5000).setAction("Action", null).show();
    }

    /**
     * Converts a Date to a Calendar in the default time zone and locale.
     */
    public static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * The month is zero-based: year y, month 0, day 5 formats as y-01-05, the text timetableList
     * searches for.
     */
    public String showTimetableDate(int selectedYear, int selectedMonth, int selectedDay) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new GregorianCalendar(selectedYear, selectedMonth, selectedDay).getTime());
    }

    /**
     * Full weekday, unpadded day, full month name and year, spelled in the default locale.
     */
    public String showDisplayDate(int selectedYear, int selectedMonth, int selectedDay) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE d MMMM, yyyy");
        return simpleDateFormat.format(new GregorianCalendar(selectedYear, selectedMonth, selectedDay).getTime());
    }

    /**
     * Returns just the weekday name for the zero-based month and day given.
     */
    public String showCalendarDay(int selectedYear, int selectedMonth, int selectedDay) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE");
        return simpleDateFormat.format(new GregorianCalendar(selectedYear, selectedMonth, selectedDay).getTime());
    }

    /**
     * Returns the GregorianCalendar for the given zero-based month directly.
     */
    public Calendar showCalendarDate(int selectedYear, int selectedMonth, int selectedDay) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE d MMMM, yyyy");
        return new GregorianCalendar(selectedYear, selectedMonth, selectedDay);
    }

    /**
     * Returns true without adding items, so no options menu entries appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * True whenever any active network is reported, whether or not it is fully connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * The file and the key share one name, and an unset flag reads as false.
     */
    public boolean getPublisher() {
        SharedPreferences sharedPrefs = getSharedPreferences("trend_post_publisher_flag", Context.MODE_PRIVATE);
        boolean isPublisher = sharedPrefs.getBoolean("trend_post_publisher_flag", false);

        return isPublisher;
    }

    /**
     * Truncates toward zero: 1 of 3 gives 33.33 and returns 33. A zero fullscore gives infinity or
     * NaN, which the cast turns into Integer.MAX_VALUE or 0.
     */
    public int progressValue(double count, double fullscore) {
        double percentage = count / fullscore * 100;
        return (int) percentage;
    }

    /**
     * Closes the Realm opened in onCreate, ending all queries on it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}

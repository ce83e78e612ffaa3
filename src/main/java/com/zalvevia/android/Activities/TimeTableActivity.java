/*
 * Shows a month calendar with the timetable entries stored in the local Realm database for the
 * chosen day listed below it. onCreate opens the default Realm, builds the list and the calendar,
 * and loads today's entries. After that, each tap on a day that is not in the past is turned into
 * a yyyy-MM-dd string by showTimetableDate and passed to timetableList. timetableList queries
 * Realm, copies the matches into myResults and rebuilds the list adapter. Past days are shaded
 * grey by a decorator, and tapping one shows a toast instead of running a query. All queries share
 * one Realm instance, which is closed in onDestroy.
 */
package com.zalvevia.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.stacktips.view.CalendarListener;
import com.stacktips.view.CustomCalendarView;
import com.stacktips.view.DayDecorator;
import com.stacktips.view.DayView;
import com.stacktips.view.utils.CalendarUtils;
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
import java.util.List;
import java.util.Locale;

import me.anwarshahriar.calligrapher.Calligrapher;

public class TimeTableActivity extends AppCompatActivity {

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
     * Opened in onCreate and closed in onDestroy, and every query in this class goes through it,
     * so no query may run before onCreate or after onDestroy.
     */
    private Realm realm;
    ExamResults eResultData;

    CustomCalendarView calendarView;

    RecyclerView mResultsRecyclerView;
    RecyclerView.Adapter mResultsAdapter;
    RecyclerView.LayoutManager mResultsLayoutManager;

    String selectedTimetableDate;

    /**
     * Backing list for the adapter. timetableList clears it and refills it with plain Timetable
     * copies rather than live Realm objects.
     */
    private ArrayList<Timetable> myResults;

    public static final String USER_TYPE = "publisher";

    final String channelName = "default";
    String resultYear;

    String resultTerm, className;

    private final ArrayList<String> mClasses = new ArrayList<String>();

    public TimeTableActivity() {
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

        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/roboto/Roboto-Regular.ttf", true);

        // Must be open before timetableList runs further down, because that method queries this
        // instance.
        realm = Realm.getDefaultInstance();
        myResults = new ArrayList<>();
        myResults.clear();
        mResultsRecyclerView = (RecyclerView) findViewById(R.id.timetable_list_recyclerview);
        mResultsRecyclerView.setHasFixedSize(false);
        mResultsLayoutManager = new LinearLayoutManager(this);
        mResultsRecyclerView.setLayoutManager(mResultsLayoutManager);
        // Starts out with an empty list; each call to timetableList later replaces this adapter
        // with a fresh one.
        mResultsAdapter = new TimetableRecyclerViewAdapter(getApplicationContext(), myResults, 0);
        mResultsAdapter.notifyDataSetChanged();
        mResultsRecyclerView.setAdapter(mResultsAdapter);

        calendarView = (CustomCalendarView) findViewById(R.id.calendar_view);

        //initialize calendar
        final Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
        // Weeks start on Monday, days from neighbouring months are hidden, and today is marked as
        // selected before the first draw.
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        calendarView.setShowOverflowDate(false);
        calendarView.markDayAsSelectedDay(new Date());
        calendarView.refreshCalendar(currentCalendar);
        // Loads today's entries at start-up by formatting the current date as yyyy-MM-dd, the same
        // form a calendar tap produces.
        timetableList(showTimetableDate(new Date()));


        //Handling custom calendar events
        calendarView.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date) {
                // Only today and future days load entries. CalendarUtils.isPastDay decides, and a
                // past day gets a muted toast instead of a query.
                if (!CalendarUtils.isPastDay(date)) {
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                    timetableList(showTimetableDate(date));
                } else {
                    ToastOX.muted(TimeTableActivity.this, "Selected date is passed!");
                }
            }

            @Override
            public void onMonthChanged(Date date) {
                SimpleDateFormat df = new SimpleDateFormat("MM-yyyy");
            }
        });

        // Gives the calendar the same Roboto asset that Calligrapher applies to the rest of the
        // screen, then redraws it so the typeface takes effect.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/roboto/Roboto-Regular.ttf");
        if (myTypeface != null) {
            calendarView.setCustomTypeface(myTypeface);
            calendarView.refreshCalendar(currentCalendar);
        }


        //handle different rendering based on date
        List<DayDecorator> decorators = new ArrayList<>();
        // Decorators are applied when the calendar draws, which is why refreshCalendar is called
        // again after setDecorators.
        decorators.add(new DisabledColorDecorator());
        calendarView.setDecorators(decorators);
        calendarView.refreshCalendar(currentCalendar);

    }


    /**
     * Fills the list with entries whose startDateString contains the given text. They are ordered
     * by startDate, earliest first. The match is a substring match, so a stored value with extra
     * text around yyyy-MM-dd still matches. Case-insensitivity has no effect on digits.
     */
    public void timetableList(String timetable_date) {
        // Clearing first keeps one day's entries from mixing with the entries of the day shown
        // before.
        myResults.clear();
        // Ascending startDate order means entries on the same day appear in the order of their
        // start times.
        final RealmResults<Timetable> results = realm.where(Timetable.class)
                .beginGroup()
                .contains("startDateString", timetable_date, Case.INSENSITIVE)
                .endGroup()
                .findAll()
                .sort("startDate", Sort.ASCENDING);

        //copy results into the list
        for (int j = 0; j < results.size(); j++) {
            // Each match is copied field by field into a new Timetable built with the constructor.
            // The list therefore holds objects that are not tied to this Realm instance.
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
            entry.setStartTimeString(results.get(j).getStartTimeString());
            entry.setEndTimeString(results.get(j).getEndTimeString());
            myResults.add(entry);

        }

        // A new layout manager and adapter are built on every call, so the list is redrawn from
        // myResults without relying on change notifications.
        mResultsRecyclerView = (RecyclerView) findViewById(R.id.timetable_list_recyclerview);
        mResultsRecyclerView.setHasFixedSize(false);
        mResultsLayoutManager = new LinearLayoutManager(this);
        mResultsRecyclerView.setLayoutManager(mResultsLayoutManager);
        mResultsAdapter = new TimetableRecyclerViewAdapter(getApplicationContext(), myResults, 0);
        mResultsAdapter.notifyDataSetChanged();
        mResultsRecyclerView.setAdapter(mResultsAdapter);

        //show toast if there is no event
        if (results.size() == 0) {
            // Keyed to the query count, so a day with no entries shows an empty list plus this
            // message.
            ToastOX.info(this, "No event on this date");
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        // The Up arrow finishes this activity, and the call still falls through to the superclass
        // below.
        if (id == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.finish();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * A long toast centred on the screen instead of at the default bottom position.
     */
    private void showToast(String mssg) {
        Toast toast = Toast.makeText(TimeTableActivity.this, mssg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Each key lives in its own preferences file named after the key, so getValueOfKey and
     * saveKeys must be given the same string. A key that was never saved reads as null.
     */
    public String getValueOfKey(String key) {
        SharedPreferences sharedPreferences = this.getSharedPreferences(key, MODE_PRIVATE);
        return sharedPreferences.getString(key, null);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after this sees the new value.
     */
    private void saveKeys(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                key, MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Paints every past day grey, the same days that onDateSelected refuses to load.
     */
    private class DisabledColorDecorator implements DayDecorator {
        @Override
        public void decorate(DayView dayView) {
            if (CalendarUtils.isPastDay(dayView.getDate())) {
                int color = Color.parseColor("#a9afb9");
                dayView.setBackgroundColor(color);
            }
        }
    }

    /**
     * Uses the same past-day test and the same grey as DisabledColorDecorator.
     */
    private class DisabledColorDecorator1 implements DayDecorator {
        @Override
        public void decorate(DayView dayView) {
            if (CalendarUtils.isPastDay(dayView.getDate())) {
                int color = Color.parseColor("#a9afb9");
                dayView.setBackgroundColor(color);
            }
        }
    }

    /**
     * Returns the earliest startDate of all entries, or the current time when the table is empty.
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
     * Returns the latest startDate, taken as the first entry after a descending sort.
     */
    public Date lastTimetableDate() {
        final RealmResults<Timetable> entries = realm.where(Timetable.class).findAll().sort("startDate", Sort.DESCENDING);
        return entries.get(0).getStartDate();
    }

    public void snackToast(String mssg_string) {
        // setDuration(5000) overrides LENGTH_LONG with five seconds; the Action button is given no
        // listener.
        Snackbar.make(mainView, mssg_string, Snackbar.LENGTH_LONG).setDuration(5000).setAction("Action", null).show();
    }

    /**
     * Wraps a Date in a Calendar that uses the default time zone and locale.
     */
    public static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * The month is zero-based, as GregorianCalendar expects: year y, month 0, day 5 formats as
     * y-01-05. That is the form timetableList matches against startDateString.
     */
    public String showTimetableDate(int selectedYear, int selectedMonth, int selectedDay) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new GregorianCalendar(selectedYear, selectedMonth, selectedDay).getTime());
    }

    /**
     * Produces the same yyyy-MM-dd form as the overload above, for a Date that is already at hand.
     */
    public String showTimetableDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    /**
     * Long display form with the full weekday, the day without padding, the full month name and
     * the year, spelled in the default locale.
     */
    public String showDisplayDate(int selectedYear, int selectedMonth, int selectedDay) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE d MMMM, yyyy");
        return simpleDateFormat.format(new GregorianCalendar(selectedYear, selectedMonth, selectedDay).getTime());
    }

    /**
     * Returns only the weekday name of the given day, with the month zero-based.
     */
    public String showCalendarDay(int selectedYear, int selectedMonth, int selectedDay) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE");
        return simpleDateFormat.format(new GregorianCalendar(selectedYear, selectedMonth, selectedDay).getTime());
    }

    public Calendar showCalendarDate(int selectedYear, int selectedMonth, int selectedDay) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE d MMMM, yyyy");
        return new GregorianCalendar(selectedYear, selectedMonth, selectedDay);
    }

    /**
     * Returns true without inflating any items, so the toolbar shows no options menu entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Returns true whenever the system reports an active network, even if it is still connecting.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * The preferences file and the key share one name. A flag that was never stored reads as
     * false.
     */
    public boolean getPublisher() {
        SharedPreferences sharedPrefs = getSharedPreferences("trend_post_publisher_flag", Context.MODE_PRIVATE);
        boolean isPublisher = sharedPrefs.getBoolean("trend_post_publisher_flag", false);

        return isPublisher;
    }

    /**
     * The percentage is truncated toward zero: 7 of 9 gives 77.77 and returns 77. If fullscore is
     * zero the division gives infinity or NaN, and the int cast turns these into Integer.MAX_VALUE
     * or 0.
     */
    public int progressValue(double count, double fullscore){
        double percentage = count/fullscore*100;
        return (int) percentage;
    }

    /**
     * Closes the Realm opened in onCreate; after this, no query on it may run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}

/*
 * Lets a student pick a class and a term in a modal dialog, then posts those choices with stored
 * account details to a results endpoint. It shows the returned subject rows in a list and the
 * summary figures in text views and a progress bar. Classes come from the local Realm database,
 * and each class name maps to a year id that is sent as "yr"; the term is sent as its 1-based
 * spinner position. Returned rows are written to Realm inside one transaction that replaces
 * earlier ExamResults, and are also collected in myResults, which backs the list adapter. Account
 * details and summary values live in one SharedPreferences file per key. The Realm instance is
 * opened in onCreate and closed in onDestroy, so every query method must run between those two
 * calls.
 */
package com.zalvevia.android.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.onurciner.toastox.ToastOX;
import com.onurciner.toastox.ToastOXDialog;
import com.zalvevia.android.Adapters.ResultsRecyclerViewAdapter;
import com.zalvevia.android.MainActivity;
import com.zalvevia.android.Models.AllClasses;
import com.zalvevia.android.Models.ExamResults;
import com.zalvevia.android.Models.MessageModel;
import com.zalvevia.android.R;
import com.white.progressview.HorizontalProgressView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckResultsActivity extends AppCompatActivity {
    MaterialSpinner selectClassSpinner;
    MaterialSpinner selectTermSpinner;
    FloatingActionButton checkResultFab;
    /**
     * Current selection: the year id of the chosen class, the term number as text ("1" to "3") and
     * the class name. The spinner listeners set these, and the request and the summary text read
     * them.
     */
    String resultYear;
    String resultTerm;
    String className;
    CoordinatorLayout mainView;
    RecyclerView mResultsRecyclerView;
    RecyclerView.Adapter mResultsAdapter;
    RecyclerView.LayoutManager mResultsLayoutManager;

    TextView classnameText;
    TextView termText;
    TextView totalInClassText;
    TextView markObtainedText;
    TextView classPositionText;

    Button checkResultDlgButton;
    private Realm realm;
    /**
     * Rows shown in the results list; it is only ever appended to, and recreate() starts over with
     * a new, empty list.
     */
    private ArrayList<ExamResults> myResults;
    ExamResults eResultData;
    final String channelName = "default";
    public static final String USER_TYPE="publisher";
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

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Builds the screen, then at once opens a selection dialog whose button sends the request. All
     * further work happens in the callbacks wired up here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_results_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Check Results");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mainView = (CoordinatorLayout) findViewById(R.id.notification_main_content);
        checkResultFab = (FloatingActionButton) findViewById(R.id.check_results_fab);
        classnameText = (TextView) findViewById(R.id.r_classname);
        termText = (TextView) findViewById(R.id.r_term);
        totalInClassText = (TextView) findViewById(R.id.r_class_average);
        markObtainedText = (TextView) findViewById(R.id.r_marks_obtained);
        classPositionText = (TextView) findViewById(R.id.r_class_position);

        //change the fonts
        Calligrapher mCalligrapher = new Calligrapher(this);
        mCalligrapher.setFont(this, "fonts/roboto/Roboto-Regular.ttf", true);
        //create a new realm instance
        realm = Realm.getDefaultInstance();
        //new results array
        myResults=new ArrayList<ExamResults>();
        myResults.clear();
        //set initial values
        setResultYear("1");
        setResultTerm("1");

        // The dialog cannot be dismissed by touching outside it, and its only button finishes the
        // activity, so the user either requests results or leaves the screen.
        final MaterialDialog.Builder materialDialogBuilder = new MaterialDialog.Builder(this);
        materialDialogBuilder.canceledOnTouchOutside(false);
        materialDialogBuilder.customView(R.layout.custom_view, true);
        materialDialogBuilder.positiveText("Cancel").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                CheckResultsActivity.this.finish();
            }
        });
        final MaterialDialog materialDialog = materialDialogBuilder.build();
        // The spinners and button are looked up only after build(), because the custom view exists
        // only then.
        selectClassSpinner = (MaterialSpinner) materialDialog.findViewById(R.id.select_class_spinner);
        selectTermSpinner = (MaterialSpinner) materialDialog.findViewById(R.id.select_term_spinner);
        checkResultDlgButton = (Button) materialDialog.getCustomView().findViewById(R.id.check_results_button);
        //show dialog
        materialDialog.show();
        //classes list
        mClasses.clear();
        initAllClassesValues();
        // With no stored classes the spinner shows a placeholder, resultYear stays "1" and
        // className stays null.
        if (mClasses.size()==0)
            selectClassSpinner.setItems("Not available");
        else {
            selectClassSpinner.setItems(mClasses);
            // The first class is shown selected, so its year and name apply until another is picked.
            setResultYear(classYearId(mClasses.get(0)));
            setClassName(mClasses.get(0));
        }
        selectClassSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // The item text is the class name, which is looked up in Realm to get the year id
                // sent as "yr".
                setResultYear(classYearId(item));
                setClassName(item);
            }
        });
        selectTermSpinner.setItems("First Term", "Second Term", "Third Term");
        selectTermSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // position is 0-based, so "First Term" sends "1" and "Third Term" sends "3".
                setResultTerm(String.valueOf(position+1));
            }
        });
        //execute btn
        checkResultDlgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only checks that some network is active; the request itself can still fail and
                // reach onError.
                if (isNetworkConnected()) {
                    final ProgressDialog spinnerDlg = new ProgressDialog(CheckResultsActivity.this, R.style.AppTheme_Dark_Dialog);
                    spinnerDlg.setIndeterminate(true);
                    spinnerDlg.setCanceledOnTouchOutside(false);
                    spinnerDlg.setMessage("getting results...");
                    spinnerDlg.show();
                    String URL = "https://portal.example/api/jhs/v1/school_api/student_portal_mobile/";
                    // Form parameters for the request; the account values come from getValueOfKey,
                    // one preferences file per key, and the yr and term values come from the
                    // current selection.
                    AndroidNetworking.post(URL)
                            .addBodyParameter("Content-Type", "application/json")
                            .addBodyParameter("RESPONSETYPE", "JSON")
                            .addBodyParameter("tag", "get_student_results")
                            .addBodyParameter("school_domain", getValueOfKey("school_domain"))
                            .addBodyParameter("username", getValueOfKey("index_number"))
                            .addBodyParameter("password", getValueOfKey("password"))
                            .addBodyParameter("account_type", getValueOfKey("account_type"))
                            .addBodyParameter("acadyear", getValueOfKey("current_academic_year"))
                            .addBodyParameter("yr", getResultYear())
                            .addBodyParameter("term", getResultTerm())
                            .setPriority(Priority.HIGH)
                            .build()

                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // The progress dialog is dismissed before parsing, so it
                                    // closes even when parsing fails.
                                    spinnerDlg.dismiss();
                                    // A transaction is begun only if none is open. The commit
                                    // after the catch runs whether or not parsing succeeded, so
                                    // rows created before a failure are kept.
                                    if (!realm.isInTransaction())
                                        realm.beginTransaction();
                                    if (response != null) {
                                        try {
                                            // getJSONArray throws JSONException when
                                            // "result_details" is absent, which lands in the catch
                                            // below and shows "Results not found".
                                            JSONArray resultDetails = new JSONArray(response.getJSONArray("result_details").toString());
                                            System.out.println("Return JSON String Values for classes : " + resultDetails);
                                            if (resultDetails != null) {
                                                // Once a result array arrives, the selection dialog
                                                // is closed; the FAB is then the way to choose
                                                // again.
                                                materialDialog.dismiss();//don't need the material dialog anymore
                                                // if data returns
                                                if (resultDetails.length() > 0) {
                                                    //remove previous data
                                                    RealmResults<ExamResults> results = realm.where(ExamResults.class).findAll();
                                                    // Old rows are deleted only when the new response
                                                    // has at least one row, so an empty array leaves the
                                                    // previously stored results in Realm.
                                                    if (results.size() > 0)
                                                        results.deleteAllFromRealm();
                                                }
                                                for (int i = 0; i < resultDetails.length(); i++) {

                                                    // Each row becomes a managed Realm object created
                                                    // inside the open transaction. Every field is read
                                                    // with getString, so one missing key throws and
                                                    // stops the loop at that row.
                                                    ExamResults eResultData=realm.createObject(ExamResults.class);
                                                    eResultData.setTerm(resultDetails.getJSONObject(i).getString("term"));
                                                    eResultData.setYear(resultDetails.getJSONObject(i).getString("yr"));
                                                    eResultData.setAcademicYear(resultDetails.getJSONObject(i).getString("acadyear"));
                                                    eResultData.setSubject(resultDetails.getJSONObject(i).getString("subject"));
                                                    eResultData.setCode(resultDetails.getJSONObject(i).getString("code"));
                                                    eResultData.setSubjectName(resultDetails.getJSONObject(i).getString("subjectname"));
                                                    eResultData.setThirtyPercent(resultDetails.getJSONObject(i).getString("thirty_percent"));
                                                    eResultData.setSeventyPercent(resultDetails.getJSONObject(i).getString("seventy_percent"));
                                                    eResultData.setMarks(resultDetails.getJSONObject(i).getString("marks"));
                                                    eResultData.setGrade(resultDetails.getJSONObject(i).getString("grade"));
                                                    eResultData.setRemarks(resultDetails.getJSONObject(i).getString("remark"));
                                                    eResultData.setPosition(resultDetails.getJSONObject(i).getString("position"));
                                                    eResultData.setFail(resultDetails.getJSONObject(i).getString("fail"));
                                                    myResults.add(eResultData);
                                                }
                                                // Rebinds the list to myResults now that it holds
                                                // the new rows; the adapter receives the same list
                                                // object.
                                                mResultsRecyclerView = (RecyclerView) findViewById(R.id.results_info_recyclerview);
                                                mResultsRecyclerView.setHasFixedSize(false);
                                                mResultsLayoutManager = new LinearLayoutManager(CheckResultsActivity.this);
                                                mResultsRecyclerView.setLayoutManager(mResultsLayoutManager);
                                                mResultsAdapter = new ResultsRecyclerViewAdapter(getApplicationContext(), myResults, 0);
                                                mResultsAdapter.notifyDataSetChanged();
                                                mResultsRecyclerView.setAdapter(mResultsAdapter);

                                            }
                                            //second object
                                            JSONObject mySummaryObject = new JSONObject(response.getJSONObject("summary_result").toString());
                                            if (mySummaryObject != null) {
                                                // Each summary value is stored in its own
                                                // preferences file named after the key, the same
                                                // layout getValueOfKey reads.
                                                saveKeys(CheckResultsActivity.this, "total_class_student", mySummaryObject.getString("total_students_in_class"));
                                                saveKeys(CheckResultsActivity.this, "total_marks_obtained", mySummaryObject.getString("total_marks_obtained"));
                                                saveKeys(CheckResultsActivity.this, "overall_marks", mySummaryObject.getString("overall_marks"));
                                                saveKeys(CheckResultsActivity.this, "class_average", mySummaryObject.getString("class_average"));
                                                saveKeys(CheckResultsActivity.this, "class_position", mySummaryObject.getString("class_position"));
                                                //update the results summary
                                                classnameText.setText(getClassName());
                                                // For example, term "2" shows as "Term 2".
                                                termText.setText("Term " + getResultTerm());
                                                totalInClassText.setText(mySummaryObject.getString("total_students_in_class"));
                                                // For example, 450 obtained of 600 overall shows as
                                                // "450 out of 600".
                                                markObtainedText.setText(mySummaryObject.getString("total_marks_obtained") + " out of " + mySummaryObject.getString("overall_marks"));
                                                classPositionText.setText(mySummaryObject.getString("class_position"));

                                            }
                                            HorizontalProgressView progressView = (HorizontalProgressView) findViewById(R.id.progress100);
                                            // Both strings must parse as numbers or a
                                            // NumberFormatException goes to the catch. For
                                            // example, "450" and "600" give a progress of 75.
                                            progressView.setProgress(progressValue(Double.parseDouble(mySummaryObject.getString("total_marks_obtained")), Double.parseDouble(mySummaryObject.getString("overall_marks"))));

                                        } catch (JSONException | NumberFormatException e) {
                                            // Parse failures are only printed and shown as an
                                            // error toast; the open transaction is still committed
                                            // below.
                                            System.out.println("Return JSON Exceptions : " + e);
                                            ToastOX.error(CheckResultsActivity.this, "Results not found");
                                        }

                                    }
                                    realm.commitTransaction();

                                }

                                @Override
                                public void onError(ANError error) {
                                    // On a network or server error the selection dialog stays
                                    // open, so the user can press the button again.
                                    spinnerDlg.dismiss();
                                    ToastOX.error(CheckResultsActivity.this, "An error occured");
                                    System.out.println("Return JSON Errors : " + error.getErrorDetail());
                                    System.out.println("Return JSON Errors code : " + error.getErrorCode());
                                    System.out.println("Return JSON Errors body : " + error.getErrorBody());
                                }

                            });

                } else
                    ToastOX.warning(CheckResultsActivity.this, "requires internet connection");

                // This runs right after the request is queued and before its callback fires, so
                // the list first binds to myResults as it stands; onResponse binds it again once
                // rows arrive.
                mResultsRecyclerView = (RecyclerView) findViewById(R.id.results_info_recyclerview);
                mResultsRecyclerView.setHasFixedSize(false);
                mResultsLayoutManager = new LinearLayoutManager(CheckResultsActivity.this);
                mResultsRecyclerView.setLayoutManager(mResultsLayoutManager);
                mResultsAdapter = new ResultsRecyclerViewAdapter(getApplicationContext(), myResults, 0);
                mResultsAdapter.notifyDataSetChanged();
                mResultsRecyclerView.setAdapter(mResultsAdapter);
            }
        });
        checkResultFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Yes recreates the activity, which runs onCreate again, resets the selection and
                // reopens the selection dialog; No only logs the click.
                new ToastOXDialog.Build(CheckResultsActivity.this)
                        .setTitle("Check another examination results?")
                        .setPositiveText("Yes")
                        .setPositiveBackgroundColorResource(R.color.green_500)
                        .setPositiveTextColorResource(R.color.white)
                        .onPositive(new ToastOXDialog.ButtonCallback() {
                            @Override
                            public void onClick(@NonNull ToastOXDialog dialog) {
                                CheckResultsActivity.this.recreate();
                            }
                        })
                        .setNegativeText("No")
                        .setNegativeBackgroundColorResource(R.color.red_A200)
                        .setNegativeTextColorResource(R.color.white)
                        .onNegative(new ToastOXDialog.ButtonCallback() {
                            @Override
                            public void onClick(@NonNull ToastOXDialog dialog) {
                                Log.w("Click", "No");
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm instance opened in onCreate; queries after this point would use a
        // closed instance.
        realm.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so the toolbar shows only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            // The up arrow finishes this activity; the call to super still runs afterwards and
            // supplies the return value.
            case android.R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    private void showToast(String s) {
        // display the text centered in the activity window for LONG duration
        Toast toast = Toast.makeText(this, s, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    //get information of a key saved in saved preference, and simply check if it exists or not
    public String getValueOfKey(String key) {
        // The key serves as both the preferences file name and the entry name, matching saveKeys;
        // the result is null when nothing was stored.
        return getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * key is used as both the preferences file name and the key inside it.
     */
    private void saveKeys(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }
//Load all classes from database
    private final ArrayList<String> mClasses=new ArrayList<String>();
    public void initAllClassesValues()
    {
        mClasses.clear();
        // Sorting by className makes the spinner list classes alphabetically, so index 0, the
        // default selection, is the first name in that order.
        RealmResults<AllClasses> allClasses=realm.where(AllClasses.class).findAll().sort("className");
        for (int i = 0; i <allClasses.size(); i++){
            mClasses.add(allClasses.get(i).getClassName());
        }
    }
    //get the year from AllClasses Object where classname is given in the parameter
    public String classYearId(String sClassName)
    {
        // Exact match on class name. The name must exist in AllClasses, since the first match
        // supplies the year id and get(0) fails on an empty result.
        RealmResults<AllClasses> matchingClasses= realm.where(AllClasses.class).equalTo("className", sClassName).findAll();

        return matchingClasses.get(0).getYearId();
    }

    //flag to trigger the snack alert not the toast
    public void snackToast(String message)
    {
        // setDuration(5000) overrides LENGTH_LONG, so the bar stays for five seconds; the "Action"
        // button has no listener attached.
        Snackbar.make(mainView, message, Snackbar.LENGTH_LONG)
                .setDuration(5000)
                .setAction("Action", null).show();
    }
    /**
     * Copies every stored MessageModel into a plain list from the given Realm instance and returns
     * it sorted newest first.
     */
    public ArrayList<MessageModel> msgList(Realm realm) {

        ArrayList<MessageModel> msgList = new ArrayList<MessageModel>();
        RealmResults<MessageModel> msgResults = realm.where(MessageModel.class).findAll();

        for (int i = 0; i <msgResults.size(); i++) {
            msgList.add(msgResults.get(i));
        }
        Collections.sort(msgList, new Comparator<MessageModel>() {
            @Override
            public int compare(MessageModel o1, MessageModel o2) {
                // Comparing o2 to o1 reverses the natural order, so later webMessageDate values
                // come first; a null date on o2 would throw here.
                return o2.getWebMessageDate().compareTo(o1.getWebMessageDate());
            }
        });
        return msgList;
    }
    //check for internet connectivity
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A non-null active network means some connection exists, not that the server can be
        // reached.
        return cm.getActiveNetworkInfo() != null;
    }
    public boolean getPublisher() {
        //user permission state, if the user has authorization to post on trend..returns true : false
        // The flag sits in its own preferences file of the same name and reads as false until it
        // is set.
        return getSharedPreferences("trend_post_publisher_flag", Context.MODE_PRIVATE).getBoolean("trend_post_publisher_flag", false);
    }

    //calculate progress value
    public int progressValue(double obtained,double total){
        // Example: 450 of 600 gives 75.0, and the cast truncates toward zero, so 2 of 3 gives 66.
        // When total is 0 the division yields Infinity or NaN, and the cast turns these into
        // Integer.MAX_VALUE or 0.
        double value=(obtained/total)*100;
        return (int)value;
    }
}

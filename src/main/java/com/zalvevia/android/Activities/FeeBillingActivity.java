/*
 * Shows the student's bill: summary amounts read from preferences fill the text fields, and fee
 * items read from Realm fill a vertical list. Each preference value sits in its own preferences
 * file under the same key, the layout that both getValueOfKey and saveKeys use. onCreate opens
 * Realm before initAllFeesValues reads from it, then builds the adapter over the filled myResults
 * list, and onDestroy closes that Realm. The other helpers compute a percentage, look up a class
 * year id, read a publisher flag and list messages newest first.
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

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.zalvevia.android.Adapters.FeeBillsRecyclerViewAdapter;
import com.zalvevia.android.MainActivity;
import com.zalvevia.android.Models.AllClasses;
import com.zalvevia.android.Models.ExamResults;
import com.zalvevia.android.Models.Fees;
import com.zalvevia.android.Models.MessageModel;
import com.zalvevia.android.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import me.anwarshahriar.calligrapher.Calligrapher;

public class FeeBillingActivity extends AppCompatActivity {

    MaterialSpinner selectTermSpinner, selectClassSpinner;
    RecyclerView.Adapter mResultsAdapter;
    RecyclerView.LayoutManager mResultsLayoutManager;
    RecyclerView mResultsRecyclerView;
    Button checkResultDlgButton;
    final String channelName = "default";
    private final ArrayList<String> mClasses = new ArrayList<>();
    private Realm realm;
    public static final String USER_TYPE = "publisher";
    CoordinatorLayout mainView;
    ExamResults eResultData;
    /**
     * Holds plain copies of the stored fees, refilled by initAllFeesValues and displayed by the
     * adapter.
     */
    private ArrayList<Fees> myResults;
    String className;
    String resultYear;
    TextView termFeeAmountText, classnameText, termTotalFeeText, termOverallFeeCrText, termOverallFeeDrText, feeAmountText, feeStatusText, termFeeText, termText;
    String resultTerm;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_bill_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Student Bill Information");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mainView = (CoordinatorLayout) findViewById(R.id.notification_main_content);

        termFeeAmountText = (TextView) findViewById(R.id.f_fees_this_term);
        feeAmountText = (TextView) findViewById(R.id.f_fees_amount);
        termTotalFeeText = (TextView) findViewById(R.id.f_total_fees_this_term);
        termText = (TextView) findViewById(R.id.f_term);
        classnameText = (TextView) findViewById(R.id.f_classname);
        termOverallFeeCrText = (TextView) findViewById(R.id.f_overall_fees_this_term_cr);
        termOverallFeeDrText = (TextView) findViewById(R.id.f_overall_fees_this_term_dr);
        feeStatusText = (TextView) findViewById(R.id.f_fees_status);

        // Each amount gets a currency prefix. A key that was never saved returns null, which shows
        // as the text null after the prefix.
        termFeeAmountText.setText("Gh₵ "+getValueOfKey("term_fee_dr"));
        feeAmountText.setText("Gh₵ "+getValueOfKey("term_fee_amount"));
        termTotalFeeText.setText("Gh₵ "+getValueOfKey("term_total_fee_dr"));
        termText.setText("Term "+getValueOfKey("current_term"));
        classnameText.setText("Year: "+getValueOfKey("current_academic_year"));
        termOverallFeeCrText.setText("Gh₵ "+getValueOfKey("term_overall_fee_cr"));
        termOverallFeeDrText.setText("Gh₵ "+getValueOfKey("term_overall_fee_dr"));
        // The status text is shown as stored, with no prefix.
        feeStatusText.setText(getValueOfKey("term_fee_status"));

        new Calligrapher(this).setFont(this, "fonts/roboto/Roboto-Regular.ttf", true);

        // Realm must be open before initAllFeesValues runs, because that method queries it.
        realm = Realm.getDefaultInstance();
        myResults = new ArrayList<>();
        myResults.clear();
        initAllFeesValues();
        mResultsRecyclerView = (RecyclerView) findViewById(R.id.fees_list_recyclerview);
        // Fixed size is off, so the list may resize as items change.
        mResultsRecyclerView.setHasFixedSize(false);
        mResultsLayoutManager = new LinearLayoutManager(FeeBillingActivity.this);
        mResultsRecyclerView.setLayoutManager(mResultsLayoutManager);
        mResultsAdapter = new FeeBillsRecyclerViewAdapter(getApplicationContext(), myResults, 0);
        mResultsAdapter.notifyDataSetChanged();
        mResultsRecyclerView.setAdapter(mResultsAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate.
        realm.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything gives an empty options menu, while the toolbar
        // Up arrow still reaches onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up ends this activity with finish(), returning to whatever is beneath it in the back
        // stack.
        if (item.getItemId() == android.R.id.home) {
            //code for up  button on toolbar
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    //method for retrieving specific value associated with key from locally saved Preferences
    public String getValueOfKey(String key) {
        // Reads from a preferences file named after the key and returns null if nothing was saved.
        SharedPreferences pref = getSharedPreferences(key, MODE_PRIVATE);
        String prefValue = pref.getString(key, null);
        return prefValue;
    }

    //method that saves a key value pair to locally saved Preferences
    private void saveKeys(Context context, String key, String value) {
        // Writes into a preferences file named after the key, the same layout getValueOfKey reads.
        // apply updates memory at once and writes to disk in the background.
        SharedPreferences settings = context.getSharedPreferences(key, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    //Realm method that retrieves all saved fees from Realm database
    public void initAllFeesValues()  {
        // Clearing first keeps repeated calls from duplicating items. Only name and amount are
        // copied into new Fees objects.
        myResults.clear();
        // READ
        final RealmResults<Fees> allResults = realm.where(Fees.class).findAll();
         for (int k = 0; k < allResults.size(); k++) {
            Fees newItem = new Fees();
            newItem.setItemName(allResults.get(k).getItemName());
            newItem.setItemAmount(allResults.get(k).getItemAmount());
            myResults.add(newItem);
        }
    }

    public String classYearId(String classname) {
        // Returns the year id of the first class with exactly this name. When no class matches,
        // get(0) fails on the empty result.
        final RealmResults<AllClasses> allResults = realm.where(AllClasses.class).equalTo("className", classname).findAll();
        return allResults.get(0).getYearId();
    }

    public boolean getPublisher () {
        // Reads a flag stored under the same name for both file and key, giving false when it was
        // never saved.
        SharedPreferences pref = getSharedPreferences("trend_post_publisher_flag", MODE_PRIVATE);
        boolean prefValue = pref.getBoolean("trend_post_publisher_flag", false);
        return prefValue;
    }

    public void snackToast(String message) {
        // setDuration(5000) replaces LENGTH_LONG with a fixed 5000 ms display. The null listener
        // means no action button is shown.
        Snackbar.make(mainView, message, Snackbar.LENGTH_LONG)
                .setDuration(5000)
                .setAction("Action", null).show();
    }

    public int progressValue(double cashdue, double cashOffered) {
        // Returns the share of cashOffered that cashdue makes up, as a percentage cut toward zero:
        // 150 of 200 gives 75, and 199.9 of 200 gives 99. A cashOffered of 0 gives
        // Integer.MAX_VALUE for a positive cashdue and 0 when both are 0, by Java's cast of
        // infinity and NaN.
        return (int) (cashdue / cashOffered * 100.0);
    }

    //Realm method that retrieves all saved messages from Realm database
    public ArrayList<MessageModel> msgList(Realm realm) {
        ArrayList<MessageModel> realmClassMsg = new ArrayList<>();
        // READ
        final RealmResults<MessageModel> allResults = realm.where(MessageModel.class).findAll();
        for (int k = 0; k < allResults.size(); k++) {
            realmClassMsg.add(allResults.get(k));
        }
        Collections.sort(realmClassMsg, new Comparator<MessageModel>() {
            @Override
            public int compare(MessageModel o1, MessageModel o2) {
                // Comparing o2 with o1 reverses the natural order, giving descending dates.
                return o2.getWebMessageDate().compareTo(o1.getWebMessageDate());
            }
        });
        return realmClassMsg;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True when any network is active, without testing whether it can reach a server.
        return cm.getActiveNetworkInfo() != null;
    }

}

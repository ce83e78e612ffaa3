/*
 * Registers a student account with the Backendless user service and then logs the same account in.
 * onCreate binds the form fields and a campus spinner whose choice is kept in the "account_type"
 * preference. The sign-up button runs validate, waits 500 ms, builds a BackendlessUser from the
 * trimmed fields and calls register. On success, signInMethod logs in with the email and student
 * ID, stores the user id, admin flag and campus in preferences, and replaces the task with
 * MainActivity. The small helpers each read or write one preference file named after its key.
 */
package com.zalvevia.android.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.onurciner.toastox.ToastOX;
import com.zalvevia.android.MainActivity;
import com.zalvevia.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import me.anwarshahriar.calligrapher.Calligrapher;

public class SignupActivity extends AppCompatActivity {
    /**
     * Passed to login as its stay-logged-in argument, and it is always true.
     */
    private final Boolean stayLoggedIn = true;
    Realm realm;
    CoordinatorLayout rootLayout;
    MaterialSpinner studentCampusSpinner;
    private Button signinBtn;
    private EditText studentFirstnameText;
    private EditText studentLastnameText;
    private EditText studentEmailText;
    private EditText studentCampusText;
    private EditText studentIdText;
    private EditText studentPhoneText;
    private Button signUpBtn;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private TextView schoolNameText;
    private TextView schoolAddressText;
    private TextView schoolMottoText;
    /**
     * Name of the intent extra that onCreate reads as a boolean.
     */
    public static final String PAGE_TYPE = "page";
    CircleImageView schoolImage;
    String statusCode;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup_layout);

        // set RootLayout
        rootLayout = (CoordinatorLayout) findViewById(R.id.welcome_main_content);
        signinBtn = (Button) findViewById(R.id.signin_button);
        studentFirstnameText = (EditText) findViewById(R.id.student_firstname);
        studentLastnameText = (EditText) findViewById(R.id.student_lastname);
        studentEmailText = (EditText) findViewById(R.id.student_email);
        studentIdText = (EditText) findViewById(R.id.student_id);
        studentPhoneText = (EditText) findViewById(R.id.student_phone);
        signUpBtn = (Button) findViewById(R.id.signup_button);

        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/roboto/Roboto-Regular.ttf", true);

        // Read from the launching intent; it is false when the extra is absent.
        boolean isPageType = getIntent().getBooleanExtra(PAGE_TYPE, false);

        realm = Realm.getDefaultInstance();
        // Seeds the campus preference with the spinner's first item on every creation. The stored
        // value then matches what the spinner shows, and getValueOfKey("account_type") has a value
        // before the user picks anything.
        saveKeys(this, "account_type", "Tamale Campus");
        studentCampusSpinner = (MaterialSpinner) findViewById(R.id.student_campus_spinner);
        studentCampusSpinner.setItems("Tamale Campus", "Navrongo Campus", "Wa Campus","Nyankpala Campus");
        // Each selection overwrites the same preference with the full label, such as "Wa Campus".
        // The label is only shortened later, when the user is built.
        studentCampusSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override public void onItemSelected(MaterialSpinner view, int position, long id, String value) {
                saveKeys(SignupActivity.this, "account_type", value);
            }
        });

        signinBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent signinIntent = new Intent(SignupActivity.this, SigninActivity.class);
                // CLEAR_TASK together with NEW_TASK removes this screen and everything below it,
                // so pressing Back on the sign-in screen does not return here.
                signinIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                signinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(signinIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();

            }
        });


        signUpBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // validate marks each bad field with an error and returns false, and nothing is
                // sent in that case.
                if(!validate()){
                    return;
                }

                String firstname = String.valueOf(studentFirstnameText.getText());
                String lastname = String.valueOf(studentLastnameText.getText());
                String email = String.valueOf(studentEmailText.getText());
                String userId = String.valueOf(studentIdText.getText());


                if(isEmpty(firstname) || isEmpty(email) || isEmpty(userId)){
                    ToastOX.error(getApplicationContext(), "Student must complete form", Toast.LENGTH_LONG);

                } else {


                    // The Handler is created on the UI thread by this click, so the runnable also
                    // runs there after 500 ms and can show dialogs. It rereads the fields when it
                    // runs, so edits made during the delay are what get sent.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {

                                    // Without an active network no request is made and only a
                                    // snackbar is shown.
                                    if(isNetworkConnected()){

                                        BackendlessUser user = new BackendlessUser();
                                        user.setEmail(studentEmailText.getText().toString().trim());
                                        user.setProperty("firstname", studentFirstnameText.getText().toString().trim());
                                        user.setProperty("lastname", studentLastnameText.getText().toString().trim());
                                        user.setProperty("phone", studentPhoneText.getText().toString().trim());
                                        user.setProperty("name", String.valueOf(studentFirstnameText.getText().toString().trim() + " " +studentLastnameText.getText().toString().trim()));
                                        // Only the first word of the stored campus label is sent,
                                        // so "Navrongo Campus" becomes "Navrongo". onCreate seeded
                                        // this preference, so the lookup has a value.
                                        user.setProperty("campus", getValueOfKey("account_type").split(" ")[0]);
                                        user.setProperty("studentId", studentIdText.getText().toString().trim());
                                        // the student ID doubles as the account password
                                        user.setPassword(studentIdText.getText().toString().trim());
                                        // The dialog is final so both callbacks can reach it, and
                                        // each path dismisses it before doing anything else.
                                        final ProgressDialog progressDialog = new ProgressDialog(SignupActivity.this,
                                                R.style.AppTheme_Dark_Dialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setMessage("Signing up...");
                                        progressDialog.show();

                                        // The call is asynchronous: this runnable returns at once
                                        // and the result arrives in one of the two callbacks
                                        // below.
                                        Backendless.UserService.register(user, new AsyncCallback<BackendlessUser>()
                                        {
                                            public void handleResponse( BackendlessUser student )
                                            {
                                                progressDialog.dismiss();
                                                // Logs in with the same email and student ID that
                                                // were just registered, so a successful sign-up
                                                // leads straight on to the main screen.
                                                signInMethod(studentEmailText.getText().toString().trim(),
                                                        studentIdText.getText().toString().trim());
                                            }

                                            public void handleFault( BackendlessFault fault ){
                                                progressDialog.dismiss();
                                                // The fault's message is shown unchanged in an error
                                                // dialog, and the form keeps its contents so the
                                                // user can try again.
                                                showErrorSweetAlert(fault.getMessage());
                                            }

                                        });



                                    } else {
                                        snackToast("Network not Available");
                                    }



                                }
                            }, 500);






                }



            }
        });


    }

    /**
     * Anchored on the coordinator root view found in onCreate, so it must only be called after
     * onCreate has run.
     */
    public void snackToast(String msg){
        Snackbar.make(rootLayout, msg, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    /**
     * On success, saves the session values other screens read from preferences, then replaces the
     * task with MainActivity. On failure it only shows an error dialog and this screen stays open.
     */
    public void signInMethod(String email, String userId){

        Backendless.UserService.login( email, userId, new AsyncCallback<BackendlessUser>()
        {
            public void handleResponse( BackendlessUser loggedInUser )
            {
                setCurrentUserId(loggedInUser.getUserId());
                // Only a Boolean TRUE property gives true; a missing, null or non-Boolean "admin"
                // value stores false.
                setSystemAdmin(Boolean.TRUE.equals(loggedInUser.getProperty("admin")));
                // The cast expects "campus" to be a String or null. Passing null to putString
                // removes the stored entry.
                saveKeys(SignupActivity.this, "campus", (String) loggedInUser.getProperty("campus"));


                Intent mainIntent = new Intent(SignupActivity.this, MainActivity.class);
                // Uses the same flag pair as the sign-in button, so MainActivity becomes the only
                // activity in a new task.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);



            }

            public void handleFault( BackendlessFault fault )
            {

                // login failed, to get the error code call fault.getCode()

                showErrorSweetAlert(fault.getMessage());
            }
        }, stayLoggedIn);
    }


    // to show toast err
    public void showToastOXError(String string){
        ToastOX.error(getApplicationContext(), string, Toast.LENGTH_LONG);
    }

    public void showToastOXInfo(String string){
        ToastOX.info(getApplicationContext(), string, Toast.LENGTH_LONG);
    }

    private void showToast(String string){
        Toast toast = Toast.makeText(this, string, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Each key has its own preference file named after the key. Returns null when nothing has been
     * saved under that key.
     */
    public String getValueOfKey(String key) {
        SharedPreferences prefs = getSharedPreferences(key, MODE_PRIVATE);
        String restoredText = prefs.getString(key, null);
        return restoredText;

    }

    /**
     * Always formats in GMT, whatever the device time zone; for example, the epoch instant gives
     * "1970-01-01 00:00:00". A new formatter is made per call, so no SimpleDateFormat instance is
     * shared between calls.
     */
    public String formattedDeliveryDateTime(Date newDate){
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(newDate);
    }

    /**
     * commit writes synchronously and returns whether the write succeeded. saveKeys uses apply
     * instead and returns nothing.
     */
    private boolean setAgentZone(String zone) {
        SharedPreferences sp = getSharedPreferences("agent_zone", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString("agent_zone", zone);
        return spEditor.commit();
    }

    /**
     * getSystemAdmin reads this value back from the same file and key.
     */
    private boolean setSystemAdmin(boolean admin) {
        SharedPreferences sp = getSharedPreferences("rx_task_admin", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putBoolean("rx_task_admin", admin);
        return spEditor.commit();
    }

    /**
     * apply updates the in-memory values at once and writes to disk later, so a getValueOfKey call
     * right after this sees the new value.
     */
    private void saveKeys(Context context, String key, String value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(key, MODE_PRIVATE).edit();
        sp.putString(key, value);
        sp.apply();
    }

    /**
     * Returns true when no flag has been stored; a successful login stores an explicit value
     * through setSystemAdmin.
     */
    public boolean getSystemAdmin() {
        SharedPreferences prefs = getSharedPreferences("rx_task_admin", MODE_PRIVATE);
        return prefs.getBoolean("rx_task_admin", true);
    }

    /**
     * True for null or zero-length text. Text made only of spaces counts as not empty.
     */
    private boolean isEmpty(String value){
        if(value == null || value.isEmpty())
            return true;
        return false;
    }

    private boolean setUserDeviceId(String deviceId) {
        SharedPreferences sp = getSharedPreferences("user_device_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString("user_device_id", deviceId);
        return spEditor.commit();
    }

    private void setCurrentUserId(String userId) {
        SharedPreferences.Editor sp = getSharedPreferences("current_user_id", MODE_PRIVATE).edit();
        sp.putString("current_user_id", userId);
        sp.apply();

    }

    public String getUserDeviceId() {
        SharedPreferences prefs = getSharedPreferences("user_device_id", MODE_PRIVATE);
        String restoredText = prefs.getString("user_device_id", null);
        return restoredText;
    }


    /**
     * Stores the raw IEEE 754 bits as a long so the double comes back exactly; for example, 0.1 is
     * read back as the identical 0.1.
     */
    private void saveKeysAsDouble(Context context, String key, double value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(key, MODE_PRIVATE).edit();

        sp.putLong(key, Double.doubleToLongBits(value));
        sp.apply();
    }

    /**
     * When nothing is stored, the default long 0 decodes to 0.0.
     */
    private double getValueOfKeyDouble(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(key, MODE_PRIVATE);
        return Double.longBitsToDouble(prefs.getLong(key, 0));

    }


    /**
     * True whenever the system reports an active network. No request is made to test whether the
     * backend can be reached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    private void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void onLoginFailed() {
        ToastOX.error(getApplicationContext(), "Login failed", Toast.LENGTH_LONG);
    }

    /**
     * Checks every field before returning, so all errors show at once, and a field that now passes
     * has its earlier error cleared. The last name is not checked here and may be empty.
     */
    public boolean validate() {
        boolean valid = true;

        String firstname = studentFirstnameText.getText().toString();
        String email = studentEmailText.getText().toString();
        String userId = studentIdText.getText().toString();
        String phone = studentPhoneText.getText().toString();




        if (firstname.isEmpty()) {
            studentFirstnameText.setError("please enter your firstname");
            valid = false;
        } else {
            studentFirstnameText.setError(null);
        }

        if (email.isEmpty()) {
            studentEmailText.setError("please enter your email");
            valid = false;
        } else {
            studentEmailText.setError(null);
        }

        if(phone.isEmpty()) {
            studentPhoneText.setError("please enter phone number");
            valid = false;
        } else {
            studentPhoneText.setError(null);
        }


        // The student ID must be 3 to 50 characters long: "AB" fails, while "ABC" and a
        // 50-character ID pass.
        if (userId.isEmpty() || userId.length() < 3 || userId.length() > 50) {
            studentIdText.setError("you must provide a valid student ID");
            valid = false;
        } else {
            studentIdText.setError(null);
        }


        int num = userId.indexOf('/');





        return valid;
    }

    public void showSuccessSweetAlert(String msg){
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        sweetAlertDialog.setContentText(msg);
        sweetAlertDialog.show();
    }

    public void showErrorSweetAlert(String msg){
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setContentText(msg);
        sweetAlertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Closes the Realm instance opened in onCreate; each getDefaultInstance call needs a
        // matching close.
        realm.close();
    }

}

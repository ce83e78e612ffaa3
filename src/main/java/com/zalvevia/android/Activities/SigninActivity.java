/*
 * Runs the sign-in screen: on creation it asks Backendless whether a stored session is still valid
 * and, if so, replaces the task with MainActivity, otherwise leaving the user to log in or open
 * SignupActivity. A successful login stores the user id, the admin flag and the campus in private
 * SharedPreferences, each in a file named after its own key, before moving on to MainActivity. The
 * OneSignal push id is stored the same way when it becomes available. A Realm instance opened in
 * onCreate is held until onDestroy closes it, and the update check runs only when the session
 * check fails.
 */
package com.zalvevia.android.Activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.bumptech.glide.Glide;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.onesignal.OneSignal;
import com.onurciner.toastox.ToastOX;
import com.zalvevia.android.MainActivity;
import com.zalvevia.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import me.anwarshahriar.calligrapher.Calligrapher;

/**
 * Main page of the application
 * Handles the login and registration functions of the application
 */
public class SigninActivity extends AppCompatActivity {

    //Variables for the class SigninActivity
    private Button signinBtn;
    private Button signUpBtn;
    private EditText emailText;
    private EditText passwordText;
    private TextView schoolNameText;
    private TextView schoolMottoText;
    private TextView schoolAddressText;
    MaterialSpinner accountSpinner;
    CircleImageView schoolImage;
    /**
     * Opened with getDefaultInstance in onCreate and closed in onDestroy; these two calls must
     * stay paired so the instance is released with the activity.
     */
    Realm realm;
    String statusCode;

    public String getStatusCode() {
        return statusCode;
    }
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    CoordinatorLayout rootLayout;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Passed as the last argument of both login calls so Backendless keeps the session, which is
     * what lets the isValidLogin check in onCreate skip this screen on a later launch.
     */
    private final Boolean stayLoggedIn = true;
    public static final String PAGE_TYPE = "page";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_layout);

        rootLayout = findViewById(R.id.welcome_main_content);
        signinBtn = findViewById(R.id.signin_button);
        signUpBtn = findViewById(R.id.signup_button);
        emailText = findViewById(R.id.student_email);
        passwordText = findViewById(R.id.student_index);
        schoolImage = findViewById(R.id.school_image);
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/roboto/Roboto-Regular.ttf", true);

        realm = Realm.getDefaultInstance();

        // The callback may arrive after onCreate returns; the id is stored only when a
        // registration id has been issued, and it lands in the same file and key that
        // getUserDeviceId reads.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                Log.d("debug", "User:" + userId);
                if (registrationId != null) {
                    Log.d("debug", "registrationId:" + registrationId);
                    saveKeys(SigninActivity.this, "user_device_id", userId);
                }
            }
        });

        Glide.with(this).load(R.drawable.splash_logo)
                .fitCenter()
                .override(190, 190)
                .centerCrop()
                .into(schoolImage);


        // With no network the session check and the update check are both skipped, and the user
        // only sees the toast and the sign-in form.
        if (isNetworkConnected()) {
            final ProgressDialog checkLoggedInDialog = new ProgressDialog(SigninActivity.this,
                    R.style.AppTheme_Dark_Dialog);
            checkLoggedInDialog.setIndeterminate(true);
            checkLoggedInDialog.setMessage("Verifying student...");
            checkLoggedInDialog.show();

            Backendless.UserService.isValidLogin(new AsyncCallback<Boolean>() {
                @Override
                public void handleResponse(Boolean aBoolean) {
                    checkLoggedInDialog.dismiss();
                    // When the session is not valid, nothing happens beyond dismissing the dialog,
                    // so the user stays on the form.
                    if (aBoolean) {
                        Intent iHome = new Intent(SigninActivity.this, MainActivity.class);
                        // CLEAR_TASK only takes effect together with NEW_TASK; the pair removes
                        // this screen from the back stack so Back from MainActivity does not
                        // return here.
                        iHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        iHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SigninActivity.this.startActivity(iHome);

                        //Stop current Activity and start new one
                        SigninActivity.this.finish();
                        SigninActivity.this.overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    }
                }

                @Override
                public void handleFault(BackendlessFault backendlessFault) {
                    checkLoggedInDialog.dismiss();
                    // A failed session check is the only place in this class that starts the
                    // app-update check.
                    runAppUpdater();
                }
            });
        } else {
            showToast("Device requires internet connection");
        }

        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Call Signup Activity
                Intent iSignup = new Intent(SigninActivity.this, SignupActivity.class);
                iSignup.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                iSignup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SigninActivity.this.startActivity(iSignup);
                SigninActivity.this.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);

                //Stop current Activity and start new one
                SigninActivity.this.finish();
            }
        });

        //Set an onclick even behavior for the signin button
        signinBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // validate marks each bad field with an error itself, so a failed check just
                // returns without a toast.
                if (!validate()) {
                    return;
                }

                // Read at tap time into final locals, so edits made during the delay below do not
                // change what is sent.
                final String email = emailText.getText().toString();
                final String password = passwordText.getText().toString();

                // The login starts half a second after the tap, and the network check is made at
                // that later moment, not when the button is pressed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isNetworkConnected()) {
                            ProgressBar mProgressBar = findViewById(R.id.pbLoading);

                            final ProgressDialog progressDialog = new ProgressDialog(SigninActivity.this,
                                    R.style.AppTheme_Dark_Dialog);
                            progressDialog.setIndeterminate(true);
                            progressDialog.setMessage("Authenticating...");
                            progressDialog.show();

                        /* Use Backendless provided API to authenticate user */
                            Backendless.UserService.login(email, password, new AsyncCallback<BackendlessUser>() {
                                @Override
                                public void handleResponse(BackendlessUser backendlessUser) {
                                    progressDialog.dismiss();
                                    // The user id is written with apply, so the write finishes in
                                    // the background while MainActivity starts.
                                    setCurrentUserId(backendlessUser.getUserId());
                                    // A user with no "admin" property set counts as not admin.
                                    setSystemAdmin(Boolean.TRUE.equals(backendlessUser.getProperty("admin")));
                                    // The cast assumes the campus property is a String or null; a
                                    // missing property stores null, which SharedPreferences treats
                                    // as removing the key.
                                    saveKeys(SigninActivity.this, "campus",
                                            (String) backendlessUser.getProperty("campus"));
                                    Intent iLogin = new Intent(SigninActivity.this, MainActivity.class);
                                    iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    iLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    SigninActivity.this.startActivity(iLogin);

                                    //Stop current Activity and call new one
                                    SigninActivity.this.finish();
                                    SigninActivity.this.overridePendingTransition(R.anim.push_left_in,
                                            R.anim.push_left_out);
                                }

                                @Override
                                public void handleFault(BackendlessFault backendlessFault) {
                                    progressDialog.dismiss();
                                    // The fault message from Backendless is shown as it is, and
                                    // the form stays filled in so the user can retry.
                                    showErrorSweetAlert(backendlessFault.getMessage());
                                }
                            }, stayLoggedIn);
                        } else {
                            showToast("Network not Available");
                        }
                    }
                }, 500);
            }
        });
    } //End of oncreate override function

    /**
     * Repeats the success path of the sign-in button without a progress dialog, delay or network
     * check, so callers must have checked the input and connection themselves.
     */
    public void tryAgainLogin(String email, String password) {
        Backendless.UserService.login(email, password, new AsyncCallback<BackendlessUser>() {
            @Override
            public void handleResponse(BackendlessUser backendlessUser) {
                setCurrentUserId(backendlessUser.getUserId());
                setSystemAdmin(Boolean.TRUE.equals(backendlessUser.getProperty("admin")));
                saveKeys(SigninActivity.this, "campus",
                        (String) backendlessUser.getProperty("campus"));
                Intent iLogin = new Intent(SigninActivity.this, MainActivity.class);
                iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                iLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SigninActivity.this.startActivity(iLogin);

                //Stop current Activity and call new one
                SigninActivity.this.finish();
                // Called after finish so the slide animation applies to the switch to
                // MainActivity.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

            @Override
            public void handleFault(BackendlessFault backendlessFault) {
                showErrorSweetAlert(backendlessFault.getMessage());
            }
        }, stayLoggedIn);
    }

    //Display snackbar message
    public void snackToast(String message) {
        // The action is given a null listener, so the "Action" text does nothing when tapped.
        Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    //This method is used to show/display a Toast with an error message.
    public void showToastOXError(String msg) {
        // The application context is used so the toast does not hold a reference to this activity.
        ToastOX.error(getApplicationContext(), msg, Toast.LENGTH_LONG);
    }

    //This method is used to show/display a Toast with an info message.
    public void showToastOXInfo(String msg) {
        ToastOX.info(getApplicationContext(), msg, Toast.LENGTH_LONG);
    }

    //This method is used to show/display a centered Toast.
    private void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    //Get the string value stored under the given key.
    public String getValueOfKey(String prefName) {
        // Reads the file named after the key and the entry of the same name, matching how saveKeys
        // writes, so getValueOfKey("campus") returns what the login stored; it returns null when
        // nothing was saved.
        SharedPreferences prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        String restoredText = prefs.getString(prefName, null);
        return restoredText;
    }

    //GMT date/time formatter
    public String formattedDeliveryDateTime(Date date) {
        SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The formatter works in GMT whatever the device zone is, with HH giving a 24-hour clock,
        // so 3:05:09 pm GMT prints as "15:05:09".
        gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return gmtFormat.format(date);
    }

    //Save User ID
    private void setCurrentUserId(String value) {
        SharedPreferences sharedPref = getSharedPreferences("current_user_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("current_user_id", value);
        editor.apply();
    }

    //Get current User ID
    public String getCurrentUserId() {
        // Returns null until a login has stored an id.
        SharedPreferences sharedPref = getSharedPreferences("current_user_id", Context.MODE_PRIVATE);
        return sharedPref.getString("current_user_id", null);
    }

    //Set agent zone
    private boolean setAgentZone(String value) {
        SharedPreferences sharedPref = getSharedPreferences("agent_zone",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("agent_zone", value);
        // commit writes synchronously and returns whether the write succeeded, unlike the apply
        // used by setCurrentUserId.
        return editor.commit();
    }

    //Set the rx task administrator
    private boolean setSystemAdmin(boolean value) {
        SharedPreferences sharedPref = getSharedPreferences("rx_task_admin",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("rx_task_admin", value);
        // The boolean result of commit is returned, but the login paths in this class ignore it.
        return editor.commit();
    }

    //Save a string value under the given key
    private void saveKeys(Context c, String key, String value) {
        // Each key gets its own preferences file of the same name, so the read side must pass the
        // key as both the file name and the entry name.
        SharedPreferences prefs = c.getSharedPreferences(key, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    //Get the rx task administrator
    public boolean getSystemAdmin() {
        SharedPreferences sharedPref = getSharedPreferences("rx_task_admin",
                Context.MODE_PRIVATE);
        // When no login has stored the flag, this returns true, not false.
        boolean value = sharedPref.getBoolean("rx_task_admin", true);
        return value;
    }

    //Empty value
    private boolean isEmpty(String value) {
        // Treats null and "" alike as empty.
        return value == null || value.isEmpty();
    }

    //Save user device id of the signed in device
    private boolean setUserDeviceId(String value) {
        SharedPreferences sharedPref = getSharedPreferences(
                "user_device_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("user_device_id", value);
        return editor.commit();
    }

    //Get user device id
    public String getUserDeviceId() {
        SharedPreferences sharedPref = getSharedPreferences("user_device_id",
                Context.MODE_PRIVATE);
        // Reads what the OneSignal callback stored through saveKeys, since both use
        // "user_device_id" as file and key; null until an id arrives.
        String value = sharedPref.getString("user_device_id", null);
        return value;
    }

    //Save double values
    private void saveKeysAsDouble(Context c, String key, double value) {
        SharedPreferences prefs = c.getSharedPreferences(key, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // SharedPreferences has no double type, so the raw IEEE bits are stored as a long;
        // getValueOfKeyDouble reverses this exactly, so 2.5 reads back as 2.5.
        editor.putLong(key, Double.doubleToLongBits(value));
        editor.apply();
    }

    //Get double values
    private double getValueOfKeyDouble(Context c, String key) {
        SharedPreferences prefs = c.getSharedPreferences(key, MODE_PRIVATE);
        // A missing key gives long 0, whose bits decode to 0.0, so "never saved" and a saved 0.0
        // look the same.
        return Double.longBitsToDouble(prefs.getLong(key, 0));
    }

    //This method will allow to know if there is network connection or not on the user device.
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever the system reports an active network, whether or not that network can
        // actually reach the internet.
        return cm.getActiveNetworkInfo() != null;
    }

    //This method will show an alert or a message on the user device screen.
    private void showToastMessage(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void onLoginFailed() {
        // Uses the application context, so it can be called after this activity has finished.
        ToastOX.error(getApplicationContext(), "Login failed", Toast.LENGTH_LONG);
    }

    /* This method will be used to make sure user input from
or inside the username and password fields meet ideal standard (rule). */
    public boolean validate() {
        boolean valid = true;
        String email = emailText.getText().toString();
        String password = passwordText.getText().toString();

        // The email is only checked for being non-empty; its format is left to the server.
        if (email.isEmpty()) {
            emailText.setError("please enter your email address");
            valid = false;
        } else {
            emailText.setError(null);
        }

        // The password must be 3 to 50 characters long; for example "ab" fails and "abc" passes.
        // The isEmpty test is already covered by the length check.
        if (password.isEmpty() || password.length() < 3 || password.length() > 50) {
            passwordText.setError("Your student ID is invalid");
            valid = false;
        } else {
            passwordText.setError(null);
        }
        // Both fields are always checked, so both can show errors at once.
        return valid;
    }

    public void runAppUpdater() {
        if (isNetworkConnected()) {
            // The check reads update information from a JSON file, and the listener runs once the
            // result is known.
            AppUpdaterUtils appUpdaterUtils = new AppUpdaterUtils(this)
                    .setUpdateFrom(UpdateFrom.JSON)
                    .setUpdateJSON("https://updates.example/appupdates/uds.json")
                    .withListener(new AppUpdaterUtils.UpdateListener() {
                        @Override
                        public void onSuccess(final Update update, Boolean isUpdateAvailable) {

                            // Logs the latest version, the download URL and whether an update is
                            // available, on every successful check, even when no update is found.
                            Log.d("AppUpdater 1", update.getLatestVersion()
                                    + ", " + update.getUrlToDownload()
                                    + ", " + Boolean.toString(isUpdateAvailable));

                            // With no update available, nothing is shown and the user stays on the
                            // sign-in form.
                            if (isUpdateAvailable) {
                                new MaterialStyledDialog.Builder(SigninActivity.this)
                                        .setTitle("App Update available")
                                        .setDescription("Check out the latest version("
                                                + update.getLatestVersion() + ") available of "
                                                + "UDS SRC Mobile App! \n\n" + update.getReleaseNotes())
                                        .setStyle(Style.HEADER_WITH_TITLE)
                                        .setHeaderColor(R.color.green_700)
                                        .withDialogAnimation(true)
                                        .setCancelable(false)
                                        .setScrollable(true)
                                        .setPositiveText("Update App now?")
                                        .setNegativeText("Exit App?")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog,
                                                                @NonNull DialogAction which) {
                                                try {
                                                    // Opens the store listing for the package id; if no
                                                    // app can handle market links, the catch opens the
                                                    // download URL from the update file instead.
                                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse("market://details?id="
                                                                    + "com.zalvevia.android")));
                                                } catch (ActivityNotFoundException anfe) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse(update.getUrlToDownload()
                                                                    .toString())));
                                                }
                                            }
                                        })
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog,
                                                                @NonNull DialogAction which) {
                                                // Exit only finishes this activity, which the
                                                // task-clearing launch flags have made the only one
                                                // in the task.
                                                finish();
                                            }
                                        })
                                        .show();
                            }
                        }

                        @Override
                        public void onFailed(AppUpdaterError error) {
                            // A failed check is only logged, and sign-in goes on as normal.
                            Log.d("AppUpdater", "Something went wrong");
                        }
                    });
            appUpdaterUtils.start();
        }
    }

    public void showSuccessSweetAlert(String message) {
        // Shows a success-style dialog with the given text; the caller supplies the message.
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setContentText(message)
                .show();
    }

    public void showErrorSweetAlert(String message) {
        // Used by both login paths to show the Backendless fault message.
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setContentText(message)
                .show();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Closes the Realm instance opened in onCreate; onCreate always opens one, so it is set by
        // the time this runs.
        realm.close();
    }

}

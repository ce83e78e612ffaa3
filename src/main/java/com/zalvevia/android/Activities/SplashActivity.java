/*
 * Shows the splash layout while a background thread uses the default preferences to pick the next
 * screen: the intro on the first launch and the sign-in screen on later launches. It also
 * registers a OneSignal ids callback that stores the push user id under "member_player_id" once a
 * registration id is known. The other helpers each read one preference file named after its key.
 */
package com.zalvevia.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.onesignal.OneSignal;
import com.zalvevia.android.R;

import me.anwarshahriar.calligrapher.Calligrapher;

public class SplashActivity extends AppCompatActivity {

    CoordinatorLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_layout);
        // The callback may run after this activity has finished. The user id is saved only when a
        // registration id is present; otherwise it is just logged.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                Log.d("debug", "User:" + userId);
                if (registrationId != null) {
                    Log.d("debug", "registrationId:" + registrationId);
                    saveKeys(SplashActivity.this, "member_player_id", userId);
                }
            }
        });

        runRxAppIntro();



        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/roboto/Roboto-Regular.ttf", true);

    }




    /**
     * Returns -1 when no night-mode value has been saved.
     */
    public int getPreferencedNightModeValue() {
        SharedPreferences preferences = getSharedPreferences("nationwide_preference_night_mode", MODE_PRIVATE);
        int theme = preferences.getInt("nationwide_preference_night_mode", -1);
        return theme;
    }

    public void runRxAppIntro(){
        Thread t = new Thread(new Runnable() {
            public void run() {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                // firstStart defaults to true, so a fresh install shows the intro. The flag is
                // then set to false so later launches go straight to sign-in.
                if (prefs.getBoolean("firstStart", true)) {
                    // first launch: show the intro once
                    Intent rxAppIntro = new Intent(SplashActivity.this, RxAppIntro.class);
                    startActivity(rxAppIntro);

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("firstStart", false);
                    editor.apply();
                    finish();

                } else {
                    finish();
                    Intent signinIntent = new Intent(SplashActivity.this, SigninActivity.class);
                    // Clears the task so that pressing Back on the sign-in screen does not return
                    // to the splash.
                    signinIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    signinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(signinIntent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    finish();
                }
            }
        });

        // Start the thread
        t.start();
    }



    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Like the other helpers, it stores each key in its own preference file named after the key.
     */
    void saveKeys(Context context, String key, String value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(key, MODE_PRIVATE).edit();
        sp.putString(key, value);
        sp.apply();
    }



    /**
     * Returns false when the key was never stored.
     */
    public boolean getPolicyValueKey(String key) {
        SharedPreferences prefs = getSharedPreferences(key, MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }
}

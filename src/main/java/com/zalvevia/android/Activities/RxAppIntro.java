/*
 * Shows a three-slide intro and, at the same time, downloads the school list and replaces the
 * AllSchools objects stored in the default Realm. One Realm instance is opened in init, used by
 * the network callback and closed in onDestroy. Done goes to the sign-in screen, and getStarted
 * goes to the main screen. Both clear the task, so the intro cannot be reached with Back. The
 * activity also finishes in onStop, so it never stays in the background.
 */
package com.zalvevia.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.github.paolorotolo.appintro.AppIntro2;
import com.zalvevia.android.Fragments.AppIntroCustomFragment;
import com.zalvevia.android.Fragments.AppIntroCustomFragment2;
import com.zalvevia.android.Fragments.AppIntroCustomFragment3;
import com.zalvevia.android.MainActivity;
import com.zalvevia.android.Models.AllSchools;
import com.zalvevia.android.R;

import io.realm.Realm;
import io.realm.RealmResults;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RxAppIntro extends AppIntro2 {
    /**
     * Opened in init and closed in onDestroy; the download callback writes through this same
     * instance.
     */
    Realm realm;

    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    // Please DO NOT override onCreate. Use init.
    @Override
    public void init(Bundle savedInstanceState) {

        // Uses the default configuration set in ReBApplication.
        realm = Realm.getDefaultInstance();

        // Slide with title, description, image and background color.
        addSlide(AppIntroCustomFragment.newInstance("Welcome to\nUDS Students Representative Council",
                "Knowledge for Service",
                R.drawable.splash_logo,
                Color.parseColor("#ffffff")));

        // Custom slide with title, description, image and background color.
        addSlide(AppIntroCustomFragment2.newInstance("Campus News", "It is a platform for all news and updates on campus",
                R.drawable.intro_alerts,
                Color.parseColor("#00838f")));

        // Custom slide with title, description, image and background color.
        addSlide(AppIntroCustomFragment3.newInstance("Campus Market", "Shop freely online for products on campus",
                R.drawable.intro_shopping,
                Color.parseColor("#00838f")));

        showStatusBar(true);

        // Hide progress buttons and allow swiping
        setProgressButtonEnabled(false);
        setSwipeLock(false);
        setNextPageSwipeLock(false);

        // Setting custom font
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/roboto/Roboto-Regular.ttf", true);

        // Load the list of schools
        pullAllSchools();

    }

    private void loadMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK.
        // Combined, they remove every activity in the current task, so the new screen becomes the
        // root.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void loadLoginActivity(){
        Intent intent = new Intent(this, SigninActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDonePressed() {
        // Do something when users tap on Done button.
        loadLoginActivity();
    }

    @Override
    public void onSlideChanged() {
        // Do something when the slide changes.
    }

    @Override
    public void onNextPressed() {
        // Do something when users tap on Next button.
    }

    /**
     * The view argument is ignored. This path goes straight to the main screen without passing
     * through sign-in.
     */
    public void getStarted(View v){
        loadMainActivity();
    }

    //Pull schools
    public void pullAllSchools(){
        // Without a network nothing is requested, and the schools already stored stay as they
        // were.
        if(isNetworkConnected()){
            final String country = "76";
            AndroidNetworking.post("https://api.portal.example/api/jhs/v1/school_api/student_portal_mobile/")
                    .addBodyParameter("tag", "get_all_schools")
                    .addBodyParameter("country_id", country)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Deleting the old list and inserting the new one happen inside one
                            // write transaction, so they commit together. The guard avoids calling
                            // beginTransaction while one is already open, which Realm does not
                            // allow.
                            if (!realm.isInTransaction()) {
                                realm.beginTransaction();
                            }
                            try {
                                JSONObject responseJson = new JSONObject(response.toString());
                                // If all_schools is missing or is not an array, getJSONArray
                                // throws before anything is deleted. The commit below then closes
                                // an empty transaction, and the stored schools stay unchanged.
                                JSONArray schools = new JSONArray(responseJson.getJSONArray("all_schools").toString());
                                System.out.println("Json array response: "+schools);
                                if(schools != null){
                                    // Stored schools are deleted only when the new list has at
                                    // least one entry; an empty array leaves the old list in
                                    // place.
                                    if(schools.length() > 0) {
                                        RealmResults<AllSchools> storedSchools = realm.where(AllSchools.class).findAll();
                                        if (storedSchools.size() > 0) {
                                            storedSchools.deleteAllFromRealm();
                                        }
                                    }
                                    for (int i = 0; i < schools.length(); i++){
                                        // Each entry becomes a new managed object, and the domain
                                        // is lowercased, so "Example.EDU" is stored as
                                        // "example.edu". If an entry lacks either field, getString
                                        // throws, the loop stops, and the entries created before
                                        // it are still committed below.
                                        AllSchools dataObj = realm.createObject(AllSchools.class);
                                        dataObj.setSchoolName(schools.getJSONObject(i).getString("school_name"));
                                        dataObj.setSchoolDomain(schools.getJSONObject(i).getString("school_domain").toLowerCase());

                                        System.out.println("School name in intro: "+schools.getJSONObject(i).getString("school_name"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after the try whether or not parsing failed, so the transaction
                            // opened above is always closed here.
                            realm.commitTransaction();
                        }
                        @Override
                        public void onError(ANError error) {
                            // Errors are only logged; the stored schools are not touched.
                            Log.d("JSONexception","onError errorBody : "+error.getErrorBody());
                        }
                    });
        }
    }

    // Get values for keys
    public String getValueOfKey(String key) {
        // Each key has its own preferences file of the same name, and the value is null when
        // nothing was stored under it.
        return getSharedPreferences(key, MODE_PRIVATE).getString(key, null);
    }

    //Get network status
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null;
    }

    //Checking if first time use
    public boolean getPolicyValueKey(String key) {
        // Reads a boolean from a preferences file and key of the same name; it defaults to false
        // when the value was never written.
        return getApplicationContext().getSharedPreferences(key, MODE_PRIVATE).getBoolean(key, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Whenever the intro stops being visible it is finished, so it does not stay in the back
        // stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance obtained in init, balancing the getDefaultInstance call.
        realm.close();
    }

}

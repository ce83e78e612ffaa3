/*
 * Follows the start paths from SplashActivity to RxAppIntro or SigninActivity and on to
 * MainActivity, plus registration through SignupActivity. setUp empties the cached school list and
 * seeds a Users table with one admin. That gives sign-in a known account, and a registration
 * becomes the table's second row. Answers arrive asynchronously, so navigation is checked with
 * assertOpens, which waits for the next started activity.
 */
package com.zalvevia.android;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.backendless.Backendless;
import com.zalvevia.android.Activities.RxAppIntro;
import com.zalvevia.android.Activities.SigninActivity;
import com.zalvevia.android.Activities.SignupActivity;
import com.zalvevia.android.Activities.SplashActivity;
import com.zalvevia.android.Models.AllSchools;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

import static com.zalvevia.android.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the splash screen's routing, the intro and its school list, signing in (and its
 * refusal), staying signed in across a restart, and registering.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    @Before
    public void setUp() throws Exception {
        // clearRealm also initialises Realm before the intro test caches schools.
        clearRealm(AllSchools.class);
        // The campus and admin values are checked later, as the keys that sign-in saves.
        seedTable("Users", "[{\"objectId\":\"U1\",\"email\":\"ama@uds.example\",\"password\":\"UDS1001\","
                + "\"firstname\":\"Ama\",\"campus\":\"Navrongo\",\"admin\":true}]");
    }

    @Test
    public void firstStartShowsTheIntroAndLaterStartsSignIn() throws Exception {
        // On the first start the splash screen opens the intro.
        start(SplashActivity.class);
        assertOpens(RxAppIntro.class);
        // OneSignal's player id is kept for the device.
        assertTrue(key("member_player_id").length() > 0);
        // The wait lasts until the splash screen writes firstStart as false. Only then does a
        // second start go to sign-in.
        waitFor(() -> !PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("firstStart", true));

        start(SplashActivity.class);
        assertOpens(SigninActivity.class);
    }

    @Test
    public void introStoresThePortalSchoolsAndGetStartedOpensHome() throws Exception {
        // This row is put first. The wait below ends only when the intro has removed it, which
        // shows the portal list replaces the cache.
        put(AllSchools.class, "schoolName", "Old School");
        Realm realm = Realm.getDefaultInstance();

        RxAppIntro intro = start(RxAppIntro.class);
        waitFor(() -> realm.where(AllSchools.class).equalTo("schoolName", "Old School").findAll().isEmpty());
        assertEquals(3, realm.where(AllSchools.class).findAll().size());
        assertEquals(1, realm.where(AllSchools.class).equalTo("schoolDomain", "riverside.example").findAll().size());

        ViewPager pager = intro.findViewById(R.id.view_pager);
        // get_started is clicked after the pager moves to index 2; idle lets the page change
        // finish first.
        pager.setCurrentItem(2);
        idle();
        intro.findViewById(R.id.get_started).performClick();
        assertOpens(MainActivity.class);
    }

    @Test
    public void signInRefusesAWrongPasswordThenOpensHome() throws Exception {
        SigninActivity signin = start(SigninActivity.class);
        // Opening sign-in on its own starts no screen.
        assertNull(shadowOf((Application) app()).getNextStartedActivity());

        signIn(signin, "ama@uds.example", "wrong");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Invalid login or password", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertNull(shadowOf((Application) app()).getNextStartedActivity());
        // A refused sign-in saves no user id.
        assertNull(key("current_user_id"));

        signIn(signin, "ama@uds.example", "UDS1001");
        assertOpens(MainActivity.class);
        assertEquals("U1", key("current_user_id"));
        assertEquals("Navrongo", key("campus"));
        // flag returns a Boolean, so if nothing had been saved, unboxing the null would throw here
        // instead of failing the assertion.
        assertTrue(flag("rx_task_admin"));
    }

    @Test
    public void aStayLoggedInSignInPassesStraightThroughAfterARestart() throws Exception {
        signIn(start(SigninActivity.class), "ama@uds.example", "UDS1001");
        assertOpens(MainActivity.class);

        // Backendless is initialised again. The second SigninActivity then goes straight to
        // MainActivity without any input.
        Backendless.initApp(app(), "id", "key");
        start(SigninActivity.class);
        assertOpens(MainActivity.class);
    }

    @Test
    public void registerStoresTheStudentAndOpensHome() throws Exception {
        SignupActivity signup = start(SignupActivity.class);
        text(signup, R.id.student_firstname, "Kofi");
        text(signup, R.id.student_lastname, "Boateng");
        text(signup, R.id.student_email, "kofi@uds.example");
        text(signup, R.id.student_id, "UDS2002");
        text(signup, R.id.student_phone, "0240000000");
        // "Navrongo Campus" is picked, but the stored campus is "Navrongo", so the suffix is
        // dropped before saving.
        pick(signup.findViewById(R.id.student_campus_spinner), "Navrongo Campus");
        click(signup, R.id.signup_button);
        assertOpens(MainActivity.class);

        // Index 1 because the user seeded in setUp is row 0.
        JSONObject kofi = table("Users").getJSONObject(1);
        assertEquals("kofi@uds.example", kofi.getString("email"));
        // The stored name is the first and last names joined by a space.
        assertEquals("Kofi Boateng", kofi.getString("name"));
        assertEquals("Navrongo", kofi.getString("campus"));
        assertEquals("UDS2002", kofi.getString("studentId"));
        assertEquals("0240000000", kofi.getString("phone"));
        // The new row's objectId becomes the signed-in user.
        assertEquals(kofi.getString("objectId"), key("current_user_id"));
        assertEquals("Navrongo", key("campus"));
    }

    /**
     * The helper goes through click, so the 500 ms that the forms wait before sending has passed
     * when it returns.
     */
    private static void signIn(Activity signin, String email, String password) {
        text(signin, R.id.student_email, email);
        text(signin, R.id.student_index, password);
        click(signin, R.id.signin_button);
    }
}

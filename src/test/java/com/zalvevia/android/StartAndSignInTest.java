package com.zalvevia.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.backendless.Backendless;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.zalvevia.android.Activities.RxAppIntro;
import com.zalvevia.android.Activities.SigninActivity;
import com.zalvevia.android.Activities.SignupActivity;
import com.zalvevia.android.Activities.SplashActivity;
import com.zalvevia.android.Fragments.DeviceActivationFragment;
import com.zalvevia.android.Models.AllSchools;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import io.realm.Realm;

import static com.zalvevia.android.TestSupport.app;
import static com.zalvevia.android.TestSupport.clearRealm;
import static com.zalvevia.android.TestSupport.idle;
import static com.zalvevia.android.TestSupport.key;
import static com.zalvevia.android.TestSupport.seedTable;
import static com.zalvevia.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the splash screen's routing, the intro and its school list, signing in (and its
 * refusal), staying signed in across a restart, registering, and the device activation page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    @Before
    public void setUp() throws Exception {
        clearRealm(AllSchools.class);
        seedTable("Users", "[{\"objectId\":\"U1\",\"email\":\"ama@uds.example\",\"password\":\"UDS1001\","
                + "\"firstname\":\"Ama\",\"campus\":\"Navrongo\",\"admin\":true}]");
    }

    @Test
    public void firstStartShowsTheIntroAndLaterStartsSignIn() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertOpens(RxAppIntro.class);
        waitFor(() -> !PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("firstStart", true));

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertOpens(SigninActivity.class);
    }

    @Test
    public void introStoresThePortalSchoolsAndGetStartedOpensHome() throws Exception {
        TestSupport.startLocalServer();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.createObject(AllSchools.class).setSchoolName("Old School");
        realm.commitTransaction();

        RxAppIntro intro = Robolectric.buildActivity(RxAppIntro.class).setup().get();
        waitFor(() -> realm.where(AllSchools.class).equalTo("schoolName", "Old School").findAll().isEmpty());
        assertEquals(3, realm.where(AllSchools.class).findAll().size());
        assertEquals(1, realm.where(AllSchools.class).equalTo("schoolDomain", "riverside.example").findAll().size());

        ViewPager pager = intro.findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        idle();
        intro.findViewById(R.id.get_started).performClick();
        assertOpens(MainActivity.class);
    }

    @Test
    public void signInRefusesAWrongPasswordThenOpensHome() throws Exception {
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        idle();
        assertNull(shadowOf((Application) app()).getNextStartedActivity());

        signIn(signin, "ama@uds.example", "wrong");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Invalid login or password", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertNull(shadowOf((Application) app()).getNextStartedActivity());
        assertNull(key("current_user_id"));

        signIn(signin, "ama@uds.example", "UDS1001");
        assertOpens(MainActivity.class);
        assertEquals("U1", key("current_user_id"));
        assertEquals("Navrongo", key("campus"));
        assertTrue(app().getSharedPreferences("rx_task_admin", 0).getBoolean("rx_task_admin", false));
    }

    @Test
    public void aStayLoggedInSignInPassesStraightThroughAfterARestart() throws Exception {
        signIn(Robolectric.buildActivity(SigninActivity.class).setup().get(), "ama@uds.example", "UDS1001");
        assertOpens(MainActivity.class);

        Backendless.initApp(app(), "id", "key");
        Robolectric.buildActivity(SigninActivity.class).setup();
        assertOpens(MainActivity.class);
    }

    @Test
    public void registerStoresTheStudentAndOpensHome() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        text(signup, R.id.student_firstname, "Kofi");
        text(signup, R.id.student_lastname, "Boateng");
        text(signup, R.id.student_email, "kofi@uds.example");
        text(signup, R.id.student_id, "UDS2002");
        text(signup, R.id.student_phone, "0240000000");
        // the spinner's list leaves out the chosen item: its first row is "Navrongo Campus"
        ((MaterialSpinner) signup.findViewById(R.id.student_campus_spinner)).getListView().performItemClick(null, 0, 0);
        click(signup, R.id.signup_button);
        assertOpens(MainActivity.class);

        JSONArray users = new JSONArray(new String(Files.readAllBytes(
                new File(app().getFilesDir(), "backendless/Users.json").toPath()), "UTF-8"));
        JSONObject kofi = users.getJSONObject(1);
        assertEquals("kofi@uds.example", kofi.getString("email"));
        assertEquals("Kofi Boateng", kofi.getString("name"));
        assertEquals("Navrongo", kofi.getString("campus"));
        assertEquals("UDS2002", kofi.getString("studentId"));
        assertEquals("0240000000", kofi.getString("phone"));
        assertEquals(kofi.getString("objectId"), key("current_user_id"));
        assertEquals("Navrongo", key("campus"));
    }

    @Test
    public void deviceActivationAsksForThePolicyAndTheFormThenOpensHome() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DeviceActivationFragment.newInstance()).commitNow();
        app().getSharedPreferences("user_policy", 0).edit().putBoolean("user_policy", true).commit();
        host.findViewById(R.id.activating_button).performClick();
        assertEquals("You must agree to our Terms of Service and Privacy Policy",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());

        app().getSharedPreferences("user_policy", 0).edit().putBoolean("user_policy", false).commit();
        host.findViewById(R.id.activating_button).performClick();
        assertEquals("Please fill out the form completely", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((Application) app()).getNextStartedActivity());

        text(host, R.id.membershipNumber_si, "M-1001");
        text(host, R.id.memberPin_si, "4321");
        click(host, R.id.activating_button);
        assertOpens(MainActivity.class);
        assertTrue(host.isFinishing());
    }

    private static void signIn(Activity signin, String email, String password) {
        text(signin, R.id.student_email, email);
        text(signin, R.id.student_index, password);
        click(signin, R.id.signin_button);
    }

    private static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Clicks the view and lets the 500 ms that the forms wait before sending pass. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void assertOpens(Class<? extends Activity> expected) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf((Application) app()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
    }
}

/*
 * Exercises the input checks of SigninActivity, SignupActivity and DeviceActivationFragment.
 * Fields are filled by id and submitted through the click helper, which also runs 500 ms of
 * main-looper time. The tests then read field errors, toasts and the SweetAlertDialog. Each test
 * ends by checking that no activity was started, so none reaches a successful sign-in.
 */
package com.zalvevia.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zalvevia.android.Activities.SigninActivity;
import com.zalvevia.android.Activities.SignupActivity;
import com.zalvevia.android.Fragments.DeviceActivationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zalvevia.android.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The checks of the sign-in and sign-up forms: empty or badly sized fields are refused with the
 * app's messages before anything is sent, and the refusals of the network and of the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {

    @Test
    public void signInRefusesEmptyOrBadlySizedFieldsAndNoNetwork() {
        // A null active network makes the device look offline from the start, which is why the
        // first toast appears as soon as the screen opens.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SigninActivity signin = start(SigninActivity.class);
        assertEquals("Device requires internet connection", ShadowToast.getTextOfLatestToast());
        EditText email = signin.findViewById(R.id.student_email);
        EditText password = signin.findViewById(R.id.student_index);

        // The email is empty and the ID has two characters. Both errors appear together, so every
        // field is checked rather than stopping at the first failure.
        password.setText("ab");
        click(signin, R.id.signin_button);
        assertEquals("please enter your email address", email.getError());
        assertEquals("Your student ID is invalid", password.getError());

        email.setText("ama@uds.example");
        // new char[51] holds 51 zero chars, and replace turns them into 51 'a's. This is too long,
        // so the ID is limited above as well as below; 3 characters pass further down.
        password.setText(new String(new char[51]).replace('\0', 'a'));
        click(signin, R.id.signin_button);
        assertNull(email.getError());
        assertEquals("Your student ID is invalid", password.getError());
        // The toast is still the one shown at start, so an invalid form never reached the network
        // check.
        assertEquals("Device requires internet connection", ShadowToast.getTextOfLatestToast());

        password.setText("abc");
        click(signin, R.id.signin_button);
        assertNull(password.getError());
        // Only a form that passes every field check reaches the network check, and its message
        // differs from the one shown at start.
        assertEquals("Network not Available", ShadowToast.getTextOfLatestToast());
        // No screen was asked for, so nothing went past the network refusal.
        assertNull(shadowOf((Application) app()).getNextStartedActivity());
    }

    @Test
    public void signUpRefusesEmptyFieldsAShortIdAndATakenEmail() throws Exception {
        // The seeded user has the email used below, so the final submit is refused as already
        // taken.
        seedTable("Users", "[{\"objectId\":\"U1\",\"email\":\"ama@uds.example\",\"password\":\"UDS1001\"}]");
        SignupActivity signup = start(SignupActivity.class);
        click(signup, R.id.signup_button);
        assertEquals("please enter your firstname", error(signup, R.id.student_firstname));
        assertEquals("please enter your email", error(signup, R.id.student_email));
        assertEquals("please enter phone number", error(signup, R.id.student_phone));
        assertEquals("you must provide a valid student ID", error(signup, R.id.student_id));

        text(signup, R.id.student_firstname, "Ama");
        text(signup, R.id.student_email, "ama@uds.example");
        text(signup, R.id.student_phone, "0240000000");
        // The other fields are now valid and their errors are cleared; only the two-character ID
        // is still refused.
        text(signup, R.id.student_id, "ab");
        click(signup, R.id.signup_button);
        assertNull(error(signup, R.id.student_firstname));
        assertNull(error(signup, R.id.student_email));
        assertNull(error(signup, R.id.student_phone));
        assertEquals("you must provide a valid student ID", error(signup, R.id.student_id));
        // No SweetAlertDialog appeared, so the refused form sent nothing.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);

        text(signup, R.id.student_id, "UDS1001");
        click(signup, R.id.signup_button);
        // The taken-email answer comes back asynchronously, so the test waits for the dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("User already exists: ama@uds.example",
                ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertNull(shadowOf((Application) app()).getNextStartedActivity());
    }

    @Test
    public void deviceActivationRefusesAMemberNumberWithoutPin() {
        // No screen hosts the activation page today, so a plain activity does.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views can be found on the next line.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DeviceActivationFragment.newInstance()).commitNow();
        // Only the membership number is filled; the PIN field stays empty.
        text(host, R.id.membershipNumber_si, "M1001");
        host.findViewById(R.id.activating_button).performClick();
        assertEquals("Please fill out the form completely", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /**
     * Returns null when the field has no error set.
     */
    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }
}

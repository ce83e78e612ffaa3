/*
 * Lets a user write a subject and message, saves them as a PushMessage record, and then publishes
 * the text as a push notification to the channel named by the stored campus value. Tapping the
 * send button checks that both fields have text. It then shows a confirmation Snackbar, whose SEND
 * action checks connectivity and calls saveMessage. Publishing starts only from the save callback,
 * so a failed save never sends a push. The campus and sender name are read from SharedPreferences
 * each time they are needed.
 */
package com.zalvevia.android.Activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.messaging.DeliveryOptions;
import com.backendless.messaging.MessageStatus;
import com.backendless.messaging.PublishOptions;
import com.backendless.messaging.PublishStatusEnum;
import com.zalvevia.android.Models.PushMessage;
import com.zalvevia.android.R;

import me.anwarshahriar.calligrapher.Calligrapher;

public class PushMessageActivity extends AppCompatActivity {

    final String channelName = "default";
    Button sendMessage;
    EditText pushMessage, pushMessageSubject, pushExpiringDate, pushExpiringTime;
    private CoordinatorLayout pushMainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        String toolbarTitle = "Compose message";
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Setting custom font
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/raleway/Raleway-Regular.ttf", true);

        sendMessage = (Button) findViewById(R.id.send_message);
        pushMainLayout = (CoordinatorLayout) findViewById(R.id.push_main_content);
        pushMessage = (EditText) findViewById(R.id.push_message);
        pushMessageSubject = (EditText) findViewById(R.id.push_message_subject);

        // The message is checked before the subject, so when both are empty only "enter a message"
        // is shown.
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validations
                if (isEmpty(String.valueOf(pushMessage.getText()))) {
                    snackToast("enter a message");
                } else if (isEmpty(String.valueOf(pushMessageSubject.getText()))) {
                    snackToast("message subject required");
                } else {
                    // setDuration(LENGTH_INDEFINITE) replaces the LENGTH_LONG given to make(), so
                    // the confirmation stays on screen until SEND is tapped or it is dismissed.
                    Snackbar.make(pushMainLayout, "Send to all "+getValueOfKey("campus")+" students", Snackbar.LENGTH_LONG)
                            .setAction("SEND", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both fields are read again when SEND is tapped, not when the
                                    // Snackbar appeared, so any edits made while it was showing
                                    // are what gets saved.
                                    String sub = pushMessageSubject.getText().toString();
                                    String msg = pushMessage.getText().toString();
                                    // Connectivity is checked only here, at confirmation time; a
                                    // dropped connection after this point surfaces through the
                                    // Backendless fault callbacks instead.
                                    if(isNetworkConnected()){
                                        saveMessage(sub, msg, getValueOfKey("campus"));
                                    }else{
                                        snackToast("requires internet");
                                    }
                                }
                            })
                            .setDuration(Snackbar.LENGTH_INDEFINITE)
                            .show();
                }
            }
        });
    }

    // Publish push message to the campus channel
    public void sendPushMessage(String sub, String msg) {
        // The three android-* headers fill the ticker, title and body of the notification on
        // Android devices. The custom headers also carry the subject and text, so a receiver can
        // read them directly.
        final PublishOptions publishOptions = new PublishOptions();
        publishOptions.putHeader("android-ticker-text", "You just got a message from The UDS SRC!");
        publishOptions.putHeader("android-content-title", "UDS SRC");
        publishOptions.putHeader("android-content-text",msg);

        // Custom headers
        publishOptions.putHeader("push-message-subject",sub);
        publishOptions.putHeader("push-message",msg);

        // No delivery settings are set, so the library defaults for delivery apply.
        DeliveryOptions deliveryOptions = new DeliveryOptions();
        showToast("please wait");
        // The progress bar is shown before the asynchronous publish, and every callback branch
        // hides it again.
        final ProgressBar pb = (ProgressBar) findViewById(R.id.pbLoading);
        pb.setVisibility(ProgressBar.VISIBLE);

        // The channel is the stored campus value, so only subscribers of that campus channel
        // receive the message.
        Backendless.Messaging.publish( getValueOfKey("campus"), msg, publishOptions, deliveryOptions,
                new AsyncCallback<MessageStatus>() {
                    @Override
                    public void handleResponse( MessageStatus response )
                    {
                        // Only SCHEDULED counts as success and clears both fields. Any other
                        // status is shown in its string form and leaves the text in place so it
                        // can be sent again.
                        if (response.getStatus() == PublishStatusEnum.SCHEDULED) {
                            pb.setVisibility(ProgressBar.INVISIBLE);
                            pushMessageSubject.setText("");
                            pushMessage.setText("");
                            showToast("Message sent");
                        } else {
                            pb.setVisibility(ProgressBar.INVISIBLE);
                            showToast("Message "+ response.getStatus().toString());
                        }
                    }
                    @Override
                    public void handleFault( BackendlessFault fault )
                    {
                        pb.setVisibility(ProgressBar.INVISIBLE);
                        showToast(fault.getMessage());
                    }
                });
    }

    /**
     * Builds the record with the full message, the target campus and the sender name from
     * preferences, then saves it asynchronously. Publishing is chained from the success callback.
     */
    public void saveMessage(String sub, String msg, String target){
        PushMessage dataObj = new PushMessage();
        dataObj.setSubject(sub);
        dataObj.setMessage(msg);
        dataObj.setCampus(target);
        dataObj.setSender(getProfileName());

        Backendless.Persistence.save(dataObj, new AsyncCallback<PushMessage>() {
            @Override
            public void handleResponse(PushMessage response) {
                // A null saved object ends the flow quietly: nothing is published and no toast
                // appears.
                if(response != null){
                    // Push text is limited to 160 characters
                    String message = msg.substring(0, Math.min(msg.length(), 160));
                    // The saved record keeps the full text, while the push gets at most 160
                    // characters. For example, a 200-character message sends its first 160
                    // characters, and a 50-character one gets min(50,160)=50, so all of it is
                    // sent.
                    sendPushMessage(sub, message);
                }
            }

            @Override
            public void handleFault(BackendlessFault backendlessFault) {
                // A failed save shows the fault text and skips publishing entirely.
                showToast(backendlessFault.getMessage());
            }
        });

    }

    /**
     * TextUtils.isEmpty is true for null or zero length only, so a field containing just spaces
     * passes validation.
     */
    private boolean isEmpty(String str) {
        if (TextUtils.isEmpty(str) || str == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Other menu items fall through to the superclass result.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showToast(String message) {
        // Uses the application context and centres the toast, so it shows in the middle of the
        // screen for the long duration.
        final Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Needs pushMainLayout, which is set in onCreate. Because the action has a null listener, the
     * Snackbar hides its action button and shows only the text.
     */
    public void snackToast(String message) {
        //Snackbar
        final Snackbar snackbar = Snackbar.make(pushMainLayout, message, Snackbar.LENGTH_LONG)
                .setDuration(Snackbar.LENGTH_LONG)
                .setAction("Action", null);
        snackbar.show();
    }

    // Get logged in user
    public String getProfileName() {
        // Reads from a preferences file and key that share the same name; returns null if no name
        // was ever stored.
        return getSharedPreferences("student_profile_name", MODE_PRIVATE).getString("student_profile_name", null);
    }

    // Get values for keys
    public String getValueOfKey(String key) {
        // Each key has its own preferences file of the same name, and the value is null when
        // nothing was stored under it.
        return getSharedPreferences(key, MODE_PRIVATE).getString(key, null);
    }

    // Getting network status
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Only the presence of an active network is tested; its connection state is not read.
        return ni != null;
    }

}

/*
 * Hosts the activation page of a ViewPager: it reads a membership number and PIN, and on tap
 * either shows a policy dialog that moves the pager back one page, or checks the fields and
 * connectivity and restarts the app at MainActivity. A Realm instance opened in onActivityCreated
 * is held until onDestroyView. Preference helpers keep each key in its own SharedPreferences file
 * named after that key, so a save and a read must use the same key. Further helpers build
 * Treatments Realm objects from JSON, parse claim dates, and place phone calls behind the
 * CALL_PHONE runtime permission.
 */
package com.zalvevia.android.Fragments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvevia.android.MainActivity;
import com.zalvevia.android.Models.Treatments;
import com.zalvevia.android.R;

import io.realm.Realm;
import io.realm.RealmList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceActivationFragment extends Fragment {

    private CharSequence title;
    private CharSequence description;
    private int drawable;
    private int bgColor;
    private int titleColor;
    private int descColor;
    Button activeButton;
    Button contactNationwideButton;
    String memberNo;

    String statusCode;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }


    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }


    EditText memEmail;
    EditText memNumber;
    EditText memPin;
    CheckBox keepMeLogin;

    /**
     * Bundle keys under which newInstance stores the page's text, image and colors.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESC = "desc";
    private static final String ARG_DRAWABLE = "drawable";
    private static final String ARG_BG_COLOR = "bg_color";
    private static final String ARG_TITLE_COLOR = "title_color";
    private static final String ARG_DESC_COLOR = "desc_color";

    private Realm realm;
    Typeface textTypeface;
    /**
     * Delegates to the full overload with 0 for both the title and description colors.
     */
    public static DeviceActivationFragment newInstance(CharSequence title, CharSequence desc, @DrawableRes int drawableId, @ColorInt int background) {
        return newInstance(title, desc, drawableId, background, 0, 0);
    }

    /**
     * Every value goes into the arguments Bundle, which the framework keeps and hands back when it
     * recreates the fragment.
     */
    public static DeviceActivationFragment newInstance(CharSequence title, CharSequence desc, @DrawableRes int drawableId
            , @ColorInt int background, @ColorInt int titleColor, @ColorInt int descColor) {
        DeviceActivationFragment fragment = new DeviceActivationFragment();
        Bundle args = new Bundle();
        args.putCharSequence(ARG_TITLE, title);
        args.putCharSequence(ARG_DESC, desc);
        args.putInt(ARG_DRAWABLE, drawableId);
        args.putInt(ARG_BG_COLOR, background);
        args.putInt(ARG_TITLE_COLOR, titleColor);
        args.putInt(ARG_DESC_COLOR, descColor);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No arguments Bundle is set here, so getArguments() returns null for instances built this
     * way.
     */
    public static DeviceActivationFragment newInstance() {
        DeviceActivationFragment fragment = new DeviceActivationFragment();
        return fragment;
    }

    public DeviceActivationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is non-null in onCreate because the fragment is already attached; the
        // asset path must exist or createFromAsset throws.
        textTypeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/roboto/Roboto-Regular.ttf");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.device_activation_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        textTypeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/roboto/Roboto-Regular.ttf");
        // getActivity().findViewById searches the whole activity's view tree rather than only this
        // fragment's layout, so it returns the first view carrying each id.
        memNumber = (EditText) getActivity().findViewById(R.id.membershipNumber_si);
        memPin = (EditText) getActivity().findViewById(R.id.memberPin_si);
        activeButton = (Button) getActivity().findViewById(R.id.activating_button);
        keepMeLogin = (CheckBox) getActivity().findViewById(R.id.simpleCheckBox);
        new Calligrapher(getActivity()).setFont(getActivity(), "fonts/roboto/Roboto-Regular.ttf", true);

        // Each getDefaultInstance call must be balanced by one close; the matching close is in
        // onDestroyView.
        realm = Realm.getDefaultInstance();

        activeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                 // The flag lives in a preferences file named user_policy; when it was never saved
                 // the read yields false and the form branch runs.
                 if(getPolicyValueKey("user_policy")){
                     new MaterialDialog.Builder(getActivity())
                             .content("You must agree to our Terms of Service and Privacy Policy")
                             .positiveText("OK")
                             .onPositive(new MaterialDialog.SingleButtonCallback() {
                                 @Override
                                 public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                     // Steps back one page; on page 0 this asks for -1, which
                                     // ViewPager clamps to 0, so the pager stays put.
                                     ViewPager pager = (ViewPager) getActivity().findViewById(R.id.view_pager);
                                     pager.setCurrentItem(pager.getCurrentItem() - 1);

                                 }
                             })
                             .show();
                }else {
                     String memNumberString = String.valueOf(memNumber.getText());
                     String memPinString = String.valueOf(memPin.getText());

                     // Prints null when no player id was ever saved under that key.
                     System.out.println("Device player id: " + getValueOfKey("member_player_id"));

                // Both fields must be non-empty before connectivity is checked; whitespace-only
                // input still counts as filled.
                if(isEmpty(memNumberString) ||
                        isEmpty(memPinString)) {
                    showToast("Please fill out the form completely");
                } else {

                    // Only network presence is tested here; no request is sent from this handler.
                    if (isNetworkConnected()) {

                        // Keeps the typed number on the fragment, readable later through
                        // getMemberNo.
                        setMemberNo(memNumberString);

                        final ProgressBar progressView = (ProgressBar) getActivity().findViewById(R.id.pbLoading);

                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // CLEAR_TASK only takes effect together with NEW_TASK; the pair empties the
                    // current task so MainActivity becomes its root and Back does not return to
                    // this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     startActivity(intent);
                     // Finishes the hosting activity as well, so it is not left behind the new
                     // task.
                     getActivity().finish();

                }else {
                        showToast("requires internet connection");
                    }

                }
                        }
            }
        });



    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the instance opened in onActivityCreated; leaving it open would keep the Realm
        // reference count raised.
        realm.close();
    }

    /**
     * Uses dataKey both as the preferences file name and as the entry name; returns false when the
     * entry is absent.
     */
    public boolean getPolicyValueKey(String dataKey){

        SharedPreferences prefs = getActivity().getSharedPreferences(dataKey, Context.MODE_PRIVATE);
        return prefs.getBoolean(dataKey, false);

    }

    private boolean isEmpty(String string) {
        // True for null or a zero-length string; a string of spaces returns false.
        return TextUtils.isEmpty(string) || string == null;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Returns true whenever the system reports an active network, since null means none.
        return ni != null;
    }

    /**
     * Shows a single-button dialog whose Ok only dismisses it.
     */
    void showDialog(Context context, String message) {
        new MaterialDialog.Builder(context)
                .content(message)
                .positiveText("Ok")
                .show();
    }

    public String getValueOfKey(String dataKey){

        SharedPreferences prefs = getActivity().getSharedPreferences(dataKey, Context.MODE_PRIVATE);
        // Returns null when nothing was stored under dataKey in its file.
        return prefs.getString(dataKey, null);

    }

    void saveKeys(Context context, String dataKey, String value){

        SharedPreferences prefs = context.getSharedPreferences(dataKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(dataKey, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate getValueOfKey already sees the value.
        editor.apply();


    }

    /**
     * Writes the boolean that getPolicyValueKey reads back with the same key.
     */
    void savePolicyKey(Context context, String dataKey, boolean value){

        SharedPreferences prefs = context.getSharedPreferences(dataKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(dataKey, value);
        editor.apply();


    }


    /**
     * realm.createObject only works inside a write transaction on that realm, so callers must open
     * one first; each array element becomes one managed Treatments object, in array order.
     */
    public RealmList<Treatments> treatmentsFromJson(Realm realm, JSONArray array){
        int len = array.length();
        RealmList<Treatments> treatmentList = new RealmList<>();
        try{
            for(int i=0;i<len;i++){
                JSONObject treatmentJson = array.getJSONObject(i);
                Treatments treatments = realm.createObject(Treatments.class);
                treatments.setClaimno(treatmentJson.getString("claimno"));
                treatments.setDosageForm(treatmentJson.getString("dose_form"));
                treatments.setFrequencyMeaning(treatmentJson.getString("frequency_meaning"));
                treatments.setFrequency(treatmentJson.getString("frequency"));
                treatments.setNoOfDays(treatmentJson.getString("no_of_days"));
                treatments.setQty(treatmentJson.getString("qty"));
                treatments.setPrice(treatmentJson.getString("price"));
                treatments.setItemService(treatmentJson.getString("item_service"));
                treatments.setItem(treatmentJson.getString("item"));
                treatments.setServiceDate(treatmentJson.getString("service_date"));
                // Stores a parsed Date next to the raw service_date string; the Date is null when
                // the text does not match the pattern in claimActualDate.
                treatments.setClaimDate(claimActualDate(array.getJSONObject(i).getString("service_date")));
                treatmentList.add(treatments);
            }
        } catch(JSONException e){
            System.out.println("Return JSON Exceptions on try decode : "+e.getMessage());
        }
        return treatmentList;
    }

    /**
     * Creates a fresh managed copy of each child in the given realm, which needs an open write
     * transaction; claim number, service date and claim date are not copied.
     */
    public RealmList<Treatments> toRealmList(Realm realm, RealmList<Treatments> children) {
        RealmList<Treatments> childs = new RealmList<>();
        for(int i=0;i<children.size();i++){
            Treatments t = realm.createObject(Treatments.class);
            t.setItem(children.get(i).getItem());
            t.setItemService(children.get(i).getItemService());
            t.setDose(children.get(i).getDose());
            t.setDoseDetails(children.get(i).getDoseDetails());
            t.setQty(children.get(i).getQty());
            t.setPrice(children.get(i).getPrice());
            t.setNoOfDays(children.get(i).getNoOfDays());
            t.setFrequency(children.get(i).getFrequency());
            t.setFrequencyMeaning(children.get(i).getFrequencyMeaning());
            t.setDosageForm(children.get(i).getDosageForm());
            childs.add(t);
        }
        return childs;
    }

    public static final boolean isValidEmail(String target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Ties the permission request to its handling in onRequestPermissionsResult.
     */
    final private int REQUEST_CODE_ASK_PERMISSIONS = 123;

    public void makePhoneCall(Context context, String phoneNumber) {

        // A null or empty number makes the whole call a no-op.
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    // ACTION_CALL dials straight away without the dialer's confirmation, which is
                    // why CALL_PHONE must already be granted.
                    startActivity(intent);
                } catch (ActivityNotFoundException activityException) {
                    Toast.makeText(getActivity(), "Call failed, please try again later!", Toast.LENGTH_LONG).show();
                }
            } else {
                // Runtime requests exist only from API 23; below that the branch does nothing, as
                // permissions are granted at install there.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    requestCallingPermissionWrapper();
                }
            }
        }
    }


    /**
     * Activity.checkSelfPermission needs API 23, which holds because the only caller guards on
     * VERSION_CODES.M.
     */
    private void requestCallingPermissionWrapper() {
        if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // When no rationale is due, an OK/Cancel explanation dialog is shown first and the
            // request starts only on OK; otherwise the request is issued directly.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                showMessageOKCancel("Requesting permission to call Contoso toll free number", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_PERMISSIONS);
                    }
                });
                return;
            }
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CODE_ASK_PERMISSIONS);
            return;
        }
    }



    /**
     * The Cancel button has a null listener, so it only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(getActivity(), message,
                Toast.LENGTH_LONG);
        // Centers the long toast on screen instead of its default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only this fragment's request code is handled here; every other code is passed to the
        // superclass.
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:

                // Empty results, as from a cancelled request, show nothing; a grant shows nothing
                // and places no call, so the user must try again.
                if(grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(getActivity(), "Phone call permission denied", Toast.LENGTH_LONG).show();
                }


                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Expects an abbreviated weekday, a comma, a two-digit day, an abbreviated month and a
     * four-digit year; weekday and month names are read in the device's default locale.
     */
    public Date claimActualDate(String dates){
        SimpleDateFormat s = new SimpleDateFormat("EEE, dd MMM yyyy");
        Date myDate = null;
        try {
            // parse reads from the start of the string and may ignore trailing text; on a mismatch
            // myDate stays null and null is returned.
            myDate = s.parse(dates);
            System.out.println(myDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return myDate;
    }
}

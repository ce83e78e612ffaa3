/*
 * Lists contact entries in a RecyclerView. Each row, inflated from contact_item, shows a campus
 * label, a description and a mobile number. Of the three constructors, only the Context one loads
 * a Raleway typeface and keeps a Realm handle, but binding reads nothing except the list. Binding
 * reads the list by position and getItemCount reports its size, so the list has to be set before
 * the RecyclerView lays out. Several helpers format a Date into fixed GMT or UTC patterns, and
 * private helpers read and write single-key preference files.
 */
package com.zalvevia.android.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvevia.android.Models.Contacts;
import com.zalvevia.android.R;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class CreatedContactsRecyclerViewAdapter extends RecyclerView.Adapter<CreatedContactsRecyclerViewAdapter.ViewHolder> {


    private static final Random RANDOM = new Random();
    /**
     * Because the field is public, other classes can assign a new list. After such an assignment,
     * a notify call on the adapter is needed before visible rows rebind.
     */
    public List<Contacts> mContacts;
    //Holds colors for the circle view
    private int[] mMaterialColors;
    private int mBackground;

    Realm realm;


    private int mType;

    //Typeface
    Typeface textTypeface;


    public CreatedContactsRecyclerViewAdapter(List<Contacts> list) {
        mContacts = list;
    }

    /**
     * This constructor leaves mContacts null. It must be assigned before the RecyclerView calls
     * getItemCount, which dereferences it.
     */
    public CreatedContactsRecyclerViewAdapter() {
    }

    /**
     * This is the only constructor that loads textTypeface, so the other two leave it null. It
     * also stores the Realm instance passed in and fixes mType at 0.
     */
    public CreatedContactsRecyclerViewAdapter(Context context,
                                              List<Contacts> contacts, Realm realm) {
        this.realm = realm;
        textTypeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/raleway/Raleway-Regular.ttf");
        mContacts = contacts;
        this.mType = 0;
    }


    @Override
    public CreatedContactsRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate our custom layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_item, parent, false);

        return new CreatedContactsRecyclerViewAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final CreatedContactsRecyclerViewAdapter.ViewHolder holder, final int position) {

        // Appends a fixed suffix, so campus "North" shows "North campus" and a null campus shows
        // "null campus".
        holder.mCampus.setText(mContacts.get(position).getCampus() + " campus");

        holder.mDescription.setText(mContacts.get(position).getDescription());
        holder.mMobileNumber.setText(mContacts.get(position).getMobileNumber());


        // The listener is set again on every bind, replacing the one a recycled holder carried.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = v.getContext();
            }
        });

    }

    /**
     * Stores the value in a private preference file named after its own key. apply makes the value
     * visible in memory immediately and writes it to disk later.
     */
    private void saveKeys(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

        sharedPreferencesEditor.putString(key, value);
        sharedPreferencesEditor.apply();
    }


    /**
     * Reads from the same key-named file that saveKeys writes. Returns null when that key was
     * never saved.
     */
    private String getValueOfKey(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return pref.getString(key, null);
    }

    /**
     * Day of month without padding, so the 5th gives "5", not "05". GMT is used so the day does
     * not shift with the device zone.
     */
    public String formattedTimeDay(Date date) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("d");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(date);
    }

    /**
     * Abbreviated month name in GMT, spelled in the default locale.
     */
    public String formattedTimeMonth(Date date) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("MMM");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(date);
    }

    /**
     * Twelve-hour clock with zero-padded hours and an AM/PM marker. For example, 14:05 GMT gives
     * "02:05 PM" in an English locale.
     */
    public String formattedShowTime(Date date) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(date);
    }

    /**
     * Full weekday name, day, full month name, a comma and a four-digit year, all in UTC.
     */
    public String formattedEventDate(Date date) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("EEEE d MMMM, yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    /**
     * Full weekday name, day, a comma, full month name and a twelve-hour time with marker, in UTC.
     */
    public String formattedPolltDateTime(Date date) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("EEEE d, MMMM hh:mm a");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    /**
     * Short weekday and month names with a twelve-hour time. UTC and the GMT used above both have
     * zero offset, so all these helpers agree on the calendar day.
     */
    public String formattedDueDateTime(Date date) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("EEE d MMM, hh:mm a");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    /**
     * Counts the device as connected whenever an active network is reported, without checking
     * whether that network reaches the internet.
     */
    private boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }


    @Override
    public int getItemCount() {
        return mContacts.size();
    }


    /**
     * Looks up the row views once. The layout ids are named for a task row, but here provider
     * shows the mobile number, task_type the description and task_due_time the campus.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        public final View mView;
        public final TextView mMobileNumber;
        public final View statusView;
        public final TextView mDescription;
        public final TextView mCampus;
        public String mBoundContactId;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            statusView = view.findViewById(R.id.timeline_view);
            mMobileNumber = (TextView) view.findViewById(R.id.provider);
            mDescription = (TextView) view.findViewById(R.id.task_type);
            mCampus = (TextView) view.findViewById(R.id.task_due_time);


        }

        @Override
        public String toString() {
            // Appends a quote and the displayed mobile number to the default holder description.
            return super.toString() + " '" + mMobileNumber.getText();
        }
    }


}

/*
 * Binds timetable entries to the rows of a RecyclerView. The constructor resolves the theme's
 * selectable background, loads the colour palette and a Roboto typeface once, and keeps the
 * caller's list. onCreateViewHolder inflates each row with that background, and onBindViewHolder
 * fills the icon, title, time and details from the entry at the row's position, using joinSet for
 * the details line.
 */
package com.zalvevia.android.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.zalvevia.android.Models.Timetable;
import com.zalvevia.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Lists the timetable entries of one day: the day of the month in a letter icon, the title, the
 * start and end times, and the entry's details (type, course, code and description, those that
 * are set). The list passed in is held by reference, so the caller refills it in place.
 */
public class TimetableRecyclerViewAdapter extends RecyclerView.Adapter<TimetableRecyclerViewAdapter.ViewHolder> {

    /**
     * Shared by all instances, and a colour is drawn on each bind, so a row's icon colour can
     * change when the row is bound again on scroll.
     */
    private static final Random RANDOM = new Random();

    /**
     * Filled by resolveAttribute in the constructor; only its resourceId is kept afterwards.
     */
    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;
    private List<Timetable> mEntries;
    /**
     * Only the value 0 changes how the icon is set up; any other value leaves the icon's layout
     * defaults.
     */
    private int mType;
    private int[] mMaterialColors;
    Typeface textTypeface;

    public TimetableRecyclerViewAdapter(Context context, ArrayList<Timetable> entries, int type) {
        // Passing true follows references, so resourceId ends up holding the drawable resource
        // that the attribute points to.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mMaterialColors = context.getResources().getIntArray(R.array.colors_array);
        mBackground = mTypedValue.resourceId;
        mEntries = entries;
        mType = type;
        // Loaded once here and then reused for every row, rather than being created on each bind.
        textTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto/Roboto-Regular.ttf");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while the parent
        // still supplies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timetable_item, parent, false);
        view.setBackgroundResource(mBackground);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Timetable entry = mEntries.get(position);
        // Type 0 shows the whole day number, e.g. "17", in the icon.
        if (mType == 0) {
            holder.mIcon.setInitials(false);
            holder.mIcon.setLettersNumber(2);
            holder.mIcon.setLetterSize(16);
        }
        // nextInt(length) gives an index from 0 to length - 1; an empty colors_array would make it
        // throw.
        holder.mIcon.setShapeColor(mMaterialColors[RANDOM.nextInt(mMaterialColors.length)]);
        // A null weekday is shown as an empty icon rather than being passed on as null.
        holder.mIcon.setLetter(entry.getWeekday() != null ? entry.getWeekday() : "");

        holder.mTitle.setTypeface(textTypeface);
        holder.mTime.setTypeface(textTypeface);
        holder.mDetails.setTypeface(textTypeface);

        holder.mTitle.setText(entry.getTitle());
        // With no end time only the start is shown, e.g. "09:00"; with both it reads "09:00 -
        // 11:00".
        holder.mTime.setText(entry.getEndTime() == null ? entry.getStartTime()
                : entry.getStartTime() + " - " + entry.getEndTime());

        String details = joinSet(entry.getType(), entry.getCoursename(), entry.getCourse(), entry.getCode(),
                entry.getDescription());
        holder.mDetails.setText(details);
        // GONE rather than INVISIBLE, so an entry without any details takes no space in its row.
        holder.mDetails.setVisibility(details.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Joins the values that are not null or empty with " · "; gives "" when none is set.
     */
    private static String joinSet(String... values) {
        List<String> set = new ArrayList<>();
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                set.add(value);
            }
        }
        // For ("Lecture", null, "", "CS101", null) only two values are kept, giving "Lecture ·
        // CS101".
        return TextUtils.join(" · ", set);
    }

    @Override
    public int getItemCount() {
        return mEntries.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final MaterialLetterIcon mIcon;
        public final TextView mTitle;
        public final TextView mTime;
        public final TextView mDetails;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIcon = view.findViewById(R.id.icon);
            mTitle = view.findViewById(R.id.timetable_title);
            mTime = view.findViewById(R.id.timetable_time);
            mDetails = view.findViewById(R.id.timetable_details);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitle.getText();
        }
    }
}

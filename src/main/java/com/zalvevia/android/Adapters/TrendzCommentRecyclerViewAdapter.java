/*
 * Binds the comments of a trend post to the rows of a RecyclerView. The constructor resolves the
 * selectable background, the colour palette and a Roboto typeface once, and keeps the caller's
 * list. onCreateViewHolder inflates trendz_comment_item with that background. onBindViewHolder
 * fills the icon, sender, text and time for the comment at the row's position, and formats the
 * time through convertCommentDate.
 */
package com.zalvevia.android.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.zalvevia.android.Models.TrendzComments;
import com.zalvevia.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

/**
 * Lists the comments of a trend post: the sender's initial in a letter icon, the sender, the
 * comment and when it was made. The list passed in is held by reference.
 */
public class TrendzCommentRecyclerViewAdapter extends
        RecyclerView.Adapter<TrendzCommentRecyclerViewAdapter.ViewHolder> {

    /**
     * Shared by all instances; a colour is drawn on each bind, so a comment's icon colour can
     * differ after it is rebound.
     */
    private static final Random RANDOM = new Random();

    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;
    private List<TrendzComments> mComments;
    /**
     * Only the value 0 sets the icon up to show an initial; any other value keeps the icon's
     * layout defaults.
     */
    private int mType;
    private int[] mMaterialColors;
    Typeface textTypeface;

    public TrendzCommentRecyclerViewAdapter(Context context, ArrayList<TrendzComments> comments, int type) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mMaterialColors = context.getResources().getIntArray(R.array.colors_array);
        mBackground = mTypedValue.resourceId;
        mComments = comments;
        mType = type;
        textTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto/Roboto-Regular.ttf");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trendz_comment_item, parent, false);
        view.setBackgroundResource(mBackground);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        TrendzComments comment = mComments.get(position);
        // A comment saved without a profile name has no sender; it is shown as "Student".
        String sender = comment.getSender() != null ? comment.getSender() : "Student";
        if (mType == 0) {
            // One initial from the sender, so the fallback name "Student" shows as "S".
            holder.mIcon.setInitials(true);
            holder.mIcon.setInitialsNumber(1);
            holder.mIcon.setLetterSize(18);
        }
        // The index runs from 0 to length - 1; an empty colors_array would make nextInt throw.
        holder.mIcon.setShapeColor(mMaterialColors[RANDOM.nextInt(mMaterialColors.length)]);
        holder.mIcon.setLetter(sender);

        holder.mSender.setTypeface(textTypeface);
        holder.mCommentText.setTypeface(textTypeface);
        holder.mCommentTime.setTypeface(textTypeface);

        holder.mSender.setText(sender);
        holder.mCommentText.setText(comment.getCommentText());
        // A comment with no date gets empty time text rather than failing.
        holder.mCommentTime.setText(convertCommentDate(comment.getCommentedOn()));
    }

    @Override
    public int getItemCount() {
        return mComments.size();
    }

    /**
     * Month, day, year and 12-hour time in GMT, e.g. "Mar 5, 2019 02:30 PM"; "" for no date.
     */
    public String convertCommentDate(Date dateValue) {
        if (dateValue == null) {
            return "";
        }
        // Built on each call. Month and AM/PM names follow the device's default locale, hh runs
        // from 01 to 12, and a adds the AM/PM marker.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy hh:mm a");
        // The zone is fixed to GMT, so the shown time does not follow the device's zone: a comment
        // made at 14:30 GMT prints "02:30 PM" everywhere.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(dateValue);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final MaterialLetterIcon mIcon;
        public final TextView mSender;
        public final TextView mCommentText;
        public final TextView mCommentTime;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIcon = view.findViewById(R.id.icon);
            mSender = view.findViewById(R.id.comment_sender);
            mCommentText = view.findViewById(R.id.comment_text);
            mCommentTime = view.findViewById(R.id.comment_time);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mCommentText.getText();
        }
    }
}

/*
 * Shows a list of push messages, each row with a colored letter icon, subject, body and time, all
 * in one bundled font. The constructor resolves the theme's selectable background, the color
 * palette and the font once. onCreateViewHolder inflates a row and gives it that background, and
 * onBindViewHolder fills the row from the message at its position. The adapter holds the caller's
 * list itself rather than a copy, so clearing it here also empties the caller's list. Tapping a
 * message body opens a dialog with the full subject and text.
 */
package com.zalvevia.android.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.zalvevia.android.Models.PushMessage;
import com.zalvevia.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InboxMessageRecyclerViewAdapter extends RecyclerView.Adapter<InboxMessageRecyclerViewAdapter.ViewHolder> {

    /**
     * The same list object the caller passed in, not a copy, so a change made on either side shows
     * up on the other.
     */
    private List<PushMessage> mMessages;
    /**
     * Resource id of the theme's selectableItemBackground, read out of mTypedValue after the
     * constructor resolves it; each inflated row gets it as its background.
     */
    private int mBackground;
    /**
     * Icon mode: 0 turns on one-letter initials for the row icon, and any other value leaves the
     * icon's settings as they are.
     */
    private int mType;
    /**
     * Palette from R.array.colors_array; each bind picks one entry at random for the icon.
     */
    private int[] mMaterialColors;
    private final TypedValue mTypedValue = new TypedValue();
    private static final Random RANDOM = new Random();
    Typeface textTypeface;

    public InboxMessageRecyclerViewAdapter(Context context, ArrayList<PushMessage> cards, int type) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mMaterialColors = context.getResources().getIntArray(R.array.colors_array);
        mBackground = mTypedValue.resourceId;
        mMessages = cards;
        mType = type;
        // Loaded once here and shared by every row, so binding never reads the font asset again.
        textTypeface = Typeface.createFromAsset(context.getAssets(),  "fonts/raleway/Raleway-Regular.ttf");
    }

    /**
     * Empties the list by removing the head entry size times, then sends one range-removed notice
     * so the view drops all rows together. For three messages that is three removals and
     * notifyItemRangeRemoved(0, 3); an empty list sends no notice.
     */
    public void clearRecylerviewData() {
        int size = mMessages.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mMessages.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_message_view, parent, false);
        // Gives each row the theme's touch feedback.
        v.setBackgroundResource(mBackground);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // With initials on and a single initial, the icon shows only the first letter of the
        // subject set below, at letter size 18.
        if (this.mType == 0) {
            holder.mIcon.setInitials(true);
            holder.mIcon.setInitialsNumber(1);
            holder.mIcon.setLetterSize(18);
        }
        // The color is drawn again on every bind, so a row can change color when it scrolls back
        // into view.
        holder.mIcon.setShapeColor(mMaterialColors[RANDOM.nextInt(mMaterialColors.length)]);
        holder.mMessageTitle.setTypeface(textTypeface);
        holder.mMessageText.setTypeface(textTypeface);
        holder.mMessageTime.setTypeface(textTypeface);
        holder.mMessageTitle.setText(mMessages.get(position).getSubject());
        holder.mMessageText.setText(mMessages.get(position).getMessage());
        holder.mMessageTime.setText(mMessages.get(position).getCreatedString());
        holder.mIcon.setLetter(mMessages.get(position).getSubject());
        // Only the body text is clickable; the dialog shows the subject and message for the
        // position this row was bound to, with a single Ok button.
        holder.mMessageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Context context = view.getContext();
                new MaterialDialog.Builder(context)
                        .title(mMessages.get(position).getSubject())
                        .content(mMessages.get(position).getMessage())
                        .positiveText("Ok")
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    /**
     * Looks up the row's views once, so each bind only sets text, fonts and colors.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mMessageText;
        public final TextView mMessageTitle;
        public final TextView mMessageTime;
        public final MaterialLetterIcon mIcon;
        public final LinearLayout linearLayout;
        public String mBoundString;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIcon = view.findViewById(R.id.icon);
            mMessageTitle = view.findViewById(R.id.messageTitle);
            mMessageText = view.findViewById(R.id.inbox_message);
            mMessageTime = view.findViewById(R.id.msg_inbox_time);
            linearLayout = view.findViewById(R.id.linearLayout);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + mMessageText.getText();
        }
    }
}

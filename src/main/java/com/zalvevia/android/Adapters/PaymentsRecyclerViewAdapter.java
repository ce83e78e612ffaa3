/*
 * Shows fee payment rows, each with a numbered colored icon and three text fields in one bundled
 * font. The constructor loads the palette, the theme background and the font once.
 * onBindViewHolder styles each row and numbers its icon by position. The adapter holds the
 * caller's list itself, so clearRecylerviewData empties that same list.
 */
package com.zalvevia.android.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.zalvevia.android.Models.FeePayment;
import com.zalvevia.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PaymentsRecyclerViewAdapter extends RecyclerView.Adapter<PaymentsRecyclerViewAdapter.ViewHolder> {

    /**
     * The same list the caller passed in, not a copy; getItemCount reads its size directly.
     */
    private List<FeePayment> mPayments;
    private int mBackground;
    private int mType;
    private int[] mMaterialColors;
    private final TypedValue mTypedValue = new TypedValue();
    private static final Random RANDOM = new Random();
    Typeface textTypeface;

    public PaymentsRecyclerViewAdapter(Context context, ArrayList<FeePayment> payments, int type) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mMaterialColors = context.getResources().getIntArray(R.array.colors_array);
        mBackground = mTypedValue.resourceId;
        mPayments = payments;
        mType = type;
        textTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto/Roboto-Regular.ttf");
    }

    /**
     * Removes the first entry size times, then sends one notifyItemRangeRemoved(0, size) so all
     * rows leave the view together. For four payments that is four removals and one notice
     * covering rows 0 to 3; an empty list sends no notice.
     */
    public void clearRecylerviewData() {
        int size = mPayments.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mPayments.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Type 0 switches the icon to a single initial at size 18; other types leave its settings
        // unchanged.
        if (this.mType == 0) {
            holder.mIcon.setInitials(true);
            holder.mIcon.setInitialsNumber(1);
            holder.mIcon.setLetterSize(18);
        }
        // Picked anew on every bind, so a row's color can change when it is rebound.
        holder.mIcon.setShapeColor(mMaterialColors[RANDOM.nextInt(mMaterialColors.length)]);
        holder.mMawb.setTypeface(textTypeface);
        holder.mNoOfItems.setTypeface(textTypeface);
        holder.mDestination.setTypeface(textTypeface);
        // Rows are numbered from one: position 0 shows 1 and position 4 shows 5.
        holder.mIcon.setLetter("" + (position+1));
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Context context = view.getContext();

            }
        });
    }

    @Override
    public int getItemCount() {
        return mPayments.size();
    }

    /**
     * Stores one string under key in a preferences file also named key; apply() writes it in the
     * background without blocking.
     */
    void saveKeys(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();

    }

    /**
     * Finds the row's views once by id, so each bind only sets fonts and the icon.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mMawb;
        public final TextView mNoOfItems;
        public final TextView mDestination;
        public final MaterialLetterIcon mIcon;
        public String mBoundString;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIcon = view.findViewById(R.id.icon);
            mMawb = view.findViewById(R.id.mawb_number);
            mNoOfItems = view.findViewById(R.id.no_of_items);
            mDestination = view.findViewById(R.id.destination_location);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mMawb.getText();
        }
    }
}

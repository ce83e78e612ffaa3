/*
 * Lists fee bill items in a RecyclerView. Each row, inflated from fees_bill_item, shows a letter
 * icon, the item name and an amount after a fixed prefix. Binding takes the icon's letter from the
 * item name and paints its shape with a color picked at random from colors_array, so an item can
 * change color whenever it is rebound. clearRecylerviewData empties the backing list in place and
 * reports the removal as one range. Two grade helpers map grade numbers 1 to 7 to a color and a
 * letter, and any other number to a fallback.
 */
package com.zalvevia.android.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.zalvevia.android.Models.Fees;
import com.zalvevia.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FeeBillsRecyclerViewAdapter extends RecyclerView.Adapter<FeeBillsRecyclerViewAdapter.ViewHolder> {

    private static final Random RANDOM = new Random();
    private final TypedValue mTypedValue = new TypedValue();
    Context mContext;
    //Holds colors for the circle view
    private int[] mMaterialColors;
    private int mBackground;
    private List<Fees> mFees;
    private int mType;
    //Typeface
    Typeface textTypeface;

    /**
     * Keeps the Context and the caller's ArrayList by reference, so clearing through this adapter
     * also empties the caller's list. Loads the color array and one shared Roboto typeface.
     */
    public FeeBillsRecyclerViewAdapter(Context context, ArrayList<Fees> feeItems, int type) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        this.mContext = context;
        mMaterialColors = context.getResources().getIntArray(R.array.colors_array);
        mBackground = mTypedValue.resourceId;
        this.mFees = feeItems;
        this.mType = type;

        textTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto/Roboto-Regular.ttf");

    }

    /**
     * Removes index 0 once per item, then notifies a single range starting at 0. For example, 4
     * items mean four removals and a notify for range (0, 4). An empty list notifies nothing, and
     * a null list throws on the size call.
     */
    public void clearRecylerviewData() {
        int size = this.mFees.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.mFees.remove(0);
            }

            this.notifyItemRangeRemoved(0, size);
        }
    }

    @Override
    public FeeBillsRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fees_bill_item, parent, false);
        return new FeeBillsRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FeeBillsRecyclerViewAdapter.ViewHolder holder, final int position) {

        //The icon for material letter icon
        if (mType == 0) {
            holder.mIcon.setInitials(true);
            holder.mIcon.setInitialsNumber(1);
            holder.mIcon.setLetterSize(18);
        }

        // Picks an index from 0 to length minus 1, independently on each bind. An empty color
        // array would make nextInt throw IllegalArgumentException.
        holder.mIcon.setShapeColor(mMaterialColors[RANDOM.nextInt(mMaterialColors.length)]);

        holder.mName.setSelected(true);
        holder.mName.setTypeface(textTypeface);
        holder.mAmount.setTypeface(textTypeface);

        //Set fee items
        holder.mName.setText(mFees.get(position).getItemName());
        // Places the amount's string form after the fixed prefix and a space. For example, amount
        // 250 shows the prefix followed by "250".
        holder.mAmount.setText("Gh\u20b5 " + mFees.get(position).getItemAmount());

        // The icon's letter text comes from the item name.
        holder.mIcon.setLetter(mFees.get(position).getItemName());

        // A fresh listener replaces the recycled holder's old one on every bind.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = v.getContext();
            }
        });

    }


    /**
     * Maps grades 1 through 7 to fixed color resources; grade 3, for example, gives teal_A700. Any
     * other value, including 0 or a negative number, falls through to grey_800. Colors are
     * resolved through ContextCompat against the given context.
     */
    int resultGradeColor(Context context, int grade) {
        int iconColor = 0;
        switch (grade) {
            case 1:
                iconColor = ContextCompat.getColor(context, R.color.green_600);
                break;
            case 2:
                iconColor = ContextCompat.getColor(context, R.color.orange_500);
                break;
            case 3:
                iconColor = ContextCompat.getColor(context, R.color.teal_A700);
                break;
            case 4:
                iconColor = ContextCompat.getColor(context, R.color.blue_500);
                break;
            case 5:
                iconColor = ContextCompat.getColor(context, R.color.blue_900);
                break;
            case 6:
                iconColor = ContextCompat.getColor(context, R.color.orange_A700);
                break;
            case 7:
                iconColor = ContextCompat.getColor(context, R.color.red_A200);
                break;
            default:
                iconColor = ContextCompat.getColor(context, R.color.grey_800);
        }

        return iconColor;
    }

    /**
     * Maps grades 1 through 7 to the letters A through G in order, case for case with
     * resultGradeColor. Any other value gives "H", so grade 5 gives "E" and grade 9 gives "H".
     */
    String resultGradeLabel(int grade) {
        String resultLabel = "H";
        switch (grade) {
            case 1:
                resultLabel = "A";
                break;
            case 2:
                resultLabel = "B";
                break;
            case 3:
                resultLabel = "C";
                break;
            case 4:
                resultLabel = "D";
                break;
            case 5:
                resultLabel = "E";
                break;
            case 6:
                resultLabel = "F";
                break;
            case 7:
                resultLabel = "G";
                break;
            default:
                resultLabel = "H";
        }

        return resultLabel;
    }


    @Override
    // used to determine # of items
    public int getItemCount() {
        return mFees.size();
    }

    /**
     * Holds the icon, name and amount views, found once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;

        public String mBoundString;
        public final MaterialLetterIcon mIcon;
        public final TextView mName;
        public final TextView mAmount;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIcon = (MaterialLetterIcon) view.findViewById(R.id.icon);
            mName = (TextView) view.findViewById(R.id.item_name);
            mAmount = (TextView) view.findViewById(R.id.item_amount);

        }

        @Override
        public String toString() {
            // Appends a quote and the displayed item name to the default holder description.
            return super.toString() + " '" + mName.getText();
        }
    }

}

/*
 * Shows exam results as rows with subject, marks, remarks and position, plus an icon whose letter
 * and color come from the result's numeric grade. The constructor keeps the context for color
 * lookups and loads the font once. onBindViewHolder parses each grade string to an int and passes
 * it to resultGradeColor and resultGradeLabel. These map grades 1 to 7 onto the letters A to G and
 * fixed colors, and send any other number to H and grey_800. The adapter holds the caller's list
 * itself, so clearRecylerviewData empties that same list.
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
import com.zalvevia.android.Models.ExamResults;
import com.zalvevia.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ResultsRecyclerViewAdapter extends RecyclerView.Adapter<ResultsRecyclerViewAdapter.ViewHolder> {

    private List<ExamResults> mResults;
    private int mBackground;
    private int mType;
    private int[] mMaterialColors;
    private final TypedValue mTypedValue = new TypedValue();
    /**
     * Kept from the constructor so resultGradeColor can resolve color resources while binding.
     */
    Context mContext;
    private static final Random RANDOM = new Random();
    Typeface textTypeface;

    public ResultsRecyclerViewAdapter(Context context, ArrayList<ExamResults> results, int type) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mContext = context;
        mMaterialColors = context.getResources().getIntArray(R.array.colors_array);
        mBackground = mTypedValue.resourceId;
        mResults = results;
        mType = type;
        textTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto/Roboto-Regular.ttf");
    }

    /**
     * Removes the head entry once per item, then one notifyItemRangeRemoved(0, size) takes every
     * row out of the view together; an empty list sends nothing.
     */
    public void clearRecylerviewData() {
        int size = mResults.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mResults.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.results_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Type 0 shows the grade letter as a single initial at size 19; other types leave the icon
        // settings as they are.
        if (this.mType == 0) {
            holder.mIcon.setInitials(true);
            holder.mIcon.setInitialsNumber(1);
            holder.mIcon.setLetterSize(19);
        }

        // The grade is stored as text and parsed here; a grade that is not a plain integer, such
        // as B or 2.5, makes Integer.parseInt throw NumberFormatException during binding.
        holder.mIcon.setShapeColor(resultGradeColor(mContext, Integer.parseInt(mResults.get(position).getGrade())));
        // Being selected lets a long subject name scroll when its layout uses marquee.
        holder.mSubjectName.setSelected(true);
        holder.mSubjectName.setTypeface(textTypeface);
        holder.mMarks.setTypeface(textTypeface);
        holder.mRemarks.setTypeface(textTypeface);
        holder.mPosition.setTypeface(textTypeface);
        holder.mSubjectName.setText(mResults.get(position).getSubjectName());
        // Marks get a percent sign appended, so 78 shows as 78%.
        holder.mMarks.setText(mResults.get(position).getMarks() + "%");
        holder.mRemarks.setText(mResults.get(position).getRemarks());
        holder.mPosition.setText(mResults.get(position).getPosition());
        // The same parsed grade sets both color and letter, so they always agree: grade 2 gives B
        // on orange_500.
        holder.mIcon.setLetter(resultGradeLabel(Integer.parseInt(mResults.get(position).getGrade())));
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Context context = view.getContext();
            }
        });
    }

    /**
     * Maps grades 1 through 7 to one color resource each, and anything else, including 0,
     * negatives and 8 and above, to grey_800. For example, 3 gives teal_A700 and 9 gives grey_800.
     * ContextCompat resolves each color from the given context's resources.
     */
    int resultGradeColor(Context context, int grade) {
        int iconColor;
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
                iconColor = ContextCompat.getColor(context, R.color.red_A200 );
                break;
            default:
                iconColor = ContextCompat.getColor(context, R.color.grey_800);

        }
        return  iconColor;

    }

    @Override
    public int getItemCount() {
        return mResults.size();
    }

    /**
     * Caches the row views once per holder; toString adds the subject text for debug output.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mMarks;
        public final TextView mSubjectName;
        public final TextView mPosition;
        public final MaterialLetterIcon mIcon;
        public final TextView mRemarks;
        public String mBoundString;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIcon = view.findViewById(R.id.icon);
            mMarks = view.findViewById(R.id.marks);
            mSubjectName = view.findViewById(R.id.subject_name);
            mRemarks = view.findViewById(R.id.remark);
            mPosition = view.findViewById(R.id.position);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + mSubjectName.getText();
        }
    }

    /**
     * Turns the grades 1 to 7 into the letters A to G in order, and every other value, such as 0
     * or 8, into H. The cases match those of resultGradeColor, so each letter has its own color.
     */
    String resultGradeLabel(int grade) {
        String resultLabel;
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
        return  resultLabel;

    }
}

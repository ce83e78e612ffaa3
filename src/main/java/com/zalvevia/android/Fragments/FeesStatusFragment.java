/*
 * Fills a fee status screen with per-term and all-years figures that are read as strings from
 * SharedPreferences, each key stored in its own file named after that key. Each text view is
 * looked up once in onActivityCreated and set once; nothing refreshes it later, so values saved
 * afterwards appear only when the view is created again. A Realm instance is held from
 * onActivityCreated to onDestroyView. It also carries a dp-to-pixel helper, a RecyclerView grid
 * spacing decoration and a connectivity check.
 */
package com.zalvevia.android.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvevia.android.Models.FeePayment;
import com.zalvevia.android.R;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;

import me.anwarshahriar.calligrapher.Calligrapher;

public class FeesStatusFragment extends Fragment {


    private Realm realm;
    public static final String USER_TYPE = "publisher";
    FeePayment feePayment;
    private ArrayList<FeePayment> feePayments;
    CoordinatorLayout mainView;
    RecyclerView mPaymentsRecyclerView;
    private RealmConfiguration realmConfig;
    RecyclerView.Adapter mPaymentsAdapter;
    RecyclerView.LayoutManager mPaymentsLayoutManager;
    Context context;

    /**
     * The term figures below are filled from preferences for the current academic year and term.
     */
    TextView acadYearText;
    TextView termText;
    TextView termFeeText;
    TextView specialTermFeeText;
    TextView termTotalFeeText;
    TextView termFeePaidText;
    TextView creditTermFeeText;
    TextView feeStatusText;

    //All year fees
    TextView feeAllYearsText;
    TextView specialFeeAllYearText;
    TextView feePaidAllYearText;
    TextView feeCreditAllYearText;
    TextView feesAmountText;
    TextView amountDescriptionText;

    public FeesStatusFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_fee_status, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        new Calligrapher(getActivity()).setFont(getActivity(), "fonts/roboto/Roboto-Regular.ttf", true);

        // Opened here and closed in onDestroyView; the pair must stay balanced.
        realm = Realm.getDefaultInstance();

        // getView() holds the layout returned by onCreateView, so the lookups are scoped to this
        // fragment's own view.
        acadYearText = (TextView) getView().findViewById(R.id.s_academic_yr);
        termText = (TextView) getView().findViewById(R.id.s_term);
        termFeeText = (TextView) getView().findViewById(R.id.s_fees_this_term);
        specialTermFeeText = (TextView) getView().findViewById(R.id.s_special_fees_this_term);
        termTotalFeeText = (TextView) getView().findViewById(R.id.s_total_fees_this_term);
        termFeePaidText = (TextView) getView().findViewById(R.id.s_fees_paid_this_term);
        creditTermFeeText = (TextView) getView().findViewById(R.id.s_fees_credit_this_term);
        feeStatusText = (TextView) getView().findViewById(R.id.s_fees_status);

        feeAllYearsText = (TextView) getView().findViewById(R.id.s_fees_all_years);
        specialFeeAllYearText = (TextView) getView().findViewById(R.id.s_special_fees_all_years);
        feePaidAllYearText = (TextView) getView().findViewById(R.id.s_fees_paid_all_years);
        feeCreditAllYearText = (TextView) getView().findViewById(R.id.s_fees_credit_all_years);
        feesAmountText = (TextView) getView().findViewById(R.id.s_fees_amount);
        amountDescriptionText = (TextView) getView().findViewById(R.id.s_amount_description);

        // A key that was never saved reads as null, and string concatenation then shows the
        // literal text null after the prefix.
        acadYearText.setText("Year: "+getValueOfKey("current_academic_year"));
        termText.setText("Term "+getValueOfKey("current_term"));
        termFeeText.setText("Gh\u20b5 "+getValueOfKey("fee_this_term"));
        specialTermFeeText.setText("Gh\u20b5 "+getValueOfKey("special_fee_this_term"));
        termTotalFeeText.setText("Gh\u20b5 "+getValueOfKey("total_fee_this_term"));
        termFeePaidText.setText("Gh\u20b5 "+getValueOfKey("fee_paid_this_term"));
        creditTermFeeText.setText("Gh\u20b5 "+getValueOfKey("fees_credit_this_term"));
        // Status, amount and description are set without a prefix; TextView.setText(null) shows an
        // empty field instead of the word null.
        feeStatusText.setText(getValueOfKey("fee_status"));
        feeAllYearsText.setText("Gh\u20b5 "+getValueOfKey("fee_set_all_year"));
        specialFeeAllYearText.setText("Gh\u20b5 "+getValueOfKey("special_fee_this_year"));
        feePaidAllYearText.setText("Gh\u20b5 "+getValueOfKey("fee_paid_all_years"));
        feeCreditAllYearText.setText("Gh\u20b5 "+getValueOfKey("fees_credit_all_year"));
        feesAmountText.setText(getValueOfKey("fees_amount"));
        amountDescriptionText.setText(getValueOfKey("amount_desc"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        realm.close();
    }

    /**
     * Converting dp to pixel
     */

    private int dpToPx(int dp) {
        Resources r = getResources();
        // Density scaling with rounding: 4 dp at density 3.0 gives 12 px.
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
        return px;
    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */

    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Position modulo span gives the column; with spanCount 2, positions 0, 2 and 4 fall
            // in column 0.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 2 and spacing 20, columns 0 and 1 get left/right 20/10 and 10/20,
                // so both outer edges get 20 and the middle gap 10+10 = 20; the integer division
                // can lose a pixel when spacing does not divide evenly.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Top spacing for the first row only, bottom spacing for all rows.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Same numbers without edges: column 0 gets 0/10 and column 1 gets 10/0, keeping
                // the middle gap at 20 with no outer margin.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Reads a string from the preferences file named after the key; returns null when it was never
     * stored.
     */
    public String getValueOfKey(String dataKey){

        SharedPreferences prefs = getActivity().getSharedPreferences(dataKey, Context.MODE_PRIVATE);
        return prefs.getString(dataKey, null);

    }
    /**
     * Reports true whenever an active network exists, since the system returns null when none
     * does.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null;
    }

}

/*
 * Shows stored fee payments as a table: every FeePayment row in the default Realm is loaded sorted
 * by academic year in ascending order, copied into plain objects and handed to a
 * FeePaymentTableDataAdapter on a SortableCarTableView. The Realm instance opened in
 * onActivityCreated is closed in onDestroyView. A dp-to-pixel helper, a grid spacing decoration
 * for RecyclerView and preference and connectivity helpers sit beside it.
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

import com.zalvevia.android.Adapters.FeePaymentTableDataAdapter;
import com.zalvevia.android.Adapters.SortableCarTableView;
import com.zalvevia.android.Models.FeePayment;
import com.zalvevia.android.R;

import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.toolkit.TableDataRowBackgroundProviders;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import me.anwarshahriar.calligrapher.Calligrapher;

public class FeePaymentFragment extends Fragment {


    private Realm realm;
    public static final String USER_TYPE = "publisher";
    FeePayment feePaymentItem;
    private ArrayList<FeePayment> myFeeItem;
    CoordinatorLayout mainView;
    RecyclerView mPaymentsRecyclerView;
    // The data to show
    private static final String[] TABLE_HEADERS = { "Currency", "Fee", "Mode", "Details" };
    private static final String[][] DATA_TO_SHOW = { { "This", "is", "az" + "\n" + "cxcxjjjkjvc" + "\n" + "xccvcxvxcv" + "\n" + "cvcvczc", "test" },
            { "and", "a", "second", "test" } };

    private RealmConfiguration realmConfig;
    RecyclerView.Adapter mPaymentsAdapter;
    RecyclerView.LayoutManager mPaymentsLayoutManager;
    Context context;

    public FeePaymentFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_fee_payment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        new Calligrapher(getActivity()).setFont(getActivity(), "fonts/roboto/Roboto-Regular.ttf", true);

        // Opened here and closed in onDestroyView; the two calls must stay paired.
        realm = Realm.getDefaultInstance();

        myFeeItem = new ArrayList<>();
        myFeeItem.clear();
        RealmResults<FeePayment> results = realm.where(FeePayment.class).findAll();

        // sort returns a new sorted RealmResults rather than reordering the old one, hence the
        // reassignment.
        results =results.sort("acadyear", Sort.ASCENDING);

        for (int i = 0; i < results.size(); i++) {
            // new FeePayment() is an unmanaged object, so the adapter holds detached copies that
            // stay readable after realm.close() in onDestroyView; only year, term, mode, fees and
            // payment date are carried over.
            FeePayment feePayment = new FeePayment();
            feePayment.setAcadyear(results.get(i).getAcadyear());
            feePayment.setTerm(results.get(i).getTerm());
            feePayment.setPaymentMode(results.get(i).getPaymentMode());
            feePayment.setFees(results.get(i).getFees());
            feePayment.setPaymentDate(results.get(i).getPaymentDate());
            myFeeItem.add(feePayment);
        }


        // getView() is non-null here because onActivityCreated runs after onCreateView has
        // returned the inflated layout.
        final SortableCarTableView paymentsTableView = (SortableCarTableView)getView().findViewById(R.id.tableView);
        // Data rows alternate white and grey_200 backgrounds.
        paymentsTableView.setDataRowBackgroundProvider(TableDataRowBackgroundProviders.alternatingRowColors(getResources().getColor(R.color.white), getResources().getColor(R.color.grey_200)));
        paymentsTableView.setHeaderBackgroundColor(getResources().getColor(R.color.primaryDark));
        paymentsTableView.setHeaderElevation(10);
        // The adapter receives the copied list in the sorted order built above.
        paymentsTableView.setDataAdapter(new FeePaymentTableDataAdapter(getActivity(), myFeeItem, paymentsTableView));
        paymentsTableView.addDataClickListener(new FeePaymentClickListener());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        realm.close();
    }



    /**
     * Notifies the adapter that its data changed, then sets it on the recycler view again.
     */
    public void refreshPayments() {
        mPaymentsAdapter.notifyDataSetChanged();
        mPaymentsRecyclerView.setAdapter(mPaymentsAdapter);
    }

    /**
     * Converting dp to pixel
     */

    private int dpToPx(int dp) {
        Resources r = getResources();
        // Scales by screen density and rounds: at density 2.0, 8 dp gives 16 px; at 1.5, 5 dp
        // gives 7.5, rounded to 8.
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
            // Columns repeat every spanCount positions: with spanCount 3, positions 0, 3 and 6
            // share column 0.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with spanCount 3 and spacing 30: columns 0, 1 and 2 get left/right
                // 30/10, 20/20 and 10/30, so outer edges get 30 and each inner gap 10+20 = 30.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; every row gets bottom spacing, so vertical
                // gaps match horizontal ones.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Same example without edges: left/right become 0/20, 10/10 and 20/0, so outer
                // edges get nothing while inner gaps still add to 30.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Top spacing goes on every row but the first, separating rows without padding
                // above the grid.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * The key names both the preferences file and its entry; returns null when absent.
     */
    public String getValueOfKey(String dataKey){

        SharedPreferences prefs = getActivity().getSharedPreferences(dataKey, Context.MODE_PRIVATE);
        return prefs.getString(dataKey, null);

    }
    /**
     * True whenever the system reports an active network.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null;
    }

    /**
     * Table rows click through to here with the row index and that row's FeePayment.
     */
    private class FeePaymentClickListener implements TableDataClickListener<FeePayment> {

        @Override
        public void onDataClicked(int rowIndex, FeePayment clickedData) {
            final String paymentInfo = "Click: " + clickedData.getAcadyear() + " " + clickedData.getTerm();
        }
    }

}

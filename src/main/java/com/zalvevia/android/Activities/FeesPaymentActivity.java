/*
 * Hosts a two-tab screen of fee status and fee payments. A ViewPager shows the two fragments, and
 * a TabLayout takes its tab titles from the pager adapter. The nested Adapter keeps fragments and
 * titles in two parallel lists, filled before it is set on the pager. A Realm instance is opened
 * in onCreate and closed in onDestroy.
 */
package com.zalvevia.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvevia.android.Fragments.FeePaymentFragment;
import com.zalvevia.android.Fragments.FeesStatusFragment;
import com.zalvevia.android.MainActivity;
import com.zalvevia.android.Models.FeePayment;
import com.zalvevia.android.R;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

public class FeesPaymentActivity extends AppCompatActivity {

    RecyclerView mPaymentsRecyclerView;
    RecyclerView.Adapter mPaymentsAdapter;
    RecyclerView.LayoutManager mPaymentsLayoutManager;
    private Realm realm;
    private RealmConfiguration realmConfig;
    public static final String BARCODE_KEY = "BARCODE";
    public static final String gcmSenderId = "YOUR_GCM_SENDER_ID";
    final int REQ_CODE = 12;
    public static final String USER_TYPE = "publisher";
    CoordinatorLayout mainView;
    FeePayment feePayment;
    private ArrayList<FeePayment> feePayments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_payments_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Fee Status and Payments");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mainView = (CoordinatorLayout) findViewById(R.id.notification_main_content);
        new Calligrapher(this).setFont(this, "fonts/roboto/Roboto-Regular.ttf", true);
        realm = Realm.getDefaultInstance();

        ViewPager viewPager = (ViewPager) findViewById(R.id.nav_my_orders_viewpager);
        // The pager is set up only when the layout contains it.
        if (viewPager != null) {
            setupViewPager(viewPager);
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.daily_schedules_tabs);
        // Tabs are created from the pager adapter's count and page titles, so the adapter must be
        // set first.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigates to the parent activity through NavUtils, then finish() ends this one.
        if (item.getItemId() == android.R.id.home) {
            //code for up  button on toolbar
            NavUtils.navigateUpFromSameTask(this);
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items gives an empty options menu.
        return true;
    }

    public void snackToast(String message) {
        // The 5000 ms duration replaces LENGTH_LONG, and the null listener shows no action button.
        Snackbar.make(mainView, message, Snackbar.LENGTH_LONG)
                .setDuration(5000)
                .setAction("Action", null).show();
    }

    private void setupViewPager(ViewPager viewPager) {
        // Tab order follows the order of the addFragment calls: Fee Status first, then Fee
        // Payments.
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(new FeesStatusFragment(), "Fee Status");
        adapter.addFragment(new FeePaymentFragment(), "Fee Payments");
        viewPager.setAdapter(adapter);
    }

    /**
     * Both lists grow together in addFragment, so index i gives a fragment and its title. All
     * fragments must be added before the adapter is set on the pager, because the count is read
     * from mFragments.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance for that position. FragmentPagerAdapter calls getItem
            // only when it has no fragment for that position yet.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True when any network is active, without testing whether it can reach a server.
        return cm.getActiveNetworkInfo() != null;
    }
}

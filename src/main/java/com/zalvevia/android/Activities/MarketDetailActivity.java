/*
 * Shows one market product's name, price, seller name and seller contact, each read from its own
 * preferences file keyed by the same name, and loads the stored picture as a collapsing-toolbar
 * backdrop with Glide.
 */
package com.zalvevia.android.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvevia.android.R;

public class MarketDetailActivity extends AppCompatActivity {

    TextView name;
    TextView price;
    TextView sellerName;
    TextView sellerContact;
    TextView contact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_market_detail);

        Toolbar bar = (Toolbar) findViewById(R.id.bullet_toolbar);
        setSupportActionBar(bar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.bullet_collapsing_toolbar);
        // A single space as the title keeps the collapsing toolbar from showing any visible title
        // text.
        collapsingToolbarLayout.setTitle(" ");

        name = (TextView) findViewById(R.id.product_name);
        price = (TextView) findViewById(R.id.product_price);
        sellerContact = (TextView) findViewById(R.id.product_seller_contact);
        sellerName = (TextView) findViewById(R.id.product_seller_name);


        // A key never stored gives null, which a TextView shows as empty text.
        name.setText(getValueOfKey("mk_product_name"));
        price.setText(getValueOfKey("mk_price"));
        sellerName.setText(getValueOfKey("mk_seller_name"));
        sellerContact.setText(getValueOfKey("mk_seller_contact"));

        loadBackdrop();
    }

    private void loadBackdrop() {
        final ImageView imageView = (ImageView) findViewById(R.id.executive_backdrop);

        // Glide fetches the stored picture, crops it to fill the view from the centre, and ties
        // the request to this activity's lifecycle.
        Glide.with(this).load(getValueOfKey("mk_picture")).centerCrop().into(imageView);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public String getValueOfKey(String theKey) {
        // The key names both the preferences file and the entry in it; null when unset.
        SharedPreferences theSharedPrefs = getSharedPreferences(theKey, Context.MODE_PRIVATE);
        return theSharedPrefs.getString(theKey, null);
    }

}

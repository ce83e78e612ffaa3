/*
 * Shows one executive's name, position, program, contact, bio and photo, each read from shared
 * preferences under an ex_ key whose file has the same name as the key. onCreate sets the texts,
 * and Glide loads the photo into the collapsing header's backdrop, showing a placeholder image
 * while it loads.
 */
package com.zalvevia.android.Activities;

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

public class ExecutiveDetailActivity extends AppCompatActivity {
    TextView name, position, program, bio, contact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_executive_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.bullet_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("SRC Executives");

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.bullet_collapsing_toolbar);
        // A single space keeps the collapsing header free of visible title text.
        collapsingToolbar.setTitle(" ");

        name = (TextView) findViewById(R.id.executive_name);
        position = (TextView) findViewById(R.id.executive_position);
        program = (TextView) findViewById(R.id.executive_program);
        contact = (TextView) findViewById(R.id.executive_address);
        bio = (TextView) findViewById(R.id.executive_bio);

        // A key with no saved value yields null, which a TextView shows as empty text.
        name.setText(getValueOfKey("ex_name"));
        position.setText(getValueOfKey("ex_position"));
        program.setText(getValueOfKey("ex_program"));
        contact.setText(getValueOfKey("ex_contact"));
        bio.setText(getValueOfKey("ex_bio"));

        loadBackdrop();
    }

    private void loadBackdrop() {
        final ImageView imageView = (ImageView) findViewById(R.id.executive_backdrop);
        // The stored ex_photo value is used directly as Glide's load source and cropped to fill
        // the backdrop.
        Glide.with(this).load(getValueOfKey("ex_photo")).placeholder(R.drawable.boy).centerCrop().into(imageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up finishes this activity, returning to the one below it.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns null when the key has no stored value.
     */
    public String getValueOfKey(String key) {
        SharedPreferences preferences = getSharedPreferences(key, MODE_PRIVATE);
        return preferences.getString(key, null);
    }
}

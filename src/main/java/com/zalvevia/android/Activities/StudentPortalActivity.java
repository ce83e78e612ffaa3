/*
 * Shows a web page in an AdvancedWebView whose address comes from the "gmfUrl" preference, with a
 * built-in portal address as the fallback. The pull-to-refresh indicator follows the page
 * callbacks: it turns on when a page starts loading and off when one finishes or fails. Pulling
 * reloads the same address, and a timer turns the indicator off after 3 seconds even if no
 * callback arrives.
 */
package com.zalvevia.android.Activities;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.baoyz.widget.PullRefreshLayout;
import com.zalvevia.android.R;

import im.delight.android.webview.AdvancedWebView;

import me.anwarshahriar.calligrapher.Calligrapher;

public class StudentPortalActivity extends AppCompatActivity implements AdvancedWebView.Listener {

    private AdvancedWebView mWebView;
    ConstraintLayout mainView;
    PullRefreshLayout layout;
    CoordinatorLayout mainLayout;
    FloatingActionButton partnershipFab;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_portal);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Student Portal");
        setSupportActionBar(toolbar);

        // getSupportActionBar is not null here because the toolbar was just set as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/roboto/Roboto-Regular.ttf", true);

        layout = (PullRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        layout.setRefreshStyle(4);


        System.out.println("Student Portal URL: " + getDefaultGmfUrl());
        mWebView = (AdvancedWebView) findViewById(R.id.webview);
        // Registers this activity for the page callbacks below, which drive the refresh indicator.
        mWebView.setListener(this, this);
        mWebView.loadUrl(getDefaultGmfUrl());

        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWebView.setListener(StudentPortalActivity.this, StudentPortalActivity.this);
                // The address is read again on each pull, so a changed "gmfUrl" preference takes
                // effect on the next refresh.
                mWebView.loadUrl(getDefaultGmfUrl());
                // automatically stop after 3 seconds
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
    }


    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // Also shows the indicator for loads the user did not start by pulling, such as following
        // a link in the page.
        layout.setRefreshing(true);
    }

    @Override
    public void onPageFinished(String url) {
        layout.setRefreshing(false);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        layout.setRefreshing(false);
    }

    /**
     * This activity takes no action when the page requests a download.
     */
    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    /**
     * Returns the stored address, or the built-in default when none has been saved.
     */
    public String getDefaultGmfUrl() {
        SharedPreferences prefs = getSharedPreferences("gmfUrl", MODE_PRIVATE);
        String restoredText = prefs.getString("gmfUrl", "https://www.student-portal.example/signin/");
        return restoredText;
    }
}

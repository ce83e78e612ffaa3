/*
 * Shows the constitution PDF from the app's assets in a PDFView with swipe, double-tap zoom,
 * annotation rendering and a scroll handle, each page fitted on both axes. The activity itself is
 * the listener for page changes, load completion and page errors. Only the page-change callback
 * acts, keeping pageNumber and the window title current. Up in the action bar finishes the
 * activity.
 */
package com.zalvevia.android.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.zalvevia.android.MainActivity;
import com.zalvevia.android.Models.MessageModel;
import com.zalvevia.android.R;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;

import me.anwarshahriar.calligrapher.Calligrapher;

/**
 * Displays the SRC constitution PDF bundled in the app assets
 */
public class ConstitutionActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {
    public static final String gcmSenderId = "YOUR_GCM_SENDER_ID";
    final String channelName = "default";
    /**
     * Asset name handed to fromAsset and also shown as the first part of the window title.
     */
    public static final String CONSTITUTION_FILE = "constitution.pdf";
    public static final String USER_TYPE = "publisher";
    RecyclerView mInboxMessageRecyclerView;
    RecyclerView.Adapter mInboxMessageAdapter;
    RecyclerView.LayoutManager mInboxMessageLayoutManager;
    /**
     * Starts at 1 and afterwards holds the last page reported by onPageChanged.
     */
    Integer pageNumber = 1;

    private Realm realm;
    private RealmConfiguration realmConfig;
    MessageModel eInboxData;
    private ArrayList<MessageModel> myInboxMessages;

    PDFView pdfView;
    CoordinatorLayout mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_constitution_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("SRC Constitution");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //initiate views
        mainView = (CoordinatorLayout) findViewById(R.id.notification_main_content);

        Calligrapher calligrapher = new Calligrapher(this);
        //call this to set Custom Font
        calligrapher.setFont(this, "fonts/roboto/Roboto-Regular.ttf", true);

        pdfView = (PDFView) findViewById(R.id.pdfView);

        // load() runs after all options are set; onPageChange, onLoad and onPageError route their
        // events back to this activity's methods.
        pdfView.fromAsset(CONSTITUTION_FILE)
                .defaultPage(pageNumber)
                .onPageChange(this)
                .enableSwipe(true)
                .enableDoubletap(true)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .defaultPage(0)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(0)
                .onPageError(this)
                .pageFitPolicy(FitPolicy.BOTH)
                .load();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up finishes this activity, returning to whatever activity lies beneath it in the task,
        // then passes the item to the superclass.
        if (id == android.R.id.home) {
            Intent upIntent = new Intent(this, MainActivity.class);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Records the page and shows it in the title; for page 2 of 10 the title reads
     * constitution.pdf 2 / 10.
     */
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        setTitle(String.format("%s %s / %s", CONSTITUTION_FILE, page, pageCount));
    }

    @Override
    public void loadComplete(int nbPages) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating a menu resource displays a menu that has no items of
        // its own.
        return true;
    }

    @Override
    public void onPageError(int page, Throwable t) {
    }
}

/*
 * Runs the app's home screen: a navigation drawer, a student profile card and an image slider,
 * with data fetched from Backendless and cached in Realm. onCreate binds the views, registers the
 * device for pushes on a "default" channel and a campus channel, and loads pictures with Glide. It
 * then starts asynchronous fetches; each callback wipes one Realm table and refills it. Small
 * values such as the campus, names and the picture URL live in SharedPreferences, one file per
 * key, through saveKeys and getValueOfKey. A Handler repeats four of the fetches while the
 * activity is started, and onDestroy closes the one Realm instance the callbacks share.
 */
package com.zalvevia.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.async.callback.BackendlessCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.files.BackendlessFile;
import com.backendless.persistence.DataQueryBuilder;
import com.backendless.persistence.local.UserTokenStorageFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.intrusoft.library.FrissonView;
import com.onesignal.OneSignal;
import com.onurciner.toastox.ToastOX;
import com.onurciner.toastox.ToastOXDialog;
import com.rajeefmk.runtimepermissionhandler.PermissionUtils;
import com.rajeefmk.runtimepermissionhandler.PermissionsApi;
import com.zalvevia.android.Activities.AboutUsActivity;
import com.zalvevia.android.Activities.AlbumsActivity;
import com.zalvevia.android.Activities.BlogActivity;
import com.zalvevia.android.Activities.CampusMarketActivity;
import com.zalvevia.android.Activities.ConstitutionActivity;
import com.zalvevia.android.Activities.CreatedContactsActivity;
import com.zalvevia.android.Activities.ExecutivesActivity;
import com.zalvevia.android.Activities.LibraryActivity;
import com.zalvevia.android.Activities.NotificationInboxActivity;
import com.zalvevia.android.Activities.RxAppIntro;
import com.zalvevia.android.Activities.SigninActivity;
import com.zalvevia.android.Activities.SplashActivity;
import com.zalvevia.android.Activities.StudentPortalActivity;
import com.zalvevia.android.Activities.TimeTableActivity;
import com.zalvevia.android.Activities.TrendzActivity;
import com.zalvevia.android.Activities.CheckResultsActivity;
import com.zalvevia.android.Activities.ClassmatesActivity;
import com.zalvevia.android.Activities.FeeBillingActivity;
import com.zalvevia.android.Activities.FeesPaymentActivity;
import com.zalvevia.android.Models.CampusInfo;
import com.zalvevia.android.Models.Executives;
import com.zalvevia.android.Models.Library;
import com.zalvevia.android.Models.Market;
import com.zalvevia.android.Models.PushMessage;
import com.zalvevia.android.Models.SlideShows;
import com.zalvevia.android.Models.Timetable;
import com.zalvevia.android.Receivers.AlarmReceiver;
import com.zalvevia.android.Utils.PermUtils;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for drawer items, slider clicks, page changes, image picks and
 * permission results, so each of those callbacks lands in a method of this class rather than in a
 * separate object.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener,
        IPickResult,
        PermissionsApi.PermissionCallback {

    private static final int SMS_REQUEST = 101;
    private static final int STORAGE_REQUEST = 102;
    /**
     * Passed with the permission list to PermissionUtils.hasPermission in onStoragePermission;
     * onPermissionDenied answers a denial under this code the same way as one under
     * STORAGE_REQUEST.
     */
    private static final int STARTUP_PERMISSIONS_REQUEST = 103;

    private static final Random RANDOM = new Random();
    /**
     * Sender id passed to Backendless.Messaging.registerDevice both at start-up and again after
     * the student picks a new campus.
     */
    public static final String gcmSenderId = "YOUR_GCM_SENDER_ID";
    /**
     * Slide show at the top of the card, filled once in onCreate from cached or local images; no
     * method in this class removes slides afterwards.
     */
    private SliderLayout mDemoSlider;
    /**
     * Main-thread handler that carries mRunnable's periodic refresh between onResume and onStop.
     */
    Handler mHandler;
    /**
     * One Realm instance, opened in onCreate and closed in onDestroy; every fetch callback writes
     * through it, so they all see and share the same transaction state.
     */
    Realm realm;
    /**
     * Slide title to image URL for the online slider. Titles are the keys, so two slides with one
     * title collapse into a single slide, and slides appear in HashMap iteration order, not in
     * server order.
     */
    HashMap<String, String> url_maps;
    /**
     * Slide title to drawable resource for the offline slider; onCreate puts exactly one entry in
     * it.
     */
    HashMap<String, Integer> file_maps;
    TextView campusText;
    /**
     * Drawable made from the student's picture once the first Glide load of it finishes; until
     * then it is null, and that null is what chooseAccount passes as the current account's icon.
     */
    Drawable accountIcon;

    public Drawable getAccountIcon() {
        return accountIcon;
    }

    public void setAccountIcon(Drawable accountIcon) {
        this.accountIcon = accountIcon;
    }

    /**
     * First header view of the navigation drawer; the school name, student name and header picture
     * are looked up inside it rather than in the activity layout.
     */
    View headerLayout;
    TextView headerSchoolNameText;
    TextView headerStudentNameText;
    TextView studentClassText;
    TextView studentAcadyearText;
    TextView currentTermText;
    TextView vacationDateText;
    TextView reopeningDateText;
    /**
     * Anchor view for the login Snackbar shown when the picture is tapped with no stored user id.
     */
    NestedScrollView scrollView;
    CircleImageView headerProfilePix;

    /**
     * Opens chooseAccount, where the student can stay on the current account or switch to another.
     */
    FloatingActionButton addAccountFab;

    TextView indexNumber;

    TextView fullname;

    CircleImageView studentProfilePix;

    /**
     * Works in a fixed order: views are bound first because the network callbacks below write into
     * them, and the Realm is opened before pullShowcaseImagesUrls and the slide query use it. The
     * data fetches are started last. Each network step is skipped while isNetworkConnected is
     * false, leaving the stored preferences and local defaults on screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the drawer icon match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Opened before any fetch so that every callback has a Realm to write to; the matching
        // close is in onDestroy.
        realm = Realm.getDefaultInstance();
        mHandler = new Handler();

        mDemoSlider = (SliderLayout) findViewById(R.id.slider);

        //get header view
        headerLayout = navigationView.getHeaderView(0);
        // The header's widgets are looked up inside headerLayout, the drawer's first header view,
        // not through the activity's own layout.
        headerSchoolNameText = (TextView) headerLayout.findViewById(R.id.header_school_name);
        headerStudentNameText = (TextView) headerLayout.findViewById(R.id.header_student_name);
        headerProfilePix = (CircleImageView) headerLayout.findViewById(R.id.header_profile_pix);

        // The selected state lets these single-line labels scroll as a marquee when the layout
        // gives them marquee ellipsizing.
        headerSchoolNameText.setSelected(true);
        headerStudentNameText.setSelected(true);

        studentClassText = (TextView) findViewById(R.id.student_class);
        studentAcadyearText = (TextView) findViewById(R.id.student_academic_yr);
        currentTermText = (TextView) findViewById(R.id.student_current_term);
        vacationDateText = (TextView) findViewById(R.id.student_vacation_date);
        reopeningDateText = (TextView) findViewById(R.id.student_reopening_date);
        campusText = (TextView) findViewById(R.id.student_campus);
        scrollView = (NestedScrollView) findViewById(R.id.nestedScroll);
        addAccountFab = (FloatingActionButton) findViewById(R.id.add_account_fab);

        indexNumber = (TextView) findViewById(R.id.index_number);
        fullname = (TextView) findViewById(R.id.fullname);
        studentProfilePix = (CircleImageView) findViewById(R.id.student_image);

        // The callback is registered before onStoragePermission runs, so results relayed through
        // PermissionsApi can reach onPermissionGranted and onPermissionDenied in this activity.
        PermissionsApi.getInstance().setPermissionCallback(this);
        onStoragePermission();

        if (!getPolicyValueKey("keep_me_login")) {
            Intent showIntro = new Intent(this, RxAppIntro.class);
        }

        // The campus tag is deleted and sent again, so OneSignal ends up holding only the stored
        // campus. With no campus stored, getValueOfKey returns null, and JSONObject.put with a
        // null value leaves the key out, so the object sent has no campus tag.
        JSONObject OneSignalTag = new JSONObject();
        try {
            OneSignalTag.put("campus_channel", getValueOfKey("campus"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OneSignal.deleteTag("campus_channel");
        OneSignal.sendTags(OneSignalTag);

        final FrissonView frissonView = (FrissonView) findViewById(R.id.wave_head);
        frissonView.setTintColor(getResources().getColor(R.color.colorPrimary));
        frissonView.setScaleType(FrissonView.ScaleType.CENTRE_CROP);

        // Dates saved by a previous run show at once; the CampusInfo callback further down
        // overwrites them when its query returns.
        vacationDateText.setText(getValueOfKey("vacation_date"));
        reopeningDateText.setText(getValueOfKey("re_opening_date"));

        // The registration expiry is a fixed number of milliseconds added to the current time.
        long expirationDate = System.currentTimeMillis() + 1987219780L;
        Date dateExpire = new Date(expirationDate);

        // Registers for pushes on the shared "default" channel plus the stored campus; both
        // callbacks are empty, so the outcome of the registration is not observed.
        if (isNetworkConnected()) {
            List<String> channels = Arrays.asList("default", getValueOfKey("campus"));
            Backendless.Messaging.registerDevice(gcmSenderId, channels, dateExpire, new AsyncCallback<Void>() {
                @Override
                public void handleResponse(Void response) {

                }

                @Override
                public void handleFault(BackendlessFault fault) {

                }
            });
        }

        if (isNetworkConnected()) {
            {

                // Target.SIZE_ORIGINAL asks Glide for the bitmap at full size; FrissonView, set to
                // CENTRE_CROP above, crops it to fit the header.
                Glide.with(this)
                        .load(getValueOfKey("school_background_image"))
                        .asBitmap()
                        .placeholder(R.drawable.preview)
                        .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                frissonView.setBitmap(resource);
                            }
                        });
            }
        }

        if (isNetworkConnected()) {
            // Fills the card's picture from the stored URL and keeps a copy as accountIcon for
            // chooseAccount; the next block is a separate load of the same URL into the drawer
            // header's picture.
            Glide.with(this)
                    .load(getValueOfKey("user_picture"))
                    .asBitmap()
                    .placeholder(R.drawable.boy)
                    .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            studentProfilePix.setImageBitmap(resource);
                            setAccountIcon(new BitmapDrawable(getResources(), resource));
                        }
                    });

        }

        if (isNetworkConnected()) {
            Glide.with(this)
                    .load(getValueOfKey("user_picture"))
                    .asBitmap()
                    .placeholder(R.drawable.boy)
                    .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            headerProfilePix.setImageBitmap(resource);
                        }
                    });

        }

        addAccountFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the account chooser.
                chooseAccount();
            }
        });

        Calligrapher calligrapher = new Calligrapher(MainActivity.this);
        calligrapher.setFont(MainActivity.this, "fonts/roboto/Roboto-Regular.ttf", true);

        // Starts an asynchronous refresh of the SlideShows table. The query on the next line runs
        // straight away, so this slider is built from what an earlier run cached, and the fresh
        // list shows on a later launch.
        pullShowcaseImagesUrls(realm);

        RealmResults<SlideShows> slideShowses = realm.where(SlideShows.class).findAll();

        // Online, one slide is made per cached title; with nothing cached, a single "Welcome"
        // slide pointing at a hosted image is used so the slider is not empty.
        if (isNetworkConnected()) {
            //create slideshow of hosted images
            url_maps = new HashMap<String, String>();
            // For cached rows titled A, B and A, the map ends with two entries, and A keeps the
            // URL of the later row because put overwrites an existing key.
            for (int i = 0; i < slideShowses.size(); i++) {
                url_maps.put(slideShowses.get(i).getImageTitle(), slideShowses.get(i).getImageUrl());
            }
            if (slideShowses.size() == 0) {
                url_maps.put("Welcome", "https://api.backendless.com/YOUR_APP_ID/YOUR_REST_API_KEY/files/media/UDS.png");
            }

            for (String name : url_maps.keySet()) {
                TextSliderView textSliderView = new TextSliderView(MainActivity.this);
                textSliderView
                        .description(name)
                        .image(url_maps.get(name))
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(this);

                //add your extra information
                textSliderView.bundle(new Bundle());
                // The slide's title is also put under "extra" in its bundle so that a slider click
                // can tell which slide was tapped.
                textSliderView.getBundle()
                        .putString("extra", name);

                mDemoSlider.addSlider(textSliderView);
            }
        } else {

            //create slideshow of local images
            file_maps = new HashMap<String, Integer>();
            file_maps.put("Welcome!!", R.drawable.slideshow_default);
            for (String name : file_maps.keySet()) {
                TextSliderView textSliderView = new TextSliderView(MainActivity.this);
                textSliderView
                        .description(name)
                        .image(file_maps.get(name))
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(this);

                //add your extra information
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle()
                        .putString("extra", name);

                mDemoSlider.addSlider(textSliderView);
            }
        }

        // Each slide stays for 5000 ms, five seconds, before the Stack transition moves on to the
        // next.
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Stack);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setDuration(5000);
        mDemoSlider.addOnPageChangeListener(this);


        if (isNetworkConnected()) {
            Backendless.UserService.loggedInUser();
            // Reloads the record for the stored user id and copies its fields into the labels and
            // preferences. getProperty(...).toString() throws NullPointerException when campus,
            // studentId, firstname or lastname is missing; the picture step below is the one with
            // its own catch.
            Backendless.UserService.findById(getCurrentUserId(), new AsyncCallback<BackendlessUser>() {
                @Override
                public void handleResponse(BackendlessUser backendlessUser) {
                    if (backendlessUser != null) {
                        Backendless.UserService.setCurrentUser(backendlessUser);
                        campusText.setText(backendlessUser.getProperty("campus").toString());
                        indexNumber.setText(backendlessUser.getProperty("studentId").toString());
                        fullname.setText(backendlessUser.getProperty("firstname").toString() + " " + backendlessUser.getProperty("lastname").toString());

                        String studentFullName = backendlessUser.getProperty("firstname").toString() + " " + backendlessUser.getProperty("lastname").toString();
                        headerSchoolNameText.setText(getValueOfKey("school_name"));
                        saveKeys(MainActivity.this, "firstname", backendlessUser.getProperty("firstname").toString());
                        saveKeys(MainActivity.this, "surname", backendlessUser.getProperty("lastname").toString());
                        saveKeys(MainActivity.this, "index_number", backendlessUser.getProperty("studentId").toString());
                        // saveKeys uses apply, which updates the in-memory preferences at once, so
                        // getValueOfKey on this line already reads the names and index number just
                        // saved while the disk write finishes later.
                        headerStudentNameText.setText(getValueOfKey("firstname") + " " + getValueOfKey("surname") + " (" + getValueOfKey("index_number") + ")");

                        // student_full_name is what saveBitmapImageOnline builds the picture file
                        // name from, and the campus saved next is read by every campus-filtered
                        // query and by the push channels on the next start.
                        saveKeys(MainActivity.this, "student_full_name", studentFullName);
                        saveKeys(MainActivity.this, "campus", backendlessUser.getProperty("campus").toString());
                        saveKeys(MainActivity.this, "student_profile_name", studentFullName);
                        // A user without a picture throws NullPointerException here; it is caught
                        // and the stored picture cleared, so the default image stays.
                        try {
                            saveKeys(MainActivity.this, "user_picture", backendlessUser.getProperty("picture").toString());
                            // Both pictures are loaded with memory and disk caches skipped; the
                            // upload path keeps one file name per user, so a replaced picture can
                            // have the old URL, and a cached copy would hide the change.
                            for (CircleImageView profilePix : new CircleImageView[]{studentProfilePix, headerProfilePix}) {
                                Glide.with(MainActivity.this)
                                        .load(backendlessUser.getProperty("picture").toString())
                                        .error(R.drawable.boy)
                                        .centerCrop()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .into(profilePix);
                            }
                        } catch (NullPointerException ex) {
                            saveKeys(MainActivity.this, "user_picture", null);
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void handleFault(BackendlessFault backendlessFault) {
                    System.out.println(backendlessFault.getMessage());
                    System.out.println("Error code: " + backendlessFault.getCode());
                    // Fault code 3064 is the one that gets a message on screen; any other fault is
                    // only printed.
                    if (backendlessFault.getCode().equals("3064")) {
                        ToastOX.info(MainActivity.this, "Click on Logout from the side menu to re-initialise app");
                    }

                }
            });
        }

        if (isNetworkConnected()) {
            // Asks for up to 50 CampusInfo rows of the stored campus, oldest first.
            String whereClause = "campus = '" + escapeWhereValue(getValueOfKey("campus")) + "'";
            DataQueryBuilder dataQuery = DataQueryBuilder.create();
            dataQuery.setWhereClause(whereClause);
            dataQuery.setPageSize(50);
            dataQuery.addSortBy("created ASC");

            Backendless.Data.of(CampusInfo.class).find(dataQuery, new AsyncCallback<List<CampusInfo>>() {
                @Override
                public void handleResponse(List<CampusInfo> campusInfos) {
                    // The cached CampusInfo rows are cleared inside a transaction, and the fetched
                    // rows then set the two date labels. With several rows, each overwrites the
                    // labels, so the newest row's dates remain; with none, the labels keep the
                    // dates read from preferences.
                    RealmResults<CampusInfo> realmResults = realm.where(CampusInfo.class).findAll();
                    if (!realm.isInTransaction())
                        realm.beginTransaction();
                    realmResults.deleteAllFromRealm();

                    for (int i = 0; i < campusInfos.size(); i++) {
                        // formattedEventTimeOrEmpty returns "" for a null date, so a missing date
                        // blanks the label instead of throwing.
                        reopeningDateText.setText(formattedEventTimeOrEmpty(campusInfos.get(i).getReopenningDate()).toString());
                        vacationDateText.setText(formattedEventTimeOrEmpty(campusInfos.get(i).getVacationDate()).toString());
                    }
                    realm.commitTransaction();
                }

                @Override
                public void handleFault(BackendlessFault fault) {
                    System.out.println("campusInfo error" + fault.getMessage());
                }
            });
        }

        // Tapping the picture either asks for sign-in or opens the photo picker; a missing or
        // empty stored user id counts as signed out.
        studentProfilePix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Backendless.UserService.loggedInUser();
                String userToken = UserTokenStorageFactory.instance().getStorage().get();


                if (getCurrentUserId() == null || getCurrentUserId().equals("")) {
                    // setDuration(12000) overrides LENGTH_LONG, keeping the LOGIN action on screen
                    // for twelve seconds.
                    Snackbar.make(scrollView, "Please login first?", Snackbar.LENGTH_LONG)
                            .setDuration(12000)
                            .setAction("LOGIN", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent showRxRegisterLogin = new Intent(MainActivity.this, SigninActivity.class);
                                    startActivity(showRxRegisterLogin);
                                }
                            })
                            .show();
                } else {

                    // The choice comes back through onPickResult, which this activity implements
                    // for IPickResult; nothing is uploaded until the confirm dialog there is
                    // accepted.
                    PickSetup setup = new PickSetup();
                    setup.setTitle("Select Passport Sized Photo");
                    setup.setTitleColor(ContextCompat.getColor(MainActivity.this, R.color.grey_900));
                    setup.setIconGravity(Gravity.TOP);
                    setup.setButtonOrientation(LinearLayout.HORIZONTAL);
                    setup.setSystemDialog(false);
                    setup.setCameraButtonText("Take Photo");
                    setup.setGalleryButtonText("Choose Image");
                    setup.setGalleryIcon(R.drawable.picture_gallery);
                    setup.setCameraIcon(R.drawable.photo_camera);

                    PickImageDialog.build(setup).show(MainActivity.this);
                }
            }
        });

        // Lets the student move to another campus taken from the campuses_array resource; -1 opens
        // the list with no item checked.
        campusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* A dialog showing a single choice list, with a button. */
                new MaterialDialog.Builder(MainActivity.this)
                        .title("Choose your current campus")
                        .items(R.array.campuses_array)
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, final CharSequence text) {
                                Toast.makeText(MainActivity.this, "updating...", Toast.LENGTH_LONG).show();
                                Backendless.UserService.findById(getCurrentUserId(), new BackendlessCallback<BackendlessUser>() {
                                    @Override
                                    public void handleResponse(BackendlessUser response) {
                                        response.setProperty("campus", text.toString());

                                        Backendless.UserService.update(response, new AsyncCallback<BackendlessUser>() {
                                            @Override
                                            public void handleResponse(BackendlessUser backendlessUser) {
                                                System.out.println("campusInfo updated");
                                                campusText.setText(text.toString());
                                                Toast.makeText(MainActivity.this, "done", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void handleFault(BackendlessFault fault) {
                                                System.out.println("campusInfo error" + fault.getMessage());
                                                Toast.makeText(MainActivity.this, "update failed", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void handleFault(BackendlessFault fault) {
                                        Toast.makeText(MainActivity.this, "update failed", Toast.LENGTH_LONG).show();
                                    }
                                });

                                // Same fixed expiry offset as at start-up, measured from the
                                // moment of the pick.
                                long expirationDate = System.currentTimeMillis() + 1987219780L;
                                Date dateExpire = new Date(expirationDate);

                                if (isNetworkConnected()) {
                                    List<String> channels = Arrays.asList("default", text.toString());
                                    Backendless.Messaging.registerDevice(gcmSenderId, channels, dateExpire, new AsyncCallback<Void>() {
                                        @Override
                                        public void handleResponse(Void response) {

                                        }

                                        @Override
                                        public void handleFault(BackendlessFault fault) {

                                        }
                                    });
                                }

                                // Swaps the OneSignal campus tag to the chosen name, as the
                                // start-up tagging does with the stored one.
                                JSONObject OneSignalTag = new JSONObject();
                                try {
                                    OneSignalTag.put("campus_channel", text.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                OneSignal.deleteTag("campus_channel");
                                OneSignal.sendTags(OneSignalTag);

                                // Returning true lets the choice stand as the dialog's selection.
                                return true;
                            }
                        })
                        .positiveText(R.string.choose)
                        .show();
            }
        });

        // The update check and the fetches below all run asynchronously, so onCreate returns
        // before any of their results arrive.
        runAppUpdater();

        getAcademicTimetable();
        getLibraryMaterials();
        getMarketProducts();
        getSrcExecutives();
        // Push messages are fetched here; mRunnable repeats the other four fetches but not this
        // one.
        getPushMessages();
    }

    /**
     * Back first closes an open drawer; only when the drawer is shut does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Replaces the cached Library table with items for the stored campus, oldest first. Only one
     * page of 98 is requested, so with 120 matching rows the cache holds the 98 oldest.
     */
    public void getLibraryMaterials() {
        if (isNetworkConnected()) {
            String whereClause = "campus = '" + escapeWhereValue(getValueOfKey("campus")) + "'";
            DataQueryBuilder dataQuery = DataQueryBuilder.create();
            dataQuery.setWhereClause(whereClause);
            dataQuery.setPageSize(98);
            dataQuery.addSortBy("created ASC");

            Backendless.Data.of(Library.class).find(dataQuery, new AsyncCallback<List<Library>>() {
                @Override
                public void handleResponse(List<Library> libraryItems) {
                    if (libraryItems != null) {
                        // The guard lets this handler join a transaction that another callback
                        // left open instead of starting a nested one, which Realm does not allow.
                        if(!realm.isInTransaction())
                            realm.beginTransaction();
                        RealmResults<Library> realmResults = realm.where(Library.class).findAll();
                        if (realmResults.size() > 0) {
                            realmResults.deleteAllFromRealm();
                        }

                        for (int i = 0; i < libraryItems.size(); i++) {
                            // createObject makes a managed row inside the transaction; the fetched
                            // object is only read, and three of its fields are copied across.
                            Library library = realm.createObject(Library.class);
                            library.setFileName(libraryItems.get(i).getFileName());
                            library.setFileUrl(libraryItems.get(i).getFileUrl());
                            library.setCourse(libraryItems.get(i).getCourse());

                            System.out.println("Album name = " + libraryItems.get(i).getFileName());
                        }
                        // Commits whatever transaction is open, whether this handler began it or
                        // joined it.
                        if(realm.isInTransaction())
                            realm.commitTransaction();
                    }
                }

                @Override
                public void handleFault(BackendlessFault fault) {
                    System.out.println("Album query fault = " + fault.getMessage());
                }
            });
        }
    }

    /**
     * Same replace-all refresh for PushMessage rows of the stored campus: up to 98 per request,
     * oldest first, in one transaction.
     */
    public void getPushMessages() {
        if (isNetworkConnected()) {
            String whereClause = "campus = '" + escapeWhereValue(getValueOfKey("campus")) + "'";
            DataQueryBuilder dataQuery = DataQueryBuilder.create();
            dataQuery.setWhereClause(whereClause);
            dataQuery.setPageSize(98);
            dataQuery.addSortBy("created ASC");

            Backendless.Data.of(PushMessage.class).find(dataQuery, new AsyncCallback<List<PushMessage>>() {
                @Override
                public void handleResponse(List<PushMessage> pushMessages) {
                    if (pushMessages != null) {
                        if(!realm.isInTransaction())
                            realm.beginTransaction();
                        RealmResults<PushMessage> realmResults = realm.where(PushMessage.class).findAll();
                        if (realmResults.size() > 0) {
                            realmResults.deleteAllFromRealm();
                        }

                        for (int i = 0; i < pushMessages.size(); i++) {
                            PushMessage pushMessage = realm.createObject(PushMessage.class);
                            pushMessage.setSubject(pushMessages.get(i).getSubject());
                            pushMessage.setCampus(pushMessages.get(i).getCampus());
                            pushMessage.setMessage(pushMessages.get(i).getMessage());
                            pushMessage.setCreated(pushMessages.get(i).getCreated());
                            // The created value goes to both setCreated and setCreatedString; how
                            // the second turns it into text is decided in PushMessage.
                            pushMessage.setCreatedString(pushMessages.get(i).getCreated());
                        }
                        if(realm.isInTransaction())
                            realm.commitTransaction();
                    }
                }

                @Override
                public void handleFault(BackendlessFault fault) {
                    System.out.println("Album query fault = " + fault.getMessage());
                }
            });
        }
    }

    /**
     * Unlike the campus-filtered fetches, this takes products of every campus, newest first, at
     * most 99 per request.
     */
    public void getMarketProducts() {
        if (isNetworkConnected()) {
            DataQueryBuilder dataQuery = DataQueryBuilder.create();
            dataQuery.setPageSize(99);
            dataQuery.addSortBy("created desc");

            Backendless.Data.of(Market.class).find(dataQuery, new AsyncCallback<List<Market>>() {
                @Override
                public void handleResponse(List<Market> products) {
                    if (products != null) {
                        if(!realm.isInTransaction())
                            realm.beginTransaction();
                        RealmResults<Market> realmResults = realm.where(Market.class).findAll();
                        if (realmResults.size() > 0) {
                            realmResults.deleteAllFromRealm();
                        }

                        for (int i = 0; i < products.size(); i++) {
                            Market market = realm.createObject(Market.class);
                            market.setProductName(products.get(i).getProductName());
                            market.setCampus(products.get(i).getCampus());
                            market.setPicture(products.get(i).getPicture());
                            market.setOwnerContact(products.get(i).getOwnerContact());
                            market.setPrice(products.get(i).getPrice());
                            market.setOwnerName(products.get(i).getOwnerName());

                            System.out.println("Market product name = " + products.get(i).getOwnerName());
                        }
                        if(realm.isInTransaction())
                            realm.commitTransaction();
                    }
                }

                @Override
                public void handleFault(BackendlessFault fault) {
                    System.out.println("Album query fault = " + fault.getMessage());
                }
            });
        }
    }

    /**
     * Replace-all refresh of the Executives table for the stored campus, up to 98 rows, oldest
     * first, copying six fields from each fetched row.
     */
    public void getSrcExecutives() {
        if (isNetworkConnected()) {
            String whereClause = "campus = '" + escapeWhereValue(getValueOfKey("campus")) + "'";
            DataQueryBuilder dataQuery = DataQueryBuilder.create();
            dataQuery.setWhereClause(whereClause);
            dataQuery.setPageSize(98);
            dataQuery.addSortBy("created ASC");

            Backendless.Data.of(Executives.class).find(dataQuery, new AsyncCallback<List<Executives>>() {
                @Override
                public void handleResponse(List<Executives> executivesList) {

                    if(!realm.isInTransaction())
                        realm.beginTransaction();
                    RealmResults<Executives> realmResults = realm.where(Executives.class).findAll();
                    if (realmResults.size() > 0) {
                        realmResults.deleteAllFromRealm();
                    }

                    for (int i = 0; i < executivesList.size(); i++) {
                        Executives executives = realm.createObject(Executives.class);
                        executives.setName(executivesList.get(i).getName());
                        executives.setPositionHeld(executivesList.get(i).getPositionHeld());
                        executives.setProfilePhotoUrl(executivesList.get(i).getProfilePhotoUrl());
                        executives.setProgram(executivesList.get(i).getProgram());
                        executives.setBio(executivesList.get(i).getBio());
                        executives.setContactAddress(executivesList.get(i).getContactAddress());

                        System.out.println("Executive name = " + executivesList.get(i).getName());
                        System.out.println("Executive position held = " + executivesList.get(i).getPositionHeld());
                    }
                    if(realm.isInTransaction())
                        realm.commitTransaction();
                }

                @Override
                public void handleFault(BackendlessFault fault) {
                    System.out.println("Executives query fault = " + fault.getMessage());
                }
            });
        }
    }

    /**
     * Caches up to 99 Timetable rows, newest first, storing preformatted strings beside the raw
     * dates, then sets up the reminder alarm. The strings come from the GMT formatters below, so a
     * start at 14:05 GMT is stored with 02:05 PM as its time.
     */
    public void getAcademicTimetable() {
        if (isNetworkConnected()) {
            DataQueryBuilder dataQuery = DataQueryBuilder.create();
            dataQuery.setPageSize(99);
            dataQuery.addSortBy("created desc");

            Backendless.Data.of(Timetable.class).find(dataQuery, new AsyncCallback<List<Timetable>>() {
                @Override
                public void handleResponse(List<Timetable> timetables) {
                    if (timetables != null) {
                        if(!realm.isInTransaction())
                            realm.beginTransaction();
                        RealmResults<Timetable> realmResults = realm.where(Timetable.class).findAll();
                        if (realmResults.size() > 0) {
                            realmResults.deleteAllFromRealm();
                        }

                        for (int i = 0; i < timetables.size(); i++) {
                            Timetable timetable = realm.createObject(Timetable.class);
                            timetable.setTitle(timetables.get(i).getTitle());
                            timetable.setStartDate(timetables.get(i).getStartDate());
                            timetable.setEndDate(timetables.get(i).getEndDate());
                            timetable.setStartDateString(formattedDateString(timetables.get(i).getStartDate()));
                            timetable.setEndDateString(formattedDateString(timetables.get(i).getEndDate()));
                            timetable.setWeekday(formattedTimeDay(timetables.get(i).getStartDate()));
                            timetable.setStartTime(formattedEventTime(timetables.get(i).getStartDate()));
                            timetable.setEndTime(formattedEventTime(timetables.get(i).getEndDate()));
                            timetable.setStartTimeString(formattedEventTime(timetables.get(i).getStartDate()));
                            timetable.setEndTimeString(formattedEventTime(timetables.get(i).getEndDate()));

                            System.out.println("Market product name = " + timetables.get(i).getTitle());
                        }
                        if(realm.isInTransaction())
                            realm.commitTransaction();
                        // AlarmReceiver looks ten minutes ahead, so it is woken every ten minutes.
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(MainActivity.this, 0, new Intent(MainActivity.this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000 * 60 * 10, alarmIntent);
                    }
                }

                @Override
                public void handleFault(BackendlessFault fault) {
                    System.out.println("Album query fault = " + fault.getMessage());
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Each key lives in its own preferences file named after the key, the same layout saveKeys
     * writes; a key never saved reads as null.
     */
    public String getValueOfKey(String key) {
        SharedPreferences prefs = getSharedPreferences(key, MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    // Doubles single quotes so a value can sit inside a quoted where clause literal
    private String escapeWhereValue(String value) {
        // For a campus value of Hall's Annex the result is Hall''s Annex, so the quote stays
        // inside the literal: campus = 'Hall''s Annex'. A null value stays null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The action_settings item opens the logout confirmation and action_share sends the share
     * text; any other item, including Home, goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            confirmLogout();
            return true;
        }

        if (id == R.id.action_share) {
            shareThisApp();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_calendar) {
            Intent showCalendar = new Intent(this, TimeTableActivity.class);
            startActivity(showCalendar);
        } else if (id == R.id.nav_news) {
            Intent showNews = new Intent(this, BlogActivity.class);
            startActivity(showNews);
        } else if (id == R.id.nav_my_constitution) {
            Intent showStudentConstitution = new Intent(this, ConstitutionActivity.class);
            startActivity(showStudentConstitution);
        } else if (id == R.id.nav_campus_market) {
            Intent showCampusMarket = new Intent(this, CampusMarketActivity.class);
            startActivity(showCampusMarket);

        } else if (id == R.id.nav_trendz) {
            Intent showContacts = new Intent(this, TrendzActivity.class);
            startActivity(showContacts);
        } else if (id == R.id.nav_my_student_portal) {
            Intent showStudentPortal = new Intent(this, StudentPortalActivity.class);
            startActivity(showStudentPortal);
        } else if (id == R.id.nav_library) {
            Intent showLibrary = new Intent(this, LibraryActivity.class);
            startActivity(showLibrary);
        } else if (id == R.id.nav_src_executives) {
            Intent showAcademicYears = new Intent(this, ExecutivesActivity.class);
            startActivity(showAcademicYears);

        } else if (id == R.id.nav_notice) {
            Intent showNoticeBoard = new Intent(this, NotificationInboxActivity.class);
            startActivity(showNoticeBoard);
        } else if (id == R.id.nav_gallery) {
            Intent showGallery = new Intent(this, AlbumsActivity.class);
            startActivity(showGallery);
        } else if (id == R.id.nav_about_us) {
            Intent showAbout = new Intent(this, AboutUsActivity.class);
            startActivity(showAbout);
        } else if (id == R.id.nav_contact_us) {
            Intent showContactUs = new Intent(this, CreatedContactsActivity.class);
            startActivity(showContactUs);
        } else if (id == R.id.nav_check_results) {
            startActivity(new Intent(this, CheckResultsActivity.class));
        } else if (id == R.id.nav_fee_billing) {
            startActivity(new Intent(this, FeeBillingActivity.class));
        } else if (id == R.id.nav_fees_payment) {
            startActivity(new Intent(this, FeesPaymentActivity.class));
        } else if (id == R.id.nav_classmates) {
            startActivity(new Intent(this, ClassmatesActivity.class));
        } else if (id == R.id.nav_share) {
            shareThisApp();
        } else if (id == R.id.nav_logout) {
            confirmLogout();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Sends a plain-text invitation through ACTION_SEND without wrapping it in a chooser, so
     * Android either uses a default handler or asks the user to pick one.
     */
    public void shareThisApp() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, "Hi. Please download the University for Development Studies Mobile App from: https://play.google.com/store/apps/details?id=com.zalvevia.android");
        share.setType("text/plain");
        startActivity(share);
    }

    /**
     * Lists two entries, the stored index number with accountIcon as its picture and an Add New
     * Account entry; both entries share the one listener created first.
     */
    public void chooseAccount() {

        final MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // Picking the current account only closes the dialog. Any other entry clears
                // keep_me_login and the stored picture, opens the splash screen and finishes this
                // activity.
                if (!item.toString().equals(getValueOfKey("index_number"))) {

                    savePolicyKey(MainActivity.this, "keep_me_login", false);
                    saveKeys(MainActivity.this, "user_picture", null);
                    Intent showSplash = new Intent(MainActivity.this, SplashActivity.class);
                    startActivity(showSplash);
                    MainActivity.this.finish();

                }

                dialog.dismiss();
            }
        });
        adapter.add(new MaterialSimpleListItem.Builder(this)
                .content(getValueOfKey("index_number"))
                .icon(getAccountIcon())
                .backgroundColor(Color.WHITE)
                .build());

        adapter.add(new MaterialSimpleListItem.Builder(this)
                .content("Add New Account")
                .icon(R.drawable.ic_account_plus_grey600_24dp)
                .iconPaddingDp(8)
                .build());

        new MaterialDialog.Builder(this)
                .title("Set Student Account")
                .adapter(adapter, null)
                .show();
    }

    /**
     * Yes does nothing while offline. Online, a successful logout clears keep_me_login and the
     * stored picture before finishing, while a failed one shows an error and finishes without
     * clearing them.
     */
    public void confirmLogout() {
        new ToastOXDialog.Build(this)
                .setTitle("Are you sure you want to logout?")
                .setPositiveText("Yes")
                .setPositiveBackgroundColorResource(R.color.green_500)
                .setPositiveTextColorResource(R.color.white)
                .onPositive(new ToastOXDialog.ButtonCallback() {
                    @Override
                    public void onClick(@NonNull ToastOXDialog toastOXDialog) {
                        if (isNetworkConnected()) {
                            Backendless.UserService.logout(new AsyncCallback<Void>() {
                                @Override
                                public void handleResponse(Void aVoid) {
                                    savePolicyKey(MainActivity.this, "keep_me_login", false);
                                    saveKeys(MainActivity.this, "user_picture", null);
                                    MainActivity.this.finish();

                                }

                                @Override
                                public void handleFault(BackendlessFault backendlessFault) {
                                    ToastOX.error(MainActivity.this, "logout failed");
                                    MainActivity.this.finish();
                                }
                            });
                        }
                    }
                })
                .setNegativeText("No")
                .setNegativeBackgroundColorResource(R.color.red_A200)
                .setNegativeTextColorResource(R.color.white)
                .onNegative(new ToastOXDialog.ButtonCallback() {
                    @Override
                    public void onClick(@NonNull ToastOXDialog toastOXDialog) {
                        Log.w("Click", "No");
                    }
                })
                .show();
    }

    /**
     * Boolean counterpart of saveKeys, again one preferences file per key; apply writes to disk in
     * the background.
     */
    void savePolicyKey(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(key, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Reads a flag saved by savePolicyKey; an unset key reads as false, so keep_me_login counts as
     * off until true has been stored.
     */
    public boolean getPolicyValueKey(String key) {
        SharedPreferences prefs = getSharedPreferences(key, MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    /**
     * The user id is kept under "current_user_id" in a file of the same name; it reads as null
     * until something has saved it.
     */
    public String getCurrentUserId() {
        SharedPreferences prefs = getSharedPreferences("current_user_id", MODE_PRIVATE);
        return prefs.getString("current_user_id", null);
    }

    /**
     * Parses yyyy-MM-dd in the device's default time zone; a string that does not parse is
     * reported through printStackTrace and null is returned. The format and print only echo the
     * parsed value.
     */
    public Date getRealDate(String dateString) {
        Date date1 = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date1 = sdf.parse(dateString);
            String newDate = sdf.format(date1);
            System.out.println(newDate);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return date1;
    }

    /**
     * Formats in GMT rather than device time, so for a moment near midnight the day printed can
     * differ from the one a local clock shows.
     */
    public String formattedDateString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    /**
     * Calendar in the default zone and locale, set to the given instant.
     */
    public static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Passing null as the value makes putString remove the key, so a later getValueOfKey for it
     * returns null; this is how the stored picture URL gets cleared.
     */
    private void saveKeys(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(key, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Reports true when an active network exists; the network's connection state is not looked at.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null);
    }

    /**
     * Replaces the SlideShows cache with the server's rows, fetched with no filter and default
     * query options, using the Realm passed in. The fresh rows are used by the slider when
     * onCreate next builds it and by fetchLocalRandomImageUrl.
     */
    public void pullShowcaseImagesUrls(final Realm realm) {

        if (isNetworkConnected()) {
            Backendless.Data.of(SlideShows.class).find(new AsyncCallback<List<SlideShows>>() {
                @Override
                public void handleResponse(List<SlideShows> slideShows) {

                    // The table is cleared and refilled inside one transaction, so other readers
                    // of this Realm see either the old set or the new one.
                    RealmResults<SlideShows> realmResults = realm.where(SlideShows.class).findAll();
                    if(!realm.isInTransaction())
                        realm.beginTransaction();
                    realmResults.deleteAllFromRealm();

                    // With an empty server list the table ends up empty, and the next launch's
                    // online slider falls back to the single Welcome slide.
                    for (int i = 0; i < slideShows.size(); i++) {
                        SlideShows slideShow = realm.createObject(SlideShows.class);
                        System.out.println("imageURL" + slideShows.get(i).getImageUrl());
                        slideShow.setImageTitle(slideShows.get(i).getImageTitle());
                        slideShow.setImageUrl(slideShows.get(i).getImageUrl());

                    }
                    realm.commitTransaction();
                }

                @Override
                public void handleFault(BackendlessFault backendlessFault) {
                    System.out.println("pullShowcaseimage error" + backendlessFault.getMessage());

                }
            });

        }
    }

    /**
     * Uploads the picked bitmap as a JPEG at quality 100 to media/user_images, then records its
     * URL in preferences, on the user record, and in preferences again once that update succeeds.
     * The file name swaps each whitespace run in the stored full name for the first eight
     * characters of the user id, so First Last with id abcdefgh1234 becomes FirstabcdefghLast.jpg.
     */
    public void saveBitmapImageOnline(Bitmap bitmap) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date today = new Date();
        String tempName = dateFormatter.format(today);

        // "user_images" holds no whitespace, so the folder is media/user_images.
        String cleaned = "user_images".replaceAll("\\s+", "");
        String saveFilePath = "media/" + cleaned;
        String fileName = getValueOfKey("student_full_name").replaceAll("\\s+", getCurrentUserId().substring(0, 8)) + ".jpg";
        if (isNetworkConnected()) {
            Backendless.Files.Android.upload(bitmap, Bitmap.CompressFormat.JPEG, 100, fileName, saveFilePath, true, new AsyncCallback<BackendlessFile>() {
                @Override
                public void handleResponse(final BackendlessFile backendlessFile) {
                    //file uploaded successfully
                    saveKeys(MainActivity.this, "user_picture", backendlessFile.getFileURL());

                    // The record is reloaded before update so the picture change is written onto
                    // the server's current copy of the user.
                    if (isNetworkConnected()) {
                        Backendless.UserService.findById(getCurrentUserId(), new AsyncCallback<BackendlessUser>() {
                            @Override
                            public void handleResponse(BackendlessUser backendlessUser) {
                                if (backendlessUser != null) {

                                    backendlessUser.setProperty("picture", backendlessFile.getFileURL());

                                    Backendless.UserService.update(backendlessUser, new AsyncCallback<BackendlessUser>() {
                                        @Override
                                        public void handleResponse(BackendlessUser registeredUser) {
                                            saveKeys(MainActivity.this, "user_picture", backendlessFile.getFileURL());
                                            ToastOX.ok(MainActivity.this, "Picture update successful");

                                            // The file name is fixed per user, so the new picture
                                            // often has the old URL; skipping both Glide caches
                                            // makes both pictures fetch it again.
                                            for (CircleImageView profilePix : new CircleImageView[]{studentProfilePix, headerProfilePix}) {
                                                Glide.with(MainActivity.this)
                                                        .load(backendlessFile.getFileURL())
                                                        .error(R.drawable.boy)
                                                        .centerCrop()
                                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                        .skipMemoryCache(true)
                                                        .into(profilePix);
                                            }
                                            System.out.println(backendlessFile.getFileURL());
                                        }

                                        @Override
                                        public void handleFault(BackendlessFault backendlessFault) {
                                            ToastOX.error(MainActivity.this, "Picture update failed");
                                        }
                                    });
                                }
                            }

                            @Override
                            public void handleFault(BackendlessFault backendlessFault) {
                                System.out.println(backendlessFault.getMessage());
                            }
                        });
                    } else {
                        // The network dropped after the upload: the preference already holds the
                        // new URL, but the user record keeps its old picture.
                        ToastOX.info(MainActivity.this, "No network connection");
                    }

                }

                // An upload failure ends the chain; neither preferences nor the user record
                // change.
                @Override
                public void handleFault(BackendlessFault backendlessFault) {
                    //upload error
                    ToastOX.error(MainActivity.this, "error saving to server");

                }
            });
        }

    }

    /**
     * Day of the month in GMT with no zero padding, so the seventh prints as 7 and the
     * twenty-first as 21.
     */
    public String formattedTimeDay(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("d");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(date);
    }

    /**
     * hh is the 12-hour clock and a the AM/PM marker, so 14:05 GMT prints after the date as 02:05
     * PM whatever zone the device is set to.
     */
    public String formattedEventTime(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm a"); //Your Desired date format
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(date);
    }

    /**
     * Same pattern and zone as formattedEventTime; only the format call can throw here, and when
     * it does the empty string set beforehand is returned.
     */
    public String formattedEventTimeOrEmpty(Date date) {

        String formatted = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm a"); //Your Desired date format
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            formatted = formatter.format(date);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return formatted;

    }

    /**
     * Releases the Realm instance that this activity's onCreate opened.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    /**
     * Picks a random cached slide URL: with three rows, nextInt(3) returns 0, 1 or 2, each a valid
     * index into the copied list. An empty table returns null.
     */
    public String fetchLocalRandomImageUrl(Realm realm) {
        String imageUrl = null;
        List<SlideShows> slideShowsList = new ArrayList<>();
        Random r = new Random();

        RealmResults<SlideShows> slideShowses = realm.where(SlideShows.class).findAll();
        for (int j = 0; j < slideShowses.size(); j++) {
            slideShowsList.add(slideShowses.get(j));
        }
        System.out.println("Local imgs url size: " + slideShowses.size());
        if (slideShowses.size() != 0) {
            imageUrl = slideShowsList.get(r.nextInt(slideShowses.size())).getImageUrl();
        }

        return imageUrl;
    }

    /**
     * Refreshes the timetable, library, market and executives, then posts itself again after
     * 100000 ms, 100 seconds, so the loop keeps going until onStop removes it.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("Handlers", "Calls");
            getAcademicTimetable();
            getLibraryMaterials();
            getMarketProducts();
            getSrcExecutives();

            System.out.println("Handler started running...");
            mHandler.postDelayed(mRunnable, 100000);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The first periodic refresh comes 10 seconds after each resume; removeCallbacks in onStop
        // cancels whichever post is pending, this first one or a later repost from run.
        mHandler.postDelayed(mRunnable, 10 * 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A good pick asks for confirmation first. On Yes the bitmap goes to saveBitmapImageOnline and
     * onto the card straight away, before the upload finishes; the header picture changes only
     * when that upload chain succeeds. A failed pick shows the error's message in a toast.
     */
    @Override
    public void onPickResult(PickResult r) {

        if (r.getError() == null) {

            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("You want to upload this photo?")
                    .setConfirmText("Yes,Upload it!")
                    .setCancelText("Cancel")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            saveBitmapImageOnline(r.getBitmap());
                            studentProfilePix.setImageBitmap(r.getBitmap());
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .show();

        } else {
            //Handle possible errors
            Toast.makeText(this, r.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks the PermUtils permission list under STARTUP_PERMISSIONS_REQUEST; the toast appears
     * only when all of them are already granted.
     */
    private void onStoragePermission() {
        // The list, rationale text and request code go to the library together; the toast shows
        // only on a true result, and a denial is answered through onPermissionDenied.
        boolean allPermissionsGranted = PermissionUtils.hasPermission(this,
                PermUtils.getPermissionList(),
                getString(R.string.message_permission_rationale), STARTUP_PERMISSIONS_REQUEST);
        if (allPermissionsGranted) {
            showToastMessage(getString(R.string.message_permission_list_granted));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results that arrive while the activity is finishing are dropped; the rest go to
        // PermUtils with this activity as the context.
        if (isFinishing()) return;
        PermUtils.onRequestPermissionsResult(MainActivity.this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // STORAGE_REQUEST and the start-up request produce a message; other denied request codes
        // are ignored.
        switch (requestCode) {
            case STARTUP_PERMISSIONS_REQUEST:
            case STORAGE_REQUEST:
                showToastMessage("Storage permission denied, you can't share campus news");
                break;
        }
    }

    private void showToastMessage(String message) {
        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * One-button dialog showing the given text; Ok closes it.
     */
    public void showMessageDialog(String content) {
        new MaterialDialog.Builder(this)
                .content(content)
                .positiveText("Ok")
                .show();
    }

    /**
     * Checks a hosted JSON update file when online. When it reports a newer version, a dialog that
     * cannot be cancelled offers two ways out: update the app, or finish this activity.
     */
    public void runAppUpdater() {
        if (isNetworkConnected()) {
            AppUpdaterUtils appUpdaterUtils = new AppUpdaterUtils(this)
                    .setUpdateFrom(UpdateFrom.JSON)
                    .setUpdateJSON("https://mobile.example/appupdates/uds.json")
                    .withListener(new AppUpdaterUtils.UpdateListener() {
                        @Override
                        public void onSuccess(final Update update, Boolean isUpdateAvailable) {
                            Log.d("AppUpdater 1", update.getLatestVersion() + ", " + update.getUrlToDownload() + ", " + Boolean.toString(isUpdateAvailable));
                            if (isUpdateAvailable) {
                                new MaterialStyledDialog.Builder(MainActivity.this)
                                        .setTitle("App Update available")
                                        .setDescription("Check out the latest version(" + update.getLatestVersion() + ") available of UDS SRC Mobile App! \n\n" + update.getReleaseNotes())
                                        .setStyle(Style.HEADER_WITH_TITLE)
                                        .setHeaderColor(R.color.green_700)
                                        .withDialogAnimation(true)
                                        .setCancelable(false)
                                        .setScrollable(true)
                                        .setPositiveText("Update App now?")
                                        .setNegativeText("Exit App?")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                try {
                                                    startActivity(
                                                            new Intent(Intent.ACTION_VIEW,
                                                                    Uri.parse("market://details?id=com.zalvevia.android")));
                                                } catch (android.content.ActivityNotFoundException anfe) {
                                                    startActivity(
                                                            new Intent(Intent.ACTION_VIEW,
                                                                    Uri.parse(update.getUrlToDownload().toString())));
                                                }
                                            }
                                        })
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                MainActivity.this.finish();
                                            }
                                        })
                                        .show();
                            }
                        }

                        @Override
                        public void onFailed(AppUpdaterError error) {
                            // A failed check is only logged, and the app carries on without an
                            // update prompt.
                            Log.d("AppUpdater", "Something went wrong");
                        }
                    });
            appUpdaterUtils.start();
        }
    }
}

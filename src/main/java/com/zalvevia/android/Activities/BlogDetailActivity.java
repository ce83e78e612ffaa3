/*
 * Shows one news post whose title, article text, photo URL and id are read from SharedPreferences,
 * each stored in a preferences file named after its key. The title and article fill text views,
 * and loadBackdrop loads the photo into the header image with Glide. The share button starts
 * hidden; a click shares a JPEG named after the post id from external storage, along with the
 * title and article. The class also reads cached MessageModel rows and can download a URL into a
 * file.
 */
package com.zalvevia.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalvevia.android.Models.MessageModel;
import com.zalvevia.android.R;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import me.anwarshahriar.calligrapher.Calligrapher;

public class BlogDetailActivity extends AppCompatActivity {
    TextView postTitle;
    TextView postText;
    EditText commentText;
    Button commentButton;
    CoordinatorLayout mainView;
    FloatingActionButton shareFab;
    /**
     * Set by String_to_File: the downloaded file, or null after a failed download.
     */
    File casted_image;
    Uri uri;
    File postImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nugget_detail_layout);
        Intent thisIntent = getIntent();
        Toolbar toolbar = (Toolbar) findViewById(R.id.filla_detail_toolbar);
        toolbar.setTitle("News");
        setSupportActionBar(toolbar);
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "fonts/roboto/Roboto-Regular.ttf", true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mainView = (CoordinatorLayout) findViewById(R.id.filla_detail_main_content);
        postTitle = (TextView) findViewById(R.id.news_post_title);
        postText = (TextView) findViewById(R.id.news_text);
        shareFab = (FloatingActionButton) findViewById(R.id.share_fab);

        // getValueOfKey yields null for a key that was never stored.
        postTitle.setText(getValueOfKey("filla_news_title"));
        postText.setText(getValueOfKey("filla_news_article"));
        shareFab.setVisibility(View.INVISIBLE);

        loadBackdrop();

        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name is the first seven characters of the post id plus .jpg, so an id
                // starting abcdefg gives abcdefg.jpg. A missing id, or one shorter than seven
                // characters, makes this line throw.
                String imageFileName = BlogDetailActivity.this.getValueOfKey("filla_news_id").substring(0, 7);
                imageFileName += ".jpg";
                shareIt(imageFileName);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public void snackToast(String message) {
        Snackbar.make(mainView, message, Snackbar.LENGTH_LONG)
                .setDuration(Snackbar.LENGTH_LONG)
                .setAction("Action", null)
                .show();
    }

    /**
     * Shares an image from a fixed folder under the external storage root, using the post title as
     * the subject and the article plus the app's store link as the text.
     */
    private void shareIt(String imageFileName) {
        //sharing implementation here
        File root = new File(Environment.getExternalStorageDirectory() + "");
        File sd = new File(root.getPath() + File.separator + "Appleeye" + File.separator + imageFileName);

        Uri imageUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(BlogDetailActivity.this,
                    "com.demmak.appleeye.file_provider",
                    sd);
        } else {
            imageUri = Uri.fromFile(sd);
        }

        System.out.println("Image uri: " + imageUri);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // Lets the receiving app read the content URI without holding storage permission itself.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.putExtra(Intent.EXTRA_SUBJECT, getValueOfKey("filla_news_title"));
        intent.putExtra(Intent.EXTRA_TEXT, getValueOfKey("filla_news_article") + "\n\n"
                + "https://play.google.com/store/apps/details?id=" + getPackageName());

        startActivity(Intent.createChooser(intent, "Share via Whatsapp or more"));
    }

    /**
     * Returns every MessageModel in the given Realm, sorted newest webMessageDate first, then
     * closes that Realm. The caller gives up the instance and must not use it afterward.
     */
    public ArrayList<MessageModel> msgList(Realm realm) {
        ArrayList<MessageModel> msgList = new ArrayList<>();
        RealmResults<MessageModel> results = realm.where(MessageModel.class).findAll();
        results = results.sort("webMessageDate", Sort.DESCENDING);

        for (int i = 0; i < results.size(); i++) {
            msgList.add(results.get(i));
        }

        realm.close();

        return msgList;
    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(getApplicationContext(),
                message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * True for null or zero-length text.
     */
    private boolean isEmpty(String s) {
        return TextUtils.isEmpty(s) || s == null;
    }

    /**
     * Returns null when no profile name has been stored.
     */
    public String getProfileName() {
        SharedPreferences pref = getSharedPreferences("student_profile_name", MODE_PRIVATE);
        return pref.getString("student_profile_name", null);
    }

    /**
     * Returns null when no teaser id has been stored.
     */
    public String getTeaserId() {
        SharedPreferences pref = getSharedPreferences("teaser_id", MODE_PRIVATE);
        return pref.getString("teaser_id", null);
    }

    /**
     * Loads the stored photo URL into the header image, center-cropped and resized to 800 by 800
     * pixels.
     */
    private void loadBackdrop() {
        final ImageView imageView = (ImageView) findViewById(R.id.filla_detail_backdrop);

        Glide.with(this).load(getValueOfKey("filla_news_photo"))
                .centerCrop()
                .override(800, 800)
                .into(imageView);
    }

    /**
     * Each key lives in its own preferences file of the same name, so key filla_news_title is read
     * from file filla_news_title. Returns null when the key was never written.
     */
    public String getValueOfKey(String param){
        SharedPreferences pref = getSharedPreferences(param, MODE_PRIVATE);

        return pref.getString(param, null);
    }

    /**
     * Counts the device as connected whenever the system reports an active network, without
     * testing reachability.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    public File String_to_File(String url) {//downloads the image at the given URL into a File and returns that File
        // This call blocks on network and disk I/O, so it must run off the main thread, where
        // Android refuses network access.
        try {
            File root = Environment.getExternalStorageDirectory(); //saves the file localy
            // Every call writes to the same attachment.jpg, so each download replaces the previous
            // one.
            casted_image = new File(root, "attachment.jpg"); //specifiy the name of the file we want to store the image...
            //the image will be sent in jpg format
            if (casted_image.exists()) {
                casted_image.delete();
            }

            casted_image.createNewFile(); //create a new file
            FileOutputStream fos = new FileOutputStream(casted_image); //a fileOutputStream for writing

            URL u = new URL(url); //Convert the url sent as parameter into an instance of URL
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.connect();

            InputStream in = conn.getInputStream(); //The image is sent as a stream
            // Copies the body in 1024-byte chunks until read signals end of stream.
            byte[] buffer = new byte[1024];
            int size = 0;
            while ((size = in.read(buffer)) > 0) {
                fos.write(buffer, 0, size); //copy the stream to the specified file
            }
            fos.close();
            in.close();
            conn.disconnect();
        } catch (Exception e) {
            System.out.print(e); //print the exception
            casted_image = null; //no File when the download failed
        }
        return casted_image; //return the File, or null when the download failed
    }
}

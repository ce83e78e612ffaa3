package com.zalvevia.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.realm.Realm;
import io.realm.RealmObject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: seeding the Backendless stand-in's tables, the Realm store and the app's
 * preferences, starting screens and reading what they show, waiting for answers that come back on
 * the main thread, and the local stand-in server of stubs/localserver for the hosts that the app names.
 */
public final class TestSupport {

    static {
        // The JVM keeps the SSL context of its first HTTPS connection, so the trust store has to be
        // written before any screen connects.
        try {
            startLocalServer();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private TestSupport() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Writes rows (a JSON array) as the Backendless stand-in's table of that name. */
    public static void seedTable(String table, String jsonRows) throws Exception {
        File dir = new File(app().getFilesDir(), "backendless");
        dir.mkdirs();
        Files.write(new File(dir, table + ".json").toPath(), jsonRows.getBytes(StandardCharsets.UTF_8));
    }

    /** Saves a key as the app does: each in its own preferences file named after the key. */
    public static void saveKey(String key, String value) {
        app().getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String key(String key) {
        return app().getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, null);
    }

    /** Saves a flag as the app does, in its own preferences file named after the key. */
    public static void saveFlag(String key, boolean value) {
        app().getSharedPreferences(key, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /** The flag saved under the key, or null when none was saved. */
    public static Boolean flag(String key) {
        SharedPreferences preferences = app().getSharedPreferences(key, Context.MODE_PRIVATE);
        return preferences.contains(key) ? preferences.getBoolean(key, false) : null;
    }

    /** The rows of the Backendless stand-in's table of that name (none when it has no file). */
    public static JSONArray table(String name) throws Exception {
        File file = new File(app().getFilesDir(), "backendless/" + name + ".json");
        return file.exists() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                : new JSONArray();
    }

    /** Writes a picture of one colour into the app's files and returns its URL, as uploads give. */
    public static String picture(int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(app().getFilesDir(), Integer.toHexString(colour) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    /** The colour at the middle of the picture that the image view shows. */
    public static int shownColour(View view) {
        Drawable shown = ((ImageView) view).getDrawable().getCurrent();
        Bitmap bitmap = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap()
                : ((GlideBitmapDrawable) shown).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Commits one Realm row of the model with the given field/value pairs, as the app caches it. */
    public static void put(Class<? extends RealmObject> model, Object... fieldsAndValues) throws Exception {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmObject row = realm.createObject(model);
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            Field field = model.getDeclaredField((String) fieldsAndValues[i]);
            field.setAccessible(true);
            field.set(row, fieldsAndValues[i + 1]);
        }
        realm.commitTransaction();
    }

    /** Empties the Realm store, which lives as long as the test JVM, of the given models. */
    @SafeVarargs
    public static void clearRealm(Class<? extends RealmObject>... models) {
        Realm.init(app());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (Class<? extends RealmObject> model : models) {
            realm.where(model).findAll().deleteAllFromRealm();
        }
        realm.commitTransaction();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen and lets its first posted work run. */
    public static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    /** Checks that the given screen asked for the expected one and starts that with its intent. */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return activity;
    }

    /** Waits for the app to ask for a screen and checks that it is the expected one. */
    public static void assertOpens(Class<? extends Activity> expected) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf((Application) app()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
    }

    /** The text of the view with that id in an activity or a view. */
    public static String text(Object root, int id) {
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Types the value into the field with that id. */
    public static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Clicks the view and lets the 500 ms that the forms wait before sending pass. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The view (the root or one inside it) showing exactly this text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lays the list out and returns the view of the row at that adapter position. */
    public static View row(RecyclerView list, int position) {
        int spec = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 4000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Binds the row now at that adapter position to another item, as a recycled row is bound. */
    public static void rebind(RecyclerView list, int position, int item) {
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(position), item);
        idle();
    }

    /** The text of the view with the given id in each row of the list, in adapter order. */
    public static List<String> texts(Activity activity, int listId, int textId) {
        RecyclerView list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(row(list, i), textId));
        }
        return texts;
    }

    /** The text of the snackbar now shown, after the one before it has gone. */
    public static String snack(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return text(activity, R.id.snackbar_text);
    }

    /** Picks the item with this text from the spinner's drop-down list, as a tap does. */
    public static void pick(MaterialSpinner spinner, String item) {
        ListView list = spinner.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Starts stubs/localserver/server.py, unless one already listens, writing its hosts file and
     * trust store where the JVM's settings (the pom's argLine) look for them.
     */
    private static void startLocalServer() throws Exception {
        if (listening()) {
            return;
        }
        File out = new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile();
        Process server = new ProcessBuilder("python3", "stubs/localserver/server.py", "--out", out.getPath())
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader reader = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            if (line.startsWith("ready")) {
                Thread drain = new Thread(() -> reader.lines().count());
                drain.setDaemon(true);
                drain.start();
                return;
            }
        }
        throw new IllegalStateException("the local server did not start");
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("localhost", 443), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

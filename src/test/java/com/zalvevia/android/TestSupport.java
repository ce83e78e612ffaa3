package com.zalvevia.android;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import io.realm.Realm;
import io.realm.RealmObject;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: seeding the Backendless stand-in's tables and the app's preferences, clearing
 * the process-wide Realm store, waiting for answers that come back on the main thread, and the local
 * stand-in server of stubs/localserver for the hosts that the app names.
 */
public final class TestSupport {

    private static Process server;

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
     * Starts stubs/localserver/server.py once for the JVM, unless one already listens, writing its
     * hosts file and trust store where the JVM's settings (the pom's argLine) look for them.
     */
    public static synchronized void startLocalServer() throws Exception {
        if (server != null || listening()) {
            return;
        }
        File out = new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile();
        server = new ProcessBuilder("python3", "stubs/localserver/server.py", "--out", out.getPath())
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

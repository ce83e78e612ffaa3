// Stand-in for AppUpdater's AppUpdaterUtils (com.github.javiersantos.appupdater), which is not
// served here: reads a JSON feed {"latestVersion", "releaseNotes", "url"} on a worker thread and
// compares its version with the installed versionName; the listener is called on the main thread.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AppUpdaterUtils {
    private static final int TIMEOUT_MILLIS = 30_000;

    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }

    private final Context context;
    private String updateJson;
    private UpdateListener listener;

    public AppUpdaterUtils(Context context) {
        this.context = context;
    }

    /** Kept for the callers: JSON, the one source there is. */
    public AppUpdaterUtils setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    public AppUpdaterUtils setUpdateJSON(String url) {
        this.updateJson = url;
        return this;
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        final String installed = installedVersion();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                if (installed == null) {
                    result = AppUpdaterError.VERSION_UNKNOWN;
                } else {
                    result = fetch();
                }
                deliver(result, installed);
            }
        }, "AppUpdaterUtils");
        worker.setDaemon(true);
        worker.start();
    }

    private String installedVersion() {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Reads the feed; gives an Update or an AppUpdaterError. */
    private Object fetch() {
        URL url;
        try {
            url = new URL(updateJson);
        } catch (MalformedURLException | NullPointerException e) {
            return AppUpdaterError.JSON_URL_MALFORMED;
        }
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return AppUpdaterError.NETWORK_NOT_AVAILABLE;
                }
                body = readAll(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return AppUpdaterError.NETWORK_NOT_AVAILABLE;
        }
        try {
            JSONObject feed = new JSONObject(body);
            return new Update(feed.getString("latestVersion").trim(),
                    feed.optString("releaseNotes", ""), new URL(feed.getString("url")));
        } catch (JSONException | MalformedURLException e) {
            return AppUpdaterError.JSON_ERROR;
        }
    }

    /**
     * Compares dotted versions part by part as numbers (the leading digits of each part), a
     * missing part counting as 0: "1.10" is newer than "1.9", and "2.0" equals "2".
     */
    static int compareVersions(String a, String b) {
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int c = Long.compare(number(as, i), number(bs, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        if (i >= parts.length) return 0;
        String digits = parts[i].trim().replaceAll("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private void deliver(final Object result, final String installed) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result instanceof Update) {
                    Update update = (Update) result;
                    listener.onSuccess(update,
                            compareVersions(update.getLatestVersion(), installed) > 0);
                } else {
                    listener.onFailed((AppUpdaterError) result);
                }
            }
        });
    }
}

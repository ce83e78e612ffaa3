// Stand-in for the Backendless server (com.backendless), which is not served here: the JSON files
// that hold its data, and the way every call answers on the main thread.
package com.backendless;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Scanner;
import java.util.UUID;

final class Store {
    static final String LOCAL = "local.json";
    static Context context;
    private static JSONObject schema;

    /** The work of one call; a Failure it throws becomes the fault answer. */
    interface Work<T> {
        T run() throws Exception;
    }

    /** A refusal of the server, answered through handleFault. */
    static final class Failure extends Exception {
        final BackendlessFault fault;

        Failure(String code, String message) {
            super(message);
            fault = new BackendlessFault(code, message);
        }
    }

    private Store() {
    }

    static Failure fail(String code, String message) {
        return new Failure(code, message);
    }

    /** Does the work now and posts its answer (or fault) to the main thread. */
    @SuppressWarnings("unchecked")
    static <T> void call(final AsyncCallback<T> callback, Work<T> work) {
        Object result;
        try {
            result = work.run();
        } catch (Failure f) {
            result = f.fault;
        } catch (Exception e) {
            result = new BackendlessFault("8000", "Server error: " + e);
        }
        final Object answer = result;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (answer instanceof BackendlessFault) {
                callback.handleFault((BackendlessFault) answer);
            } else {
                callback.handleResponse((T) answer);
            }
        });
    }

    /** The folder that the system property backendless.dir names, else <app filesDir>/backendless. */
    static File dir() {
        String path = System.getProperty("backendless.dir");
        if ((path == null || path.isEmpty()) && context == null) {
            throw new IllegalStateException("Backendless.initApp was not called");
        }
        File dir = path == null || path.isEmpty() ? new File(context.getFilesDir(), "backendless") : new File(path);
        dir.mkdirs();
        return dir;
    }

    /** Reads a JSON file of the folder; a missing file is an empty array or object. */
    static synchronized Object load(String name, boolean array) throws Exception {
        File file = new File(dir(), name);
        if (!file.exists()) {
            return array ? new JSONArray() : new JSONObject();
        }
        String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return array ? new JSONArray(text) : new JSONObject(text);
    }

    static synchronized void save(String name, Object json) throws Exception {
        String text = json instanceof JSONArray ? ((JSONArray) json).toString(2) : ((JSONObject) json).toString(2);
        java.nio.file.Files.write(new File(dir(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The rows of a table, with the schema's defaults filled in where a column is unset. */
    static JSONArray rows(String table) throws Exception {
        JSONArray rows = (JSONArray) load(table + ".json", true);
        for (int i = 0; i < rows.length(); i++) {
            defaults(table, rows.getJSONObject(i));
        }
        return rows;
    }

    static void saveRows(String table, JSONArray rows) throws Exception {
        save(table + ".json", rows);
    }

    static JSONObject byId(JSONArray rows, String objectId) throws Exception {
        return find(rows, "objectId", objectId);
    }

    static JSONObject find(JSONArray rows, String column, String value) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(column).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    static void defaults(String table, JSONObject row) throws Exception {
        JSONObject columns = schema().optJSONObject(table);
        if (columns == null) {
            return;
        }
        for (Iterator<String> it = columns.keys(); it.hasNext(); ) {
            String column = it.next();
            if (row.isNull(column)) {
                row.put(column, columns.get(column));
            }
        }
    }

    private static synchronized JSONObject schema() throws Exception {
        if (schema == null) {
            InputStream in = Store.class.getClassLoader().getResourceAsStream("backendless/schema.json");
            schema = in == null ? new JSONObject()
                    : new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        return schema;
    }

    /** What the client keeps on this device between runs. */
    static JSONObject local() throws Exception {
        return (JSONObject) load(LOCAL, false);
    }

    /** This device's id, made on first use and kept. */
    static synchronized String deviceId() throws Exception {
        JSONObject local = local();
        if (!local.has("deviceId")) {
            local.put("deviceId", newId());
            save(LOCAL, local);
        }
        return local.getString("deviceId");
    }

    static String newId() {
        return UUID.randomUUID().toString().toUpperCase();
    }
}

// Stand-in for Fast Android Networking's ANRequest (com.androidnetworking), which is not served
// here: sends a form-urlencoded POST on a worker thread and parses the reply as a JSON object;
// the listener is called on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ANRequest {
    private static final int TIMEOUT_MILLIS = 30_000;

    private final String url;
    private final Map<String, String> bodyParameters;
    private final Priority priority;

    ANRequest(PostRequestBuilder builder) {
        url = builder.url;
        bodyParameters = new LinkedHashMap<>(builder.bodyParameters);
        priority = builder.priority;
    }

    public static class PostRequestBuilder {
        private final String url;
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();
        private Priority priority = Priority.MEDIUM;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        /** A null value leaves the parameter out of the body. */
        public PostRequestBuilder addBodyParameter(String key, String value) {
            if (value != null) bodyParameters.put(key, value);
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        // Each request gets a new daemon thread of its own, where Fast Android Networking runs
        // requests on its shared executor.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(listener, execute());
            }
        }, "ANRequest " + url);
        worker.setDaemon(true);
        // MEDIUM runs at the normal thread priority, HIGH one above.
        worker.setPriority(Thread.NORM_PRIORITY + priority.ordinal());
        worker.start();
    }

    /** Runs the request; gives a JSONObject or an ANError. */
    private Object execute() {
        String reply;
        int code;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setRequestProperty("Accept", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(formBody().getBytes(StandardCharsets.UTF_8));
                out.close();
                code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream()
                        : connection.getErrorStream();
                reply = in == null ? "" : readAll(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return new ANError(ANError.CONNECTION_ERROR, 0, null, e);
        }
        if (code < 200 || code >= 300) {
            return new ANError(ANError.RESPONSE_FROM_SERVER_ERROR, code, reply, null);
        }
        try {
            return new JSONObject(reply);
        } catch (JSONException e) {
            return new ANError(ANError.PARSE_ERROR, code, reply, e);
        }
    }

    private String formBody() throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> parameter : bodyParameters.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
        }
        return body.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void deliver(final JSONObjectRequestListener listener, final Object result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result instanceof JSONObject) listener.onResponse((JSONObject) result);
                else listener.onError((ANError) result);
            }
        });
    }
}

// Stand-in for PRDownloader's DownloadRequest (com.downloader), which is not served here: GETs the
// URL on a worker thread into dirPath/fileName (made through a ".temp" file, so a failed download
// leaves no partial file under the name), and calls the listeners on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final AtomicInteger lastId = new AtomicInteger();
    private static final long PROGRESS_EVERY_NANOS = 100_000_000L;

    private final String url;
    private final File file;
    private final PRDownloaderConfig config;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName, PRDownloaderConfig config) {
        this.url = url;
        this.file = new File(dirPath, fileName);
        this.config = config;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /** Kept for the callers; this stand-in has no pause, so the listener is never called. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    /** Kept for the callers; this stand-in has no cancel, so the listener is never called. */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Starts the download and gives its id. */
    public int start(final OnDownloadListener listener) {
        int id = lastId.incrementAndGet();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                if (onStartOrResumeListener != null) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            onStartOrResumeListener.onStartOrResume();
                        }
                    });
                }
                final Error error = download();
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) listener.onDownloadComplete();
                        else listener.onError(error);
                    }
                });
            }
        }, "PRDownloader " + id);
        worker.setDaemon(true);
        worker.start();
        return id;
    }

    /** Runs the download; gives null when the file is written. */
    private Error download() {
        File temp = new File(file.getPath() + ".temp");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(config.connectTimeout);
                connection.setReadTimeout(config.readTimeout);
                int code = connection.getResponseCode();
                // Any status outside 2xx ends here as a bare Error, which cannot be told apart
                // from a lost connection, whereas PRDownloader's own Error flags server errors and
                // connection errors separately.
                if (code < 200 || code >= 300) return new Error();
                long total = connection.getContentLengthLong();
                File dir = file.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot make " + dir);
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    long lastReport = System.nanoTime() - PROGRESS_EVERY_NANOS;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        current += n;
                        long now = System.nanoTime();
                        if (now - lastReport >= PROGRESS_EVERY_NANOS || current == total) {
                            lastReport = now;
                            progress(current, total);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            if (file.exists() && !file.delete() || !temp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            return null;
        } catch (IOException e) {
            // The partial bytes are deleted, so a later start of the same file begins again from
            // the first byte, whereas PRDownloader itself can resume a partial download.
            temp.delete();
            return new Error();
        }
    }

    private void progress(long current, long total) {
        if (onProgressListener == null) return;
        final Progress progress = new Progress(current, total);
        onMain(new Runnable() {
            @Override
            public void run() {
                onProgressListener.onProgress(progress);
            }
        });
    }

    private void onMain(Runnable runnable) {
        mainThread.post(runnable);
    }
}

// Stand-in for PRDownloader (com.downloader), which is not served here: downloads a URL into a
// folder with the configured timeouts. See DownloadRequest.
package com.downloader;

import android.content.Context;

public class PRDownloader {
    static volatile PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

    public static void initialize(Context context, PRDownloaderConfig config) {
        PRDownloader.config = config;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}

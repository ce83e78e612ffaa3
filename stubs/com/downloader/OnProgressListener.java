// Stand-in for PRDownloader's OnProgressListener (com.downloader), which is not served here: called
// on the main thread as the bytes of a download arrive.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}

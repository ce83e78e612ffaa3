// Stand-in for PRDownloader's OnPauseListener (com.downloader), which is not served here: called on the
// main thread when a download pauses.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}

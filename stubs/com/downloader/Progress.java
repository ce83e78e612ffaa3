// Stand-in for PRDownloader's Progress (com.downloader), which is not served here: bytes written so
// far and the file's length (-1 when the server does not give it).
package com.downloader;

public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}

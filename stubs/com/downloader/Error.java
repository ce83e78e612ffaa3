// Stand-in for PRDownloader's Error (com.downloader), which is not served here: why a download
// failed, either no connection (or no file written) or an HTTP error code from the server.
package com.downloader;

public class Error {
    private final int responseCode;
    private final Exception cause;

    public Error(int responseCode, Exception cause) {
        this.responseCode = responseCode;
        this.cause = cause;
    }

    public boolean isServerError() {
        return responseCode != 0;
    }

    public boolean isConnectionError() {
        return responseCode == 0;
    }

    /** The server's HTTP code, or 0 when no reply came. */
    public int getResponseCode() {
        return responseCode;
    }

    public Exception getCause() {
        return cause;
    }
}

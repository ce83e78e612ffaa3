// Stand-in for PRDownloader's Error (com.downloader), which is not served here: a download that
// failed, for no connection, an HTTP error code from the server or no file written (the app
// only learns that it failed).
package com.downloader;

public class Error {
}

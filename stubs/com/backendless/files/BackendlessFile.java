// Stand-in for the Backendless Android SDK (com.backendless), which is not served here: an uploaded
// file, named by a URL that loads it.
package com.backendless.files;

public class BackendlessFile {
    private final String fileURL;

    public BackendlessFile(String fileURL) {
        this.fileURL = fileURL;
    }

    public String getFileURL() {
        return fileURL;
    }
}

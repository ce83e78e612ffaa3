// Stand-in for the Backendless Android SDK (com.backendless) and its server, neither of which is
// served here: Backendless.Files, whose uploads are written under files/ of the stand-in's folder.
package com.backendless;

import android.graphics.Bitmap;
import android.net.Uri;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.files.BackendlessFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileService {
    public final AndroidFiles Android = new AndroidFiles();

    public static class AndroidFiles {
        /** Writes the bitmap as files/<path>/<name>; answers a file:// URL that loads it. */
        public void upload(final Bitmap bitmap, final Bitmap.CompressFormat format, final int quality,
                           final String name, final String path, final boolean overwrite,
                           AsyncCallback<BackendlessFile> callback) {
            Store.call(callback, () -> {
                File root = new File(Store.dir(), "files");
                File file = new File(new File(root, path == null ? "" : path), name == null ? "" : name);
                if (bitmap == null || name == null || name.isEmpty()
                        || !file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    throw Store.fail("6000", "Cannot upload '" + name + "' to '" + path + "'");
                }
                if (file.exists() && !overwrite) {
                    throw Store.fail("6003", "File already exists: " + path + "/" + name);
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    if (!bitmap.compress(format, quality, out)) {
                        throw Store.fail("6000", "Cannot encode the bitmap for " + name);
                    }
                }
                return new BackendlessFile(Uri.fromFile(file).toString());
            });
        }
    }
}

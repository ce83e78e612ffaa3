// Stand-in for the Backendless Android SDK (com.backendless), which is not served here: the answer
// of every call to the stand-in's back end, given on the main thread.
package com.backendless.async.callback;

import com.backendless.exceptions.BackendlessFault;

public interface AsyncCallback<T> {
    void handleResponse(T response);

    void handleFault(BackendlessFault fault);
}

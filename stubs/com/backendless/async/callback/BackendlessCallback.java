// Stand-in for the Backendless Android SDK (com.backendless), which is not served here: a callback
// for callers that do not handle faults; a fault is thrown on the main thread.
package com.backendless.async.callback;

import com.backendless.exceptions.BackendlessFault;

public abstract class BackendlessCallback<T> implements AsyncCallback<T> {
    @Override
    public void handleFault(BackendlessFault fault) {
        throw new RuntimeException(fault.toString());
    }
}

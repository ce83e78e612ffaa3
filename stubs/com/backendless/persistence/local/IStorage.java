// Stand-in for the Backendless Android SDK (com.backendless), which is not served here: a value that
// the client keeps on the device between runs.
package com.backendless.persistence.local;

public interface IStorage<T> {
    T get();
}

// Stand-in for the Backendless Android SDK (com.backendless), which is not served here: Backendless.Data
// and Backendless.Persistence, the tables named after the model classes.
package com.backendless;

import com.backendless.async.callback.AsyncCallback;

public class PersistenceService {
    /** The table named after the class's simple name. */
    public <E> DataStore<E> of(Class<E> type) {
        return new DataStore<>(type);
    }

    @SuppressWarnings("unchecked")
    public <E> void save(E entity, AsyncCallback<E> callback) {
        of((Class<E>) entity.getClass()).save(entity, callback);
    }
}

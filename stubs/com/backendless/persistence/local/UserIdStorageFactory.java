// Stand-in for the Backendless Android SDK (com.backendless), which is not served here: the id of
// the user who logged in with stay-logged-in, kept between runs (null when none).
package com.backendless.persistence.local;

import com.backendless.Backendless;

public class UserIdStorageFactory {
    private static final UserIdStorageFactory INSTANCE = new UserIdStorageFactory();

    public static UserIdStorageFactory instance() {
        return INSTANCE;
    }

    public IStorage<String> getStorage() {
        return () -> Backendless.UserService.storedValue("userId");
    }
}

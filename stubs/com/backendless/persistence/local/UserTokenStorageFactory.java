// Stand-in for the Backendless Android SDK (com.backendless), which is not served here: the session
// token of the user who logged in with stay-logged-in, kept between runs (null when none).
package com.backendless.persistence.local;

import com.backendless.Backendless;

public class UserTokenStorageFactory {
    private static final UserTokenStorageFactory INSTANCE = new UserTokenStorageFactory();

    public static UserTokenStorageFactory instance() {
        return INSTANCE;
    }

    public IStorage<String> getStorage() {
        return () -> Backendless.UserService.storedValue("userToken");
    }
}

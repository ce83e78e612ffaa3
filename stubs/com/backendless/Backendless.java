// Stand-in for the Backendless Android SDK (com.backendless) and its server, neither of which is
// served here. The "server" is a folder of JSON files on this device, the system property
// backendless.dir or else <app filesDir>/backendless:
// one file per table (<Table>.json, an array of rows; Users.json for users), devices.json,
// messages.json and sessions.json for the server's registrations, published messages and session
// tokens, local.json for what the client keeps between runs (stay-logged-in user id and token,
// device id), and uploads under files/. Column defaults come from the classpath resource
// backendless/schema.json. Every call does its work at once and answers its callback on the main
// thread.
package com.backendless;

import android.content.Context;

public final class Backendless {
    public static final PersistenceService Data = new PersistenceService();
    public static final PersistenceService Persistence = Data;
    public static final UserService UserService = new UserService();
    public static final FileService Files = new FileService();
    public static final MessagingService Messaging = new MessagingService();

    private Backendless() {
    }

    /**
     * Starts the client: keeps the application context and forgets the in-memory session, as a new
     * process would. The id and key are not checked.
     */
    public static void initApp(Object context, String applicationId, String apiKey) {
        Store.context = ((Context) context).getApplicationContext();
        UserService.reset();
    }

    /** Nothing goes over the network, so the server URL is not used. */
    public static void setUrl(String url) {
    }
}

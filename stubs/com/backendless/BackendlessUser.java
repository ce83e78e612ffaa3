// Stand-in for the Backendless Android SDK (com.backendless), which is not served here: a row of the
// Users table as a map of properties (email, password on the way in, objectId, the app's columns).
package com.backendless;

import java.util.HashMap;
import java.util.Map;

public class BackendlessUser {
    private final Map<String, Object> properties = new HashMap<>();

    public void setEmail(String email) {
        properties.put("email", email);
    }

    public void setPassword(String password) {
        properties.put("password", password);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /** The value as the stored JSON gives it: String, Boolean, Integer/Long/Double or null. */
    public Object getProperty(String name) {
        return properties.get(name);
    }

    /** The user's objectId. */
    public String getUserId() {
        Object id = properties.get("objectId");
        return id == null ? null : id.toString();
    }

    Map<String, Object> properties() {
        return properties;
    }
}

// Stand-in for the Backendless Android SDK (com.backendless) and its server, neither of which is
// served here: Backendless.UserService over the Users table (Users.json). Passwords are kept as
// "sha256:<hex>" (a seeded row may hold a plain password); session tokens live in sessions.json,
// and a stay-logged-in login keeps the user id and token in local.json for later runs.
package com.backendless;

import com.backendless.async.callback.AsyncCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;

public class UserService {
    static final String USERS = "Users";
    private static final String SESSIONS = "sessions.json";
    private BackendlessUser current;
    private String token;

    /** A new run: nothing is remembered but what local.json keeps. */
    void reset() {
        current = null;
        token = null;
    }

    /** Adds the user; the email must be new, email and password are required. */
    public void register(final BackendlessUser user, AsyncCallback<BackendlessUser> callback) {
        Store.call(callback, () -> {
            Object email = user.getProperty("email");
            Object password = user.getProperty("password");
            if (email == null || email.toString().isEmpty() || password == null || password.toString().isEmpty()) {
                throw Store.fail("3011", "Email and password are required");
            }
            JSONArray rows = Store.rows(USERS);
            if (byEmail(rows, email.toString()) != null) {
                throw Store.fail("3033", "User already exists: " + email);
            }
            JSONObject row = new JSONObject();
            for (Map.Entry<String, Object> e : user.properties().entrySet()) {
                row.put(e.getKey(), DataStore.toJson(e.getValue()));
            }
            row.put("objectId", Store.newId())
                    .put("created", System.currentTimeMillis())
                    .put("updated", JSONObject.NULL)
                    .put("password", hash(password.toString()));
            Store.defaults(USERS, row);
            rows.put(row);
            Store.saveRows(USERS, rows);
            return toUser(row);
        });
    }

    /** Opens a session; with stayLoggedIn the user id and token are kept for later runs. */
    public void login(final String email, final String password, AsyncCallback<BackendlessUser> callback,
                      final boolean stayLoggedIn) {
        Store.call(callback, () -> {
            JSONObject row = email == null ? null : byEmail(Store.rows(USERS), email);
            String stored = row == null || row.isNull("password") ? null : row.getString("password");
            boolean match = stored != null && password != null
                    && (stored.startsWith("sha256:") ? stored.equals(hash(password)) : stored.equals(password));
            if (!match) {
                throw Store.fail("3003", "Invalid login or password");
            }
            String id = row.getString("objectId");
            token = Store.newId();
            JSONObject sessions = (JSONObject) Store.load(SESSIONS, false);
            Store.save(SESSIONS, sessions.put(token, id));
            JSONObject local = Store.local();
            if (stayLoggedIn) {
                local.put("userId", id).put("userToken", token);
            } else {
                local.remove("userId");
                local.remove("userToken");
            }
            Store.save(Store.LOCAL, local);
            current = toUser(row);
            return current;
        });
    }

    /** True when this client holds a session token the server still knows. */
    public void isValidLogin(AsyncCallback<Boolean> callback) {
        Store.call(callback, () -> token() != null && sessionUser(token()) != null);
    }

    /** The id of the current user, or of the kept stay-logged-in user, else "". */
    public String loggedInUser() {
        if (current != null && current.getUserId() != null) {
            return current.getUserId();
        }
        String id = storedValue("userId");
        return id == null ? "" : id;
    }

    public void findById(final String objectId, AsyncCallback<BackendlessUser> callback) {
        Store.call(callback, () -> toUser(userRow(Store.rows(USERS), objectId)));
    }

    public void setCurrentUser(BackendlessUser user) {
        current = user;
    }

    /** Writes the user's properties over its row (the password is hashed); answers the stored user. */
    public void update(final BackendlessUser user, AsyncCallback<BackendlessUser> callback) {
        Store.call(callback, () -> {
            JSONArray rows = Store.rows(USERS);
            JSONObject row = userRow(rows, user.getUserId());
            Object email = user.getProperty("email");
            JSONObject other = email == null ? null : byEmail(rows, email.toString());
            if (other != null && other != row) {
                throw Store.fail("3033", "User already exists: " + email);
            }
            for (Map.Entry<String, Object> e : user.properties().entrySet()) {
                String name = e.getKey();
                if (name.equals("password") && e.getValue() != null) {
                    row.put(name, hash(e.getValue().toString()));
                } else if (!DataStore.SYSTEM.contains(name)) {
                    row.put(name, DataStore.toJson(e.getValue()));
                }
            }
            row.put("updated", System.currentTimeMillis());
            Store.saveRows(USERS, rows);
            BackendlessUser updated = toUser(row);
            if (current != null && row.getString("objectId").equals(current.getUserId())) {
                current = updated;
            }
            return updated;
        });
    }

    /** Ends the session on the server and forgets the user here and in local.json. */
    public void logout(AsyncCallback<Void> callback) {
        Store.call(callback, () -> {
            String held = token();
            if (held != null) {
                JSONObject sessions = (JSONObject) Store.load(SESSIONS, false);
                sessions.remove(held);
                Store.save(SESSIONS, sessions);
            }
            JSONObject local = Store.local();
            local.remove("userId");
            local.remove("userToken");
            Store.save(Store.LOCAL, local);
            reset();
            return null;
        });
    }

    /** A value kept in local.json ("userId", "userToken"), or null; for the storage factories. */
    public String storedValue(String key) {
        try {
            return Store.local().optString(key, null);
        } catch (Exception e) {
            return null;
        }
    }

    private String token() {
        return token != null ? token : storedValue("userToken");
    }

    private JSONObject sessionUser(String sessionToken) throws Exception {
        String id = ((JSONObject) Store.load(SESSIONS, false)).optString(sessionToken, null);
        return id == null ? null : Store.byId(Store.rows(USERS), id);
    }

    /** The user's row; a held token that the server no longer knows is refused first. */
    private JSONObject userRow(JSONArray rows, String objectId) throws Exception {
        if (token() != null && sessionUser(token()) == null) {
            throw Store.fail("3064", "The user token is no longer valid; log in again");
        }
        JSONObject row = objectId == null ? null : Store.byId(rows, objectId);
        if (row == null) {
            throw Store.fail("3020", "No user with id '" + objectId + "'");
        }
        return row;
    }

    private static JSONObject byEmail(JSONArray rows, String email) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("email").equalsIgnoreCase(email)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** The row's properties as the JSON gives them, without the password. */
    private static BackendlessUser toUser(JSONObject row) {
        BackendlessUser user = new BackendlessUser();
        for (Iterator<String> it = row.keys(); it.hasNext(); ) {
            String name = it.next();
            if (!name.equals("password")) {
                user.setProperty(name, row.isNull(name) ? null : row.opt(name));
            }
        }
        return user;
    }

    private static String hash(String password) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder("sha256:");
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

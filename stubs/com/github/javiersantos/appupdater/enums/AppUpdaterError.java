// Stand-in for AppUpdater's AppUpdaterError (com.github.javiersantos.appupdater), which is not
// served here: why an update check failed.
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError {
    /** The feed URL is missing or malformed. */
    JSON_URL_MALFORMED,
    /** No connection, or the server answered with an HTTP error. */
    NETWORK_NOT_AVAILABLE,
    /** The feed is no JSON object with latestVersion and url. */
    JSON_ERROR,
    /** The installed app has no versionName. */
    VERSION_UNKNOWN
}

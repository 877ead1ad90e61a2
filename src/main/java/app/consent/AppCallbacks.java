/*
 * Single-method callback that receives the installed file's path and its new version number.
 */
package app.consent;

/**
 * Told when a data file announced by the remote config has been downloaded and put in place.
 */
public interface AppCallbacks {
    void onDataUpdated(String path, int version);
}

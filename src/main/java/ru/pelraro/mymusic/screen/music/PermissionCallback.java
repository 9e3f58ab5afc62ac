/*
 * Receives whether a requested runtime permission was granted or finally denied.
 */
package ru.pelraro.mymusic.screen.music;

public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied();
}

/*
 * Holds the package-prefixed C2D_MESSAGE permission name as a compile-time string constant.
 */
package ru.pelraro.mymusic;

public final class GcmPermission {
    public static final String C2D_MESSAGE_PERMISSION = "ru.pelraro.mymusic.permission.C2D_MESSAGE";
}

/*
 * A final class holding one public int constant, copied into each class that reads it.
 */
package ru.pelraro.mymusic;

public final class PreferencesResIds {
    public static final int preferences = 2131034112;
}

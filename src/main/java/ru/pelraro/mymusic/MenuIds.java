/*
 * Seven public int constants, 2131755008 through 2131755014, rising by one in alphabetical name
 * order; each is inlined into the classes that read it.
 */
package ru.pelraro.mymusic;

public final class MenuIds {
    public static final int menu_friends = 2131755008;
    public static final int menu_main = 2131755009;
    public static final int menu_new_playlist = 2131755010;
    public static final int menu_player = 2131755011;
    public static final int menu_playlist = 2131755012;
    public static final int menu_search = 2131755013;
    public static final int menu_track = 2131755014;
}

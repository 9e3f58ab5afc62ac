/*
 * Three repeat modes; VALUES keeps one shared copy of values().
 */
package ru.pelraro.mymusic.service.player;

public enum LoopMode {
    NONE, LIST, TRACK;

    public static final LoopMode[] VALUES = values();
}

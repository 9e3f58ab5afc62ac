/*
 * Declares an empty final class with no members.
 */
package ru.pelraro.mymusic;

public final class UnusedMarker {}

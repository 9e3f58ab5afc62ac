/*
 * Declares an empty package-private class with no members.
 */
package ru.pelraro.mymusic.service.player;

class MediaPlayerHelper$1 {}

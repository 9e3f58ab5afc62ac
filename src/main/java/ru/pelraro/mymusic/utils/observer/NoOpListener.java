/*
 * Declares an empty package-private class with no members.
 */
package ru.pelraro.mymusic.utils.observer;

class NoOpListener {}

/*
 * Declares an empty package-private class with no members at all.
 */
package ru.pelraro.mymusic.base;

class BaseStub {
}

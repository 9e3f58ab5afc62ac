/*
 * Declares an empty class with no fields or methods.
 */
package ru.pelraro.mymusic.utils;

class EmptyHolder {
}

/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package ru.pelraro.mymusic.screen.auth;

class EmptyAuthHolder {
}

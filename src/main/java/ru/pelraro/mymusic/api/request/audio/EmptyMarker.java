/*
 * Package-private class with no fields or methods.
 */
package ru.pelraro.mymusic.api.request.audio;

class EmptyMarker {
}

/*
 * Package-private empty class that declares no fields or methods.
 */
package ru.pelraro.mymusic.base;

class EmptyHelper {
}

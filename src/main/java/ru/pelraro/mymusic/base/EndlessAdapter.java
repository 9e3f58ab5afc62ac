/*
 * Empty class with no fields, methods or behaviour of its own.
 */
package ru.pelraro.mymusic.base;

public class EndlessAdapter {
}

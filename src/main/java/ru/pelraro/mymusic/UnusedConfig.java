/*
 * Declares an empty final class with no fields or methods.
 */
package ru.pelraro.mymusic;

public final class UnusedConfig {

}

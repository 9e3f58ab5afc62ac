/*
 * Mutable holder for two strings with no constructor, so both fields start as null.
 */
package ru.pelraro.mymusic.api.model;

public class StringPair {
    public String first;
    public String second;
}

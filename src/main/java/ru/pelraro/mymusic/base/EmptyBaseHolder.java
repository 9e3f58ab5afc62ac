/*
 * Empty public class with no fields, methods or behavior.
 */
package ru.pelraro.mymusic.base;

public class EmptyBaseHolder {
}

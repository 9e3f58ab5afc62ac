/*
 * Empty package-private class; it declares no members and contains no code.
 */
package ru.pelraro.mymusic.widget;

class WidgetPlaceholder {
}

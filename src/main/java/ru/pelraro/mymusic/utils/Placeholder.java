/*
 * Empty package-private class with no members.
 */
package ru.pelraro.mymusic.utils;

class Placeholder {}

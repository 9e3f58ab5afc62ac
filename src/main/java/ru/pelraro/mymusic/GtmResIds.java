/*
 * A final class holding a single public int constant, inlined wherever it is read.
 */
package ru.pelraro.mymusic;

public final class GtmResIds {
    public static final int gtm_analytics = 2131099648;
}

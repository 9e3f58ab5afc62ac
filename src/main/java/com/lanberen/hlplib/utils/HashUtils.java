/*
 * Builds hash codes incrementally. Each overload turns its value into an int and folds it in as 37
 * * current + value, so the order of calls changes the result; hashCombine(1, 5) is 42.
 */
package com.lanberen.hlplib.utils;

import java.util.Collection;

public final class HashUtils {
    private HashUtils() {
    }

    /**
     * true adds 0 and false adds 1, so hashCombine(1, true) is 37 and hashCombine(1, false) is 38.
     */
    public static int hashCombine(int current, boolean add) {
        return 37 * current + (add ? 0 : 1);
    }

    public static int hashCombine(int current, int add) {
        return 37 * current + add;
    }

    /**
     * Folds the high 32 bits onto the low 32 bits before combining, as Long.hashCode does.
     */
    public static int hashCombine(int current, long add) {
        return hashCombine(current, (int) (add ^ (add >>> 32)));
    }

    public static int hashCombine(int current, byte add) {
        return hashCombine(current, (int) add);
    }

    public static int hashCombine(int current, char add) {
        return hashCombine(current, (int) add);
    }

    public static int hashCombine(int current, short add) {
        return hashCombine(current, (int) add);
    }

    public static int hashCombine(int current, float add) {
        return hashCombine(current, Float.floatToIntBits(add));
    }

    public static int hashCombine(int current, double add) {
        return hashCombine(current, Double.doubleToLongBits(add));
    }

    public static int hashCombine(int current, Object add) {
        return hashCombine(current, add == null ? 0 : add.hashCode());
    }

    /**
     * A null collection combines a single 0, and an empty one leaves current unchanged. Otherwise
     * each element is combined in iteration order through the Object overload.
     */
    public static int hashCombine(int current, Collection add) {
        if (add == null)
            current = hashCombine(current, 0);
        else
            for (Object sub : add)
                current = hashCombine(current, sub);

        return current;
    }
}

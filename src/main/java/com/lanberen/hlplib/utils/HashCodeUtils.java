/*
 * Builds hash codes step by step by folding each value into a running int with hash * 37 + value,
 * letting int arithmetic overflow wrap. Overloads reduce every input to an int first: narrower
 * primitives widen, a long folds its high half into its low half, floating values use their raw
 * bit patterns, and objects use hashCode() with null as 0. Callers chain add calls from a seed, so
 * the order of the calls changes the result.
 */
package com.lanberen.hlplib.utils;

import java.util.Collection;

public final class HashCodeUtils {
    private HashCodeUtils() {
    }

    public static int add(int hashCode, boolean value) {
        return 37 * hashCode + (value ? 0 : 1);
    }

    public static int add(int hashCode, int value) {
        return 37 * hashCode + value;
    }

    public static int add(int hashCode, long value) {
        // XOR-ing the upper 32 bits onto the lower 32 keeps both halves in the hash; for
        // 0x1_00000002 the int becomes 1 ^ 2 = 3.
        return add(hashCode, (int) (value ^ value >>> 32));
    }

    public static int add(int hashCode, byte value) {
        return add(hashCode, (int) value);
    }

    public static int add(int hashCode, char value) {
        return add(hashCode, (int) value);
    }

    public static int add(int hashCode, short value) {
        return add(hashCode, (int) value);
    }

    public static int add(int hashCode, float value) {
        return add(hashCode, Float.floatToIntBits(value));
    }

    public static int add(int hashCode, double value) {
        // Goes through the long overload, so the 64-bit pattern is folded to an int as well.
        return add(hashCode, Double.doubleToLongBits(value));
    }

    public static int add(int hashCode, Object value) {
        return add(hashCode, value == null ? 0 : value.hashCode());
    }

    /**
     * Elements are folded in iteration order: from seed 1, [2, 3] gives 37*1+2 = 39, then 37*39+3
     * = 1446. An empty collection leaves the hash unchanged, while null adds 0 and so still
     * multiplies it by 37.
     */
    public static int add(int hashCode, Collection value) {
        if (value == null) {
            hashCode = add(hashCode, (int) 0);
        } else {
            for (Object iter : value) {
                hashCode = add(hashCode, iter);
            }
        }
        return hashCode;
    }

}

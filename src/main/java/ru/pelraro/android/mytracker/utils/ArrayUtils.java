/*
 * Joins a String or int array into comma-separated text, returning an empty string for an empty
 * array, and unboxes a raw list of Integer values into an int array.
 */
package ru.pelraro.android.mytracker.utils;

import java.util.List;

public class ArrayUtils {
    public static String toString(String[] strings) {
        String text = null;

        for (String s: strings) {
            if (text != null) s = text + "," + s;
            text = s;
        }


        return (text == null) ? "" : text;
    }

    public static String toString(int[] apps) {
        String dump = null;

        for (int app : apps) {
            if (dump == null)
                dump = "" + app;
            else
                dump += "," + app;
        }

        if (dump == null) dump = "";

        return dump;
    }

    public static int[] toInts(List lst) {
        int[] res = new int[lst.size()];

        for (int i = 0; i < res.length; i++) {
            // Every element must be an Integer: another type throws ClassCastException, and null
            // throws NullPointerException when unboxed.
            res[i] = (Integer) lst.get(i);
        }

        return res;
    }

}

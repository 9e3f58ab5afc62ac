/*
 * Converts between comma-separated text and raw lists. fromString parses Long values. One toString
 * writes each Long minus an offset, and the other writes each AppInfo's bundle field, both joined
 * with commas.
 */
package ru.pelraro.android.mytracker.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.pelraro.android.mytracker.providers.AppsDataProvider;

public class ListUtils {
    public static List fromString(String data) {
        ArrayList result = new ArrayList();

        if (data != null && !data.equals("")) {
            String [] dts = data.split(",");

            for (String dt : dts) {
                try {
                    // Pieces that are not valid longs are dropped silently, so "5,,x,7" yields [5,
                    // 7].
                    result.add(Long.parseLong(dt));
                } catch (NumberFormatException e) {
                }
            }
        }

        return result;
    }

    public static String toString(List list, long suffix) {
        StringBuilder sb = new StringBuilder();
        boolean first = false;
        for (Iterator i = list.iterator(); i.hasNext();) {
            Long time = (Long) i.next();

            if (first) {
                sb.append(",");
            } else {
                first = true;
            }

            // With suffix 100, the list [150, 230] gives "50,130". Elements must be Long or the
            // cast fails.
            sb.append(time - suffix);
        }

        return sb.toString();
    }

    public static String toString(List apps) {
        StringBuilder sb = new StringBuilder();
        boolean first = false;
        for (Iterator i = apps.iterator(); i.hasNext();) {
            AppsDataProvider.AppInfo app_info = (AppsDataProvider.AppInfo) i.next();

            if (first) {
                sb.append(",");
            } else {
                first = true;
            }
            sb.append(app_info.bundle);
        }

        return sb.toString();
    }
}

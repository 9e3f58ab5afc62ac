/*
 * Adds size and frame query parameters to image URLs and formats width-height pairs as size
 * strings.
 */
package ru.pelraro.mymusic.utils;

import java.security.InvalidParameterException;

/**
 * Инструменты для сборки url изображений
 */
public class ImageUrlBuilder {

    private static final String WIDTH_PARAM = "&mw=";
    private static final String HEIGHT_PARAM = "&mh=";
    private static final String CROP_PARAM = "&croped=1";
    private static final String MAX_FRAMES_PARAM = "&max_frames=1";

    /** Обеспечить, что у URL есть параметры mw, mh */
    public static String withSizeParams(String url, int width, int height, boolean useCrop) {
        // Each parameter is appended only when its exact text is absent, so existing values stay.
        // For example, "a?id=5", 100, 200, true gives
        // "a?id=5&mw=100&mh=200&croped=1&max_frames=1", and a null url gives null.
        if (url != null) {
            StringBuilder sb = new StringBuilder(url);
            if (sb.indexOf(WIDTH_PARAM) < 0) {
                sb.append(WIDTH_PARAM).append(width);
            }
            if (sb.indexOf(HEIGHT_PARAM) < 0) {
                sb.append(HEIGHT_PARAM).append(height);
            }
            if (useCrop && sb.indexOf(CROP_PARAM) < 0) {
                sb.append(CROP_PARAM);
            }
            if (sb.indexOf(MAX_FRAMES_PARAM) < 0) {
                sb.append(MAX_FRAMES_PARAM);
            }
            return sb.toString();
        }
        return null;
    }

    public static String[] toSizeStrings(int... dimensions) {
        // An odd count throws before any string is built.
        if (dimensions.length % 2 != 0) {
            throw new InvalidParameterException("Dimensions length must be even");
        }
        String[] sizeStrings = new String[dimensions.length / 2];
        for (int i = 0; i < sizeStrings.length; i++) {
            // Pairs are taken in order: (100, 200, 300, 400) gives "100x200" and "300x400".
            sizeStrings[i] = dimensions[i * 2] + "x" + dimensions[i * 2 + 1];
        }

        return sizeStrings;
    }


    public static String joinSizes(String[] sizeStrings) {
        return AppUtils.joinArray(sizeStrings);
    }
}

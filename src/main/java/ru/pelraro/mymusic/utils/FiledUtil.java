/*
 * Appends image-size query parameters to a URL and turns pairs of sizes into "WxH" name strings.
 * buildFiledUrl checks for each parameter with a substring search before appending it, so running
 * it again on its own output adds nothing. getMhMwNames pairs consecutive ints, and getMhMwValue
 * passes such names to MwUtils.enumArray.
 */
package ru.pelraro.mymusic.utils;

import java.security.InvalidParameterException;

public class FiledUtil {

	private static final String PARAM_MAX_FRAMES = "&max_frames=1";
	private static final String PARAM_CROPED = "&croped=1";
	private static final String PARAM_MW = "&mw=";
	private static final String PARAM_MH = "&mh=";

	/**
	 * Добавляет к url изображения параметры размера, обрезки и кадров, если их ещё нет.
	 */
	public static String buildFiledUrl(String baseUrl, int width, int height, boolean crop) {
		// A null baseUrl skips all appending and comes back as null. An existing "&mw=" or "&mh="
		// keeps its own value even when width or height differ.
		String destUrl = baseUrl;
		if (baseUrl != null) {
			StringBuilder sb = new StringBuilder(baseUrl);
			if (sb.indexOf(PARAM_MW) < 0) {
				sb.append(PARAM_MW).append(width);
			}
			if (sb.indexOf(PARAM_MH) < 0) {
				sb.append(PARAM_MH).append(height);
			}
			// The crop flag only adds the parameter; with crop false, an existing "&croped=1" is
			// left in place.
			if (crop && sb.indexOf(PARAM_CROPED) < 0) {
				sb.append(PARAM_CROPED);
			}
			if (sb.indexOf(PARAM_MAX_FRAMES) < 0) {
				sb.append(PARAM_MAX_FRAMES);
			}
			destUrl = sb.toString();
		}
		return destUrl;
	}

	public static String[] getMhMwNames(int... sizes) {
		// An odd count throws InvalidParameterException, and an empty array gives an empty result.
		if (sizes.length % 2 != 0) {
			throw new InvalidParameterException("Dimensions length must be even");
		}
		String[] names = new String[sizes.length / 2];
		for (int i = 0; i < names.length; i++) {
			// Example: sizes 100, 200, 50, 60 give the names "100x200" and "50x60".
			names[i] = sizes[i * 2] + "x" + sizes[i * 2 + 1];
		}
		return names;
	}

	public static String getMhMwValue(String[] names) {
		return MwUtils.enumArray(names);
	}

}

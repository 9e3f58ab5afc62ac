/*
 * Stateless static helpers for Android code: unit conversion, hashing and hex output, stock
 * dialogs, null-tolerant comparisons, array concatenation, system-service lookups and network
 * checks, naming of extras, preferences and actions, Parcel serialization to bytes or Base64,
 * stream copying, API-level compatibility calls and debug strings. Several methods chain together.
 * hashString feeds sha1 into toHex, and readAllBytes goes through copyStream and
 * copyStreamBuffered and closes its buffer with closeQuietly. Every concat method sizes its result
 * with totalLength and fills it with copyArrays, and the network checks go through
 * getConnectivityManager. No method keeps state between calls.
 */
package com.lanberen.hlplib.utils;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AndroidUtils {

    /**
     * Private because the class holds only static helpers and is never meant to be instantiated.
     */
    private AndroidUtils() {

    }

    /**
     * Scales by the display density from the context's resources; for example 16 dip at density
     * 2.0 gives 32.0 px. The result is a float, so callers round or truncate it themselves when
     * they need whole pixels.
     */
    public static float dipToPx(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * Same as dipToPx but in scaled pixels, so the user's font-size setting also enters the
     * factor; the dip parameter is taken as an sp value here.
     */
    public static float spToPx(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * Rounds down to a whole number of days since the epoch (86400000 ms each), which is midnight
     * UTC regardless of time zone: 90000000 becomes 86400000. Integer division truncates toward
     * zero, so a negative timestamp rounds up toward the epoch instead.
     */
    public static long truncateToDay(long timestamp) {
        return (timestamp / 86400000) * 86400000;
    }

    /**
     * Lower-case hexadecimal, two characters per byte, high nibble first; an empty array gives an
     * empty string.
     */
    public static String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns the signed byte into 0..255, so the byte -1 becomes 255 and
            // is written as "ff".
            int v = bytes[j] & 0xFF;
            int hi = (v >>> 4) & 0x0F;
            int lo = v & 0x0F;
            // Nibbles below 10 map from '0' and the rest from 'a'; for 0x3C, hi is 3 giving '3'
            // and lo is 12 giving 'a' + 2 = 'c'.
            hexChars[j * 2] = (char) (hi < 10 ? '0' + hi : 'a' + hi - 10);
            hexChars[j * 2 + 1] = (char) (lo < 10 ? '0' + lo : 'a' + lo - 10);
        }
        return new String(hexChars);
    }

    /**
     * The "SHA" algorithm name gives SHA-1, a 20-byte digest. The string is encoded with the
     * platform default charset first, so non-ASCII input would hash differently under another
     * charset.
     */
    public static byte[] sha1(String value) throws NoSuchAlgorithmException {
        MessageDigest mDigest = MessageDigest.getInstance("SHA");
        return mDigest.digest(value.getBytes());
    }

    /**
     * 16-byte MD5 digest of the string's bytes in the platform default charset.
     */
    public static byte[] md5(String value) throws NoSuchAlgorithmException {
        MessageDigest mDigest = MessageDigest.getInstance("MD5");
        return mDigest.digest(value.getBytes());
    }

    public static String base64Encode(String value) {
        /** With NO_WRAP the output is not broken into lines that end with newline characters. **/
        return Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Gives 40 lowercase hex characters from the SHA-1 digest, or null for null input; FileCache
     * uses the result as an entry's file name. If SHA-1 is unavailable it falls back to the
     * decimal String.hashCode, which is shorter and may start with a minus sign.
     */
    public static String hashString(String original) {
        try {
            return original == null ? null : toHex(sha1(original));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toString(original.hashCode());
        }
    }

    /**
     * Unchecked cast to whatever type the call site expects. A wrong type is not caught here; it
     * shows up as ClassCastException where the result is used as that type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T identity(Object object) {
        return (T) object;
    }

    public static Object first(Object o1, Object o2) {
        return o1;
    }

    /**
     * Index -1 preselects no item, and the cancel button has no listener, so it only dismisses.
     * The listener receives the index of the tapped item.
     */
    public static AlertDialog showSingleChoiceDialog(Context context, CharSequence title, CharSequence[] items,
                                                     DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setSingleChoiceItems(items, -1, listener);
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.show();
    }

    /**
     * The same listener serves both buttons, so it must check its which argument
     * (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) to tell yes from no.
     */
    public static AlertDialog showYesNoDialog(Context context, CharSequence title, CharSequence message,
                                              DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.yes, listener);
        builder.setNegativeButton(android.R.string.no, listener);
        return builder.show();
    }

    /**
     * Single OK button with no listener, which only dismisses; show() both creates and displays
     * the dialog, so the returned dialog is already visible.
     */
    public static AlertDialog showMessageDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.show();
    }

    /**
     * Both string resources are looked up before delegating, so an unknown id throws before any
     * dialog appears.
     */
    public static AlertDialog showMessageDialogRes(Context context, int titleId, int messageId) {
        return showMessageDialog(context, context.getString(titleId), context.getString(messageId));
    }

    /**
     * Orders null as the empty string: both null, or null against "", gives 0, and null against
     * "a" gives a negative value.
     */
    public static int compareNullSafe(String str1, String str2) {
        if ((str1 == null) && (str2 == null)) return 0;
        if (str1 == null) str1 = "";
        if (str2 == null) str2 = "";
        return str1.compareTo(str2);
    }

    /**
     * Case-insensitive form of compareNullSafe, with the same null rule.
     */
    public static int compareIgnoreCase(String str1, String str2) {
        if ((str1 == null) && (str2 == null)) return 0;
        if (str1 == null) str1 = "";
        if (str2 == null) str2 = "";
        return str1.compareToIgnoreCase(str2);
    }

    /**
     * Null equals only null; a non-null str1 against a null str2 gives false.
     */
    public static boolean equalsIgnoreCase(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }

    /**
     * Returns exactly -1, 0 or 1 instead of subtracting, so values far apart such as
     * Integer.MIN_VALUE and 1 still order correctly.
     */
    public static int compareInts(int val1, int val2) {
        return (val1 < val2) ? -1 : ((val1 == val2) ? 0 : 1);
    }

    /**
     * Same -1/0/1 contract as compareInts, for long values.
     */
    public static int compareLongs(long val1, long val2) {
        return (val1 < val2) ? -1 : ((val1 == val2) ? 0 : 1);
    }

    /**
     * If either value is NaN both tests fail and the result is 1; 0.0f and -0.0f compare equal.
     */
    public static int compareFloats(float val1, float val2) {
        return (val1 < val2) ? -1 : ((val1 == val2) ? 0 : 1);
    }

    /**
     * Same rules as compareFloats, for double values.
     */
    public static int compareDoubles(double val1, double val2) {
        return (val1 < val2) ? -1 : ((val1 == val2) ? 0 : 1);
    }

    /**
     * Builds one filter that matches an intent carrying any of the given actions; called with no
     * arguments, it returns a filter with no actions.
     */
    public static IntentFilter createIntentFilter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }

    /**
     * Scales a width x height box to its own aspect ratio against rectangle, centres it there,
     * writes the bounds into result and returns result. byWidth true makes the box cover rectangle
     * and overflow on one axis; false makes it fit inside. Example: for rectangle (0,0,100,100)
     * and 200x100, true gives left -50, right 150, top 0, bottom 100; false gives left 0, right
     * 100, top 25, bottom 75.
     */
    public static Rect fitRect(Rect rectangle, int width, int height, boolean byWidth, Rect result) {
        // True when the box is relatively wider than rectangle. When this agrees with byWidth the
        // box takes rectangle's height; otherwise it takes rectangle's width.
        boolean actualByWidth = (float) width / height > (float) rectangle.width() / rectangle.height();
        // Each field of rectangle is read before the matching field of result is written, so
        // result may be rectangle itself.
        if (actualByWidth && byWidth || !actualByWidth && !byWidth) {
            result.top = rectangle.top;
            result.bottom = rectangle.bottom;
            float actualWidth = (float) rectangle.height() / height * width;
            result.left = (int) ((rectangle.left + rectangle.right - actualWidth) / 2);
            result.right = (int) (result.left + actualWidth);
        } else {
            result.left = rectangle.left;
            result.right = rectangle.right;
            float actualHeight = (float) rectangle.width() / width * height;
            result.top = (int) ((rectangle.top + rectangle.bottom - actualHeight) / 2);
            result.bottom = (int) (result.top + actualHeight);
        }
        return result;
    }


    /**
     * resolveRefs true follows references to the final value. When the theme does not define the
     * attribute, the result is null rather than an empty TypedValue.
     */
    public static TypedValue resolveThemeAttribute(Context context, int attribute) {
        TypedValue value = new TypedValue();
        boolean result = context.getTheme().resolveAttribute(attribute, value, true);
        return !result ? null : value;
    }

    /**
     * Concatenates in argument order and skips null inputs. The result is always a new array, even
     * for a single input, with the summed length: concatObjects(a, null, b) has a.length +
     * b.length elements.
     */
    @SuppressWarnings({"unchecked", "varargs"})
    public static Object[] concatObjects(Object[]... inputs) {
        int totalSize = totalLength(inputs);
        Object[] result = new Object[totalSize];
        return (Object[]) copyArrays(result, inputs);
    }

    /**
     * Example: concatInts({1, 2}, null, {3}) gives {1, 2, 3}.
     */
    public static int[] concatInts(int[]... incoming) {
        int totalSize = totalLength(incoming);
        int[] result = new int[totalSize];
        return (int[]) copyArrays(result, incoming);
    }

    public static long[] concatLongs(long[]... incoming) {
        int totalSize = totalLength(incoming);
        long[] result = new long[totalSize];
        return (long[]) copyArrays(result, incoming);
    }

    public static float[] concatFloats(float[]... incoming) {
        int totalSize = totalLength(incoming);
        float[] result = new float[totalSize];
        return (float[]) copyArrays(result, incoming);
    }

    public static double[] concatDoubles(double[]... incoming) {
        int totalSize = totalLength(incoming);
        double[] result = new double[totalSize];
        return (double[]) copyArrays(result, incoming);
    }

    public static boolean[] concatBooleans(boolean[]... incoming) {
        int totalSize = totalLength(incoming);
        boolean[] result = new boolean[totalSize];
        return (boolean[]) copyArrays(result, incoming);
    }

    public static String[] concatStrings(String[]... incoming) {
        int totalSize = totalLength(incoming);
        String[] result = new String[totalSize];
        return (String[]) copyArrays(result, incoming);
    }

    /**
     * Sums the lengths of the non-null arrays through reflection, so one helper serves primitive
     * and object arrays; an int[][] can be passed here because it is itself an Object[].
     */
    private static int totalLength(Object[] incoming) {
        int totalSize = 0;
        for (Object input : incoming) {
            if (input == null) continue;
            totalSize += Array.getLength(input);
        }
        return totalSize;
    }

    /**
     * Copies each non-null input back to back from index 0. destination must have at least
     * totalLength(inputs) elements and a component type that can hold the inputs, or
     * System.arraycopy throws.
     */
    private static Object copyArrays(Object destination, Object[] inputs) {
        int destPos = 0;
        for (Object input : inputs) {
            if (input == null) continue;
            int length = Array.getLength(input);
            System.arraycopy(input, 0, destination, destPos, length);
            destPos += length;
        }
        return destination;
    }


    /**
     * Each service getter casts Context.getSystemService for the named service to its manager
     * type.
     */
    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static PowerManager getPowerManager(Context context) {
        return (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }


    /**
     * True only when an active network exists and reports itself connected.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Returns the active network's ConnectivityManager TYPE_ constant, or -1 when there is no
     * connectivity service or no active network.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = getConnectivityManager(context);
        if (manager != null) {
            NetworkInfo activeInfo = manager.getActiveNetworkInfo();
            return activeInfo != null ? activeInfo.getType() : -1;
        }
        return -1;
    }

    /**
     * Checks only the type of the active network, not whether it is connected.
     */
    public static boolean isWifiConnected(Context context) {
        final int wifi = ConnectivityManager.TYPE_WIFI;
        return getNetworkType(context) == wifi;
    }

    @SuppressWarnings({"EqualsReplaceableByObjectsCall", "varargs", "unchecked"})
    public static boolean containsAny(Object value, Object... allowedValues) {
        if (value == null) {
            for (Object object : allowedValues) {
                if (object == null) {
                    return true;
                }
            }
        } else {
            for (Object anAllowed : allowedValues) {
                if (value == allowedValues || value.equals(anAllowed)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Joins the parts with dots around a fixed middle word: extraKey("app", "Player", "id") gives
     * "app.Player.extra.id". The three builders differ only in that word, so one prefix, tag and
     * key give distinct names for an extra, a preference and an action.
     */
    public static String extraKey(String prefix, String tag, String key) {
        return prefix + "." + tag + ".extra." + key;
    }

    public static String preferenceKey(String prefix, String tag, String key) {
        return prefix + "." + tag + ".preference." + key;
    }

    public static String actionName(String prefix, String tag, String actionName) {
        return prefix + "." + tag + ".action." + actionName;
    }

    /**
     * Inverse of parcelableToBase64: null gives null; otherwise the text is decoded with default
     * Base64 flags. The parcelable is read with this class's class loader, so its class must be
     * loadable from it. The Parcel is recycled in finally whether or not reading succeeds.
     */
    public static Parcelable parcelableFromString(String base64) {
        if (base64 == null) return null;

        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(base64, 0);
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end of the data, so it is rewound before
            // reading.
            parcel.setDataPosition(0);
            return parcel.readParcelable(AndroidUtils.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    /**
     * writeParcelable stores the class name along with the contents, which readParcelable needs to
     * recreate the object; DEFAULT flags insert line breaks into the Base64 text.
     */
    public static String parcelableToBase64(Parcelable parcelable) {
        Parcel p = Parcel.obtain();
        try {
            p.writeParcelable(parcelable, 0);
            byte[] bytes = p.marshall();
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } finally {
            p.recycle();
        }
    }

    /**
     * Raw-bytes counterpart of parcelableToBase64; the result is read back with
     * parcelableFromBytes.
     */
    public static byte[] parcelableToBytes(Parcelable parcelable) {
        Parcel p = Parcel.obtain();
        try {
            p.writeParcelable(parcelable, 0);
            byte[] bytes = p.marshall();
            return bytes;
        } finally {
            p.recycle();
        }
    }

    /**
     * The class loader must be able to load the class recorded in the bytes; the position is
     * rewound after unmarshall, as in parcelableFromString.
     */
    public static Parcelable parcelableFromBytes(byte[] bytes, ClassLoader classLoader) {
        Parcel p1 = Parcel.obtain();
        try {
            p1.unmarshall(bytes, 0, bytes.length);
            p1.setDataPosition(0);
            return p1.readParcelable(classLoader);
        } finally {
            p1.recycle();
        }
    }

    /**
     * Asks the media scanner, through a broadcast, to index the item at the URI so it appears in
     * media listings.
     */
    public static void scanMediaUri(Context context, Uri resultUri) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
    }

    public static void scanMediaFile(Context context, File resultFile) {
        scanMediaUri(context, Uri.fromFile(resultFile));
    }

    /**
     * Reads to end of stream through copyStream into a buffer that starts at 10 KiB and grows as
     * needed. Only the buffer is closed here: the input stays open, and the caller must close it.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream(10 * 1024);

        try {
            copyStream(inputStream, output);
            output.flush();
            return output.toByteArray();
        } finally {
            closeQuietly(output);
        }
    }

    /**
     * Decodes with the platform default charset.
     */
    public static String readString(InputStream inputStream) throws IOException {
        return new String(readAllBytes(inputStream));
    }

    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        copyStreamBuffered(inputStream, outputStream, 10 * 1024);
    }

    /**
     * Copies until read reports end of stream (-1) and leaves both streams open, without flushing
     * the output. buffSize must be positive: with an empty buffer, read returns 0 each time and
     * the loop never ends.
     */
    public static void copyStreamBuffered(InputStream inputStream, OutputStream outputStream, int buffSize)
            throws IOException {
        byte[] buffer = new byte[buffSize];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) >= 0) {
            outputStream.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Closes the argument and swallows any IOException; the argument must not be null.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // Ignore
        } catch (IncompatibleClassChangeError e) {
            // This error comes from the interface call when the object's runtime class does not
            // implement Closeable, so its public close() is looked up and invoked by reflection.
            // Exceptions thrown by close itself are still ignored, while a missing or inaccessible
            // close method is rethrown as RuntimeException.
            try {
                Method closeMethod = closeable.getClass().getMethod("close");
                closeMethod.invoke(closeable);
            } catch (NoSuchMethodException ignore) {
                throw new RuntimeException(ignore);
            } catch (IllegalAccessException ignore) {
                throw new RuntimeException(ignore);
            } catch (InvocationTargetException ignore) {
                // Ignore if close throws
            } catch (IllegalArgumentException ignore) {
                throw new RuntimeException(ignore);
            }
        }
    }


    /**
     * Tolerates a null parent view; findViewById also returns null when no descendant has the id.
     */
    public static View findViewOrNull(View view, int viewId) {
        return view == null ? null : view.findViewById(viewId);
    }

    /**
     * setBackground exists from API 16; older releases use setBackgroundDrawable, which has the
     * same effect.
     */
    public static void setBackgroundCompat(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Context.getDrawable exists from API 21; earlier releases fall back to the Resources method,
     * which applies no theme.
     */
    public static Drawable getDrawableCompat(Context context, int drawableId) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? context.getDrawable(drawableId)
                : context.getResources().getDrawable(drawableId);
    }

    /**
     * Context.getColor exists from API 23; earlier releases fall back to the Resources method.
     */
    public static int getColorCompat(Context context, int colorId) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getColor(colorId) //NOSONAR
                : context.getResources().getColor(colorId);
    }


    /**
     * Formats name/value pairs after the object's class name: describe(obj, "id", 5, "name", "x")
     * gives "pkg.Foo[id=5, name=x]" for an object of class pkg.Foo. An odd number of parameters
     * throws InvalidParameterException, and object must be non-null.
     */
    @SuppressWarnings("varargs")
    public static String describe(Object object, Object... parameters) {
        if (parameters.length % 2 != 0) {
            throw new InvalidParameterException("Number of parameters must be even");
        }
        StringBuilder builder = new StringBuilder();
        builder.append(object.getClass().getName()).append("[");
        for (int i = 0; i < parameters.length; i += 2) {
            builder.append(parameters[i]).append('=').append(parameters[i + 1]);
            // Adds a separator after every pair except the last; with 4 parameters it is added
            // only when i is 0.
            if (i < parameters.length - 2) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }


    /**
     * Renders a JSON-like text in which every value, even a number or a nested bundle, is wrapped
     * in double quotes and nothing is escaped. Nested bundles are rendered recursively: {"a":"1",
     * "b":"{"c":"x"}"}. Key order follows the bundle's key set, and the StringBuilder itself is
     * returned as the CharSequence.
     */
    public static CharSequence bundleToString(Bundle bundle) {
        StringBuilder result = new StringBuilder();
        result.append('{');
        Set<String> keys = bundle.keySet();
        for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            result.append('"').append(key).append("\":");
            Object value = bundle.get(key);
            result.append('"');
            if (value == null) {
                result.append("null");
            } else if (value instanceof Bundle) {
                result.append(bundleToString((Bundle) value));
            } else {
                result.append(value.toString());
            }
            result.append('"');
            if (iterator.hasNext()) {
                result.append(", ");
            }
        }
        result.append('}');
        return result;
    }

    /**
     * Moves the element at f to index t by adjacent swaps, shifting each element in between one
     * step toward f. Example: [A, B, C, D] with f 0 and t 2 gives [B, C, A, D]. It takes |t - f|
     * swaps, and equal indexes change nothing.
     */
    public static void moveItem(List<?> items, int f, int t) {
        if (t > f) {
            for (int i = f; i < t; i++) {
                Collections.<Object>swap(items, i, i + 1);
            }
        } else if (t < f) {
            for (int i = f; i > t; i--) {
                Collections.<Object>swap(items, i, i - 1);
            }
        }
    }


}

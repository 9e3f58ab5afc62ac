package com.lanberen.hlplib.utils;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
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

import com.lanberen.hlplib.threading.DataWait;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * {@code Class} with utility functions.
 * 
 */
public class Utils {

	private Utils() {
	}

	/**
	 * Convierte un valor en DIPs a PIXELs.
	 * 
	 * @param context
	 *            - Contexto.
	 * @param dp
	 *            - DIPs a convertir.
	 * @return PIXELs.
	 */
	public static float dpToPx(Context context, float dp) {
		// The result is not rounded; for example 10 dp at a display density of 2.0 gives 20.0 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
				.getDisplayMetrics());
	}

	/**
	 * Convierte un valor en SPs a PIXELs.
	 * 
	 * @param context
	 *            - Contexto.
	 * @param sp
	 *            - SPs a convertir.
	 * @return PIXELs.
	 */
	public static float spToPx(Context context, float sp) {
		// SP also applies the user's font scale; for example 10 sp at density 2.0 and font scale
		// 1.15 gives 23.0 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources()
				.getDisplayMetrics());
	}

	/**
	 * Trunca una {@code Date} a la medianoche. Por ejemplo, {@code truncDateToDay(17/May/2007
	 * 11:22AM)} es {@code 17/May/2007 12:00AM}.
	 * 
	 * @param date
	 *            - {@code Date} a truncar.
	 * @return {@code Date} truncada.
	 */
	public static long truncDateToDay(long date) {
		// The value is epoch milliseconds, so the day boundary is UTC midnight, not local
		// midnight.
		long millisInADay = 24L * 60L * 60L * 1000L;

		// Integer division truncates toward zero, so a date before the epoch moves forward to the
		// next UTC midnight instead of back to the previous one.
		return (date / millisInADay) * millisInADay;
	}

	/**
	 * Obtiene la representación en texto de un {@code byte[]} en HEX.
	 * 
	 * @param b
	 *            - {@code byte[]} a codificar.
	 * @return {@code String} con la representación en HEX del {@code byte[]}.
	 */
	public static String byteArrayToHex(byte[] b) {
		// Each byte takes exactly two characters, so an empty array yields an empty string.
		char[] hex = new char[2 * b.length];
		final char base = 10;
		// Offsetting 'a' by 10 lets a nibble value of 10..15 be added directly to get 'a'..'f'.
		char a = 'a' - base;

		for (int i = 0; i < b.length; i++) {
			// The byte is sign-extended to an int before the shift, so the mask is what keeps only
			// the high nibble; for example 0xAF gives hi 10 ('a') and lo 15 ('f').
			int hi = (b[i] >>> 4) & 0x0F;
			int lo = b[i] & 0x0F;

			hex[2 * i] = (char)((hi < base) ? ('0' + hi) : (a + hi));
			hex[2 * i + 1] = (char)((lo < base) ? ('0' + lo) : (a + lo));
		}

		return new String(hex);
	}

	/**
	 * Obtiene el cifrado SHA de una {@code String}.
	 * 
	 * @param text
	 *            - {@code String} a cifrar.
	 * @return {@code byte[]} con el cifrado SHA.
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] encryptSHA(String text) throws NoSuchAlgorithmException {
		// "SHA" is the standard JCA alias for SHA-1, so the digest is 20 bytes. A null text throws
		// NullPointerException.
		MessageDigest md = MessageDigest.getInstance("SHA");

		// getBytes() uses the platform default charset, so the same text can hash differently on a
		// platform with another default.
		return md.digest(text.getBytes());
	}

	/**
	 * Obtiene el cifrado MD5 de una {@code String}.
	 * 
	 * @param text
	 *            - {@code String} a cifrar.
	 * @return {@code byte[]} con el cifrado MD5.
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] encryptMD5(String text) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");

		return md.digest(text.getBytes());
	}

	/**
	 * Codifica una {@code String} en Base64.
	 * 
	 * @param text
	 *            - {@code String} a codificar.
	 * @return {@code String} con la {@code String} codificada.
	 */
	public static String encryptBase64(String text) {
		// NO_WRAP keeps the output on one line with no trailing newline. The text is encoded with
		// the platform default charset.
		return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
	}

	/**
	 * Obtiene un nombre de fichero a partir de una {@code String}: la representación en HEX de su
	 * cifrado SHA o, si SHA no está disponible, su {@code hashCode()}.
	 * 
	 * @param text
	 *            - {@code String} a convertir.
	 * @return Nombre de fichero, o {@code null} si {@code text} es {@code null}.
	 */
	public static String stringToFileName(String text) {
		try {
			// The null check is inside the try, so the catch branch below only ever runs with a
			// non-null text. With SHA-1 the name is 40 lowercase hex characters.
			return text == null ? null : byteArrayToHex(encryptSHA(text));
		} catch (NoSuchAlgorithmException e) {
			// The fallback name can be negative, for example "-123", and different texts can share
			// it.
			return Integer.toString(text.hashCode());
		}
	}

	/**
	 * Devuelve {@code value} sin modificarlo, con el tipo de {@code value}.
	 * 
	 * @param value
	 *            - Cualquier {@code Object}.
	 * @param cast
	 *            - Cualquier {@code Object}. No se usa.
	 * @return {@code value}.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T checkedCast(T value, Object cast) {
		return value;
	}

	/**
	 * Convierte {@code value} al tipo esperado, sin comprobar la clase.
	 * 
	 * @param value
	 *            - Cualquier {@code Object}.
	 * @return {@code value}.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T checkedCast(Object value) {
		// The cast is erased at compile time, so a wrong type fails with ClassCastException at the
		// caller's assignment, not here.
		return (T)value;
	}

	/**
	 * Muestra un diálogo de selección simple.
	 * 
	 * @param context
	 *            - Contexto.
	 * @param title
	 *            - Título del diálogo.
	 * @param items
	 *            - Lista de {@code String}s con las opciones a mostrar.
	 * @param onClickListener
	 *            - {@code OnClickListener} que llama cuando se selecciona una opción.
	 * @return {@code AlertDialog} que se muestra.
	 */
	public static AlertDialog showSingleChoiceDialog(Context context, CharSequence title,
	                                                 CharSequence[] items,
	                                                 DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(title);
		// A checked index of -1 means no item is preselected.
		builder.setSingleChoiceItems(items, -1, onClickListener);
		// The null listener means Cancel only dismisses the dialog.
		builder.setNegativeButton(android.R.string.cancel, null);

		return builder.show();
	}

	/**
	 * Muestra un diálogo de menasaje con botones Yes/No.
	 * 
	 * @param context
	 *            - Contexto.
	 * @param title
	 *            - Título del diálogo.
	 * @param message
	 *            - Mensaje.
	 * @param onClickListener
	 *            - {@code OnClickListener} que llama cuando se selecciona una opción.
	 * @return {@code AlertDialog} que se muestra.
	 */
	public static AlertDialog showYesNoDialog(Context context, CharSequence title,
	                                          CharSequence message,
	                                          DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(title);
		builder.setMessage(message);
		// Both buttons share one listener, which tells them apart by the which argument
		// (BUTTON_POSITIVE or BUTTON_NEGATIVE).
		builder.setPositiveButton(android.R.string.yes, onClickListener);
		builder.setNegativeButton(android.R.string.no, onClickListener);

		return builder.show();
	}

	/**
	 * Muestra un AlertDialog de mensaje con botón "OK".
	 * 
	 * @param context
	 *            - Contexto.
	 * @param title
	 *            - Título del AlertDialog.
	 * @param message
	 *            - Mensaje de texto a mostrar.
	 */
	public static AlertDialog showMessageDialog(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, null);

		return builder.show();
	}

	/**
	 * Muestra un {@code AlertDialog} de mensaje con botón "OK".
	 * 
	 * @param context
	 *            - Contexto.
	 * @param title
	 *            - ID del recurso .xml con el título del {@code AlertDialog}.
	 * @param message
	 *            - ID del recurso .xml con el mensaje de texto a mostrar.
	 * @return Un {@code AlertDialog}.
	 */
	public static AlertDialog showMessageDialog(Context context, int title, int message) {
		// getString throws Resources.NotFoundException for an unknown resource ID.
		return showMessageDialog(context, context.getString(title), context.getString(message));
	}

	/**
	 * Compara dos {@code String}s.
	 * 
	 * @param string1
	 *            - Primera {@code String} a comparar.
	 * @param string2
	 *            - Segunda {@code String} a comparar.
	 * @return
	 *         <ul>
	 *         <li>Menor que 0 : {@code string1} menor que {@code string2}.</li>
	 *         <li>0 : {@code string1} igual que {@code string2}.</li>
	 *         <li>Mayor que 0 : {@code string1} mayor que {@code string2}.</li>
	 *         </ul>
	 */
	public static int compareStrings(final String string1, final String string2) {
		if ((string1 == null) && (string2 == null)) {
			return 0;
		}

		// A single null is compared as "", so null and "" compare equal, and null sorts before any
		// non-empty string.
		String s1 = ((string1 == null) ? "" : string1);
		String s2 = ((string2 == null) ? "" : string2);

		return s1.compareTo(s2);
	}

	/**
	 * Compara dos {@code String}s sin diferenciar mayúsculas de minúsculas.
	 * 
	 * @param string1
	 *            - Primera {@code String} a comparar.
	 * @param string2
	 *            - Segunda {@code String} a comparar.
	 * @return
	 *         <ul>
	 *         <li>Menor que 0 : {@code string1} menor que {@code string2} sin diferenciar mayúsculas de
	 *         minúsculas.</li>
	 *         <li>0 : {@code string1} igual que {@code string2} sin diferenciar mayúsculas de
	 *         minúsculas.</li>
	 *         <li>Mayor que 0 : {@code string1} mayor que {@code string2} sin diferenciar mayúsculas de
	 *         minúsculas.</li>
	 *         </ul>
	 */
	public static int compareStringsIgnoreCase(final String string1, final String string2) {
		if ((string1 == null) && (string2 == null)) {
			return 0;
		}

		String s1 = ((string1 == null) ? "" : string1);
		String s2 = ((string2 == null) ? "" : string2);

		return s1.compareToIgnoreCase(s2);
	}

	/**
	 * Indica si dos {@code String} son iguales. Se proporciona
	 * {@code String.equalsIgnoreCase()}
	 * modificado para que tenga control contra {@code NullPointerException}.
	 * 
	 * @param string1
	 *            - Primera {@code String} a comparar.
	 * @param string2
	 *            - Segunda {@code String} a comparar.
	 * @return
	 *         <ul>
	 *         <li>{@code true} si las dos {@code String} son iguales sin diferenciar mayúsculas de
	 *         minúsculas o las dos son {@code null}</li>
	 *         <li>{@code false} en cualquier otro caso.</li>
	 *         </ul>
	 */
	public static boolean equalsStringsIgnoreCase(String string1, String string2) {
		// Unlike compareStringsIgnoreCase, null and "" are not equal here.
		return (string1 == null) ? (string2 == null) : string1.equalsIgnoreCase(string2);
	}

	/**
	 * Compara dos enteros.
	 * 
	 * @param i1
	 *            - Primer entero a comparar.
	 * @param i2
	 *            - Segundo entero a comparar.
	 * @return
	 *         <ul>
	 *         <li>Menor que 0 : {@code i1} menor que {@code i2}.</li>
	 *         <li>0 : {@code i1} igual que {@code i2}.</li>
	 *         <li>Mayor que 0 : {@code i1} mayor que {@code i2}.</li>
	 *         </ul>
	 */
	public static int compareIntegers(int i1, int i2) {
		// Explicit comparison instead of i1 - i2 avoids int overflow, and the result is always
		// exactly -1, 0 or 1.
		return (i1 < i2) ? -1 : ((i1 == i2) ? 0 : 1);
	}

	/**
	 * Compara dos números long.
	 * 
	 * @param l1
	 *            - Primer número a comparar.
	 * @param l2
	 *            - Segundo número a comparar.
	 * @return
	 *         <ul>
	 *         <li>Menor que 0 : {@code l1} menor que {@code l2}.</li>
	 *         <li>0 : {@code l1} igual que {@code l2}.</li>
	 *         <li>Mayor que 0 : {@code l1} mayor que {@code l2}.</li>
	 *         </ul>
	 */
	public static int compareLongs(long l1, long l2) {
		return (l1 < l2) ? -1 : ((l1 == l2) ? 0 : 1);
	}

	/**
	 * Compara dos números float.
	 * 
	 * @param l1
	 *            - Primer número a comparar.
	 * @param l2
	 *            - Segundo número a comparar.
	 * @return
	 *         <ul>
	 *         <li>Menor que 0 : {@code l1} menor que {@code l2}.</li>
	 *         <li>0 : {@code l1} igual que {@code l2}.</li>
	 *         <li>Mayor que 0 : {@code l1} mayor que {@code l2}.</li>
	 *         </ul>
	 */
	public static int compareFloats(float l1, float l2) {
		// If either value is NaN, both tests are false and the result is 1. -0.0f and 0.0f compare
		// equal.
		return (l1 < l2) ? -1 : ((l1 == l2) ? 0 : 1);
	}

	/**
	 * Compara dos números double.
	 * 
	 * @param l1
	 *            - Primer número a comparar.
	 * @param l2
	 *            - Segundo número a comparar.
	 * @return
	 *         <ul>
	 *         <li>Menor que 0 : {@code l1} menor que {@code l2}.</li>
	 *         <li>0 : {@code l1} igual que {@code l2}.</li>
	 *         <li>Mayor que 0 : {@code l1} mayor que {@code l2}.</li>
	 *         </ul>
	 */
	public static int compareDoubles(double l1, double l2) {
		return (l1 < l2) ? -1 : ((l1 == l2) ? 0 : 1);
	}

	/**
	 * Crea un {@code IntentFilter} con las acciones indicadas.
	 * 
	 * @param actions
	 *            - {@code Strings} con las acciones del filtro.
	 * @return {@code IntentFilter} generado.
	 */
	public static IntentFilter createIntentFilter(String... actions) {
		IntentFilter filter = new IntentFilter();

		// With no actions the filter is empty.
		for (String a : actions) {
			filter.addAction(a);
		}

		return filter;
	}

	/**
	 * Calcula las dimensiones de una imagen al cortarla para escalarla a un tamaño indicado.
	 * 
	 * @param source
	 *            - Tamaño de la imagen original.
	 * @param dstWidth
	 *            - Ancho al que se va  escalar.
	 * @param dstHeight
	 *            - Alto al que se va  escalar.
	 * @param cutHeight
	 *            - Si el alto debe mantener el tamaño original y cortar al ancho o por el contrario
	 *            debe mantener el ancho y cortar el alto
	 * @param reuse
	 *            - Rect en el que se guarda el resultado, que también se devuelve. No puede ser
	 *            {@code null}.
	 * @return {@code reuse} con los bordes de la imagen a cortar para escalar al tamaño indicado.
	 */
	public static Rect calcDimensions(Rect source, int dstWidth, int dstHeight, boolean cutHeight,
	                                  Rect reuse) {
		// All divisions below are in float, so a zero size gives Infinity or NaN rather than an
		// ArithmeticException.
		float wIn = source.width();
		float hIn = source.height();
		float sc1 = dstWidth / (float)dstHeight;
		float sc2 = wIn / hIn;

		// Escalamos el eje más largo. Al cortar, se mantendrá.
		boolean cut1 = (sc1 > sc2);

		// The rect keeps the source's full height in this branch and the source's full width in
		// the other. In both cases the remaining axis is centred and sized to the destination
		// aspect ratio. The branch is taken when cut1 equals cutHeight.
		if ((cut1 && cutHeight) || (!cut1 && !cutHeight)) {
			reuse.top = source.top;
			reuse.bottom = source.bottom;

			// Example: source 0,0,400,300 with destination 100x100 and cutHeight false gives
			// widthX = 300/100*100 = 300, leftX = (0+400-300)/2 = 50, so the rect is 50,0,350,300.
			float widthX = hIn / dstHeight * dstWidth;
			int leftX = (int)((source.left + source.right - widthX) / 2.0f);

			reuse.left = leftX;
			// right is derived from the already truncated leftX so the width stays widthX, up to
			// truncation.
			reuse.right = (int)(leftX + widthX);
		} else {
			reuse.left = source.left;
			reuse.right = source.right;

			float heightX = wIn / (float)dstWidth * dstHeight;
			int topX = (int)((source.top + source.bottom - heightX) / 2.0f);

			reuse.top = topX;
			reuse.bottom = (int)(topX + heightX);
		}

		return reuse;
	}

	/**
	 * Obtiene un atributo de un recurso de estilo del tema actual y lo devuelve en un
	 * {@code TypedValue}.
	 * 
	 * @param context
	 *            - Contexto.
	 * @param resId
	 *            - Identificador del recurso .xml.
	 * @return Un {@code TypedValue} con el resultado del atributo solicitado, o {@code null} si no
	 *         se puede resolver.
	 */
	public static TypedValue resolveAttribute(Context context, int resId) {
		TypedValue typedValue = new TypedValue();

		// Passing true follows references, so the returned value holds the final resource data
		// rather than another attribute reference.
		if (!context.getTheme().resolveAttribute(resId, typedValue, true)) {
			return null;
		}

		return typedValue;
	}

	/**
	 * Concatena los arrays de Objects indicados.
	 * 
	 * @param arrays
	 *            - Arrays a concatenar. Pueden contener {@code null}s.
	 * @return {@code Object[]} con todos los Objects de los arrays individuales, concatenados.
	 */
	public static Object[] concatArrays(Object[]... arrays) {
		// The result is sized before copying. Both passes skip null arrays, so the lengths and the
		// copy positions line up.
		Object[] resultArray = new Object[getArraysLength(arrays)];

		return (Object[])concatArrays_(resultArray, arrays);
	}

	/**
	 * Concatena los arrays de ints indicados.
	 * 
	 * @param arrays
	 *            - Arrays a concatenar. Pueden contener {@code null}s.
	 * @return {@code int[]} con todos los ints de los arrays individuales, concatenados.
	 */
	public static int[] concatIntArrays(int[]... arrays) {
		int[] resultArray = new int[getArraysLength(arrays)];

		return (int[])concatArrays_(resultArray, arrays);
	}

	/**
	 * Concatena los arrays de longs indicados.
	 * 
	 * @param arrays
	 *            - Arrays a concatenar. Pueden contener {@code null}s.
	 * @return {@code long[]} con todos los longs de los arrays individuales, concatenados.
	 */
	public static long[] concatLongArrays(long[]... arrays) {
		long[] resultArray = new long[getArraysLength(arrays)];

		return (long[])concatArrays_(resultArray, arrays);
	}

	/**
	 * Concatena los arrays de floats indicados.
	 * 
	 * @param arrays
	 *            - Arrays a concatenar. Pueden contener {@code null}s.
	 * @return {@code float[]} con todos los floats de los arrays individuales, concatenados.
	 */
	public static float[] concatFloatArrays(float[]... arrays) {
		float[] resultArray = new float[getArraysLength(arrays)];

		return (float[])concatArrays_(resultArray, arrays);
	}

	/**
	 * Concatena los arrays de doubles indicados.
	 * 
	 * @param arrays
	 *            - Arrays a concatenar. Pueden contener {@code null}s.
	 * @return {@code double[]} con todos los doubles de los arrays individuales, concatenados.
	 */
	public static double[] concatDoubleArrays(double[]... arrays) {
		double[] resultArray = new double[getArraysLength(arrays)];

		return (double[])concatArrays_(resultArray, arrays);
	}

	/**
	 * Concatena los arrays de booleanos indicados.
	 * 
	 * @param arrays
	 *            - Arrays a concatenar. Pueden contener {@code null}s.
	 * @return {@code boolean[]} con todos los booleanos de los arrays individuales, concatenados.
	 */
	public static boolean[] concatBooleanArrays(boolean[]... arrays) {
		boolean[] resultArray = new boolean[getArraysLength(arrays)];

		return (boolean[])concatArrays_(resultArray, arrays);
	}

	/**
	 * Concatena los arrays de Strings indicados.
	 * 
	 * @param arrays
	 *            - Arrays a concatenar. Pueden contener {@code null}s.
	 * @return {@code String[]} con todas las Strings de los arrays individuales, concatenadas.
	 */
	public static String[] concatStringArrays(String[]... arrays) {
		String[] resultArray = new String[getArraysLength(arrays)];

		return (String[])concatArrays_(resultArray, arrays);
	}

	/**
	 * Obtiene la longitud total de los arrays de entrada.
	 * 
	 * @param arrays
	 *            - Arrays a comprobar (de cualquier tipo de elemento).
	 * @return Longitud total de {@code arrays}, sin tener en cuenta los arrays {@code null}.
	 */
	private static int getArraysLength(Object[] arrays) {
		int length = 0;

		// A primitive array of arrays such as int[][] is also an Object[], because each int[] is
		// an Object. Array.getLength reads the length of any array type, so this one helper serves
		// all element types.
		for (Object a : arrays) {
			if (a != null) {
				length += Array.getLength(a);
			}
		}

		return length;
	}

	/**
	 * Concatena los arrays indicados.
	 * 
	 * @param resultArray
	 *            - Array donde se concatenan todos lo arrays
	 * @param arrays
	 *            - Arrays a concatenar. Pueden contener {@code null}s.
	 * @return {@code resultArray} con todos lo arrays concatenados. Si un array "individual" es
	 *         {@code null} simplemente no se copia.
	 */
	private static Object concatArrays_(Object resultArray, Object[] arrays) {
		int destPos = 0;

		for (Object a : arrays) {
			if (a != null) {
				int len = Array.getLength(a);

				// System.arraycopy fills the elements in argument order. Each typed wrapper
				// allocates a result of the same element type as its inputs, so no
				// ArrayStoreException can arise.
				System.arraycopy(a, 0, resultArray, destPos, len);
				destPos += len;
			}
		}

		return resultArray;
	}

	/**
	 * Obtiene el {@code NotificationManager} del sistema.
	 * 
	 * @param context
	 *            - Contexto del que se obtiene.
	 * @return {@code NotificationManager} del sistema.
	 */
	public static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Obtiene el {@code AudioManager} del sistema.
	 * 
	 * @param context
	 *            - Contexto del que se obtiene.
	 * @return {@code AudioManager} del sistema.
	 */
	public static AudioManager getAudioManager(Context context) {
		return (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Obtiene el {@code TelephonyManager} del sistema.
	 * 
	 * @param context
	 *            - Contexto del que se obtiene.
	 * @return {@code TelephonyManager} del sistema.
	 */
	public static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Obtiene el {@code ConnectivityManager} del sistema.
	 * 
	 * @param context
	 *            - Contexto del que se obtiene.
	 * @return {@code ConnectivityManager} del sistema.
	 */
	public static ConnectivityManager getConnectivityManager(Context context) {
		return (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Obtiene el {@code AlarmManager} del sistema.
	 * 
	 * @param context
	 *            - Contexto del que se obtiene.
	 * @return {@code AlarmManager} del sistema.
	 */
	public static AlarmManager getAlarmManager(Context context) {
		return (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Obtiene el {@code PowerManager} del sistema.
	 * 
	 * @param context
	 *            - Contexto del que se obtiene.
	 * @return {@code PowerManager} del sistema.
	 */
	public static PowerManager getPowerManager(Context context) {
		return (PowerManager)context.getSystemService(Context.POWER_SERVICE);
	}

	/**
	 * Indica si hay alguna conexión activa.
	 * 
	 * @param context
	 *            - Contexto.
	 * @return {@code true} si hay alguna conexión activa, {@code false} en cualquier otro caso.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = getConnectivityManager(context);
		// getActiveNetworkInfo returns null when there is no default network, so null counts as
		// offline.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		return ((netInfo != null) && netInfo.isConnected());
	}

	/**
	 * Obtiene la información sobre la conectividad de la red.
	 * 
	 * @param context
	 *            - Contexto.
	 * @return Información sobre la conectividad de la red. Si no está disponible la conectividad,
	 *         devuelve -1.
	 */
	public static int getNetworkType(Context context) {
		// -1 is returned both when the service is missing and when there is no active network.
		int networkType = -1;
		ConnectivityManager connectivityManager = getConnectivityManager(context);

		if (connectivityManager != null) {
			NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

			if (netInfo != null) {
				networkType = netInfo.getType();
			}
		}

		return networkType;
	}

	/**
	 * Indica si la conexión a la red es WiFi.
	 * 
	 * @param context
	 *            - Contexto.
	 * @return {@code true} si la conexión a la red es WiFi, {@code false} en cualquier otro caso.
	 */
	public static boolean isNetworkTypeWiFi(Context context) {
		return (getNetworkType(context) == ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * Indica si un objeto es igual a cualquiera de los otros objetos.
	 * 
	 * @param object
	 *            - Objeto a comprobar.
	 * @param options
	 *            - Opciones a las que debe ser igual el objeto. Se comparan usando
	 *            {@code Object.equals()}.
	 * @return {@code true} si {@code object} es igual a cualquiera de las opciones, {@code false} en
	 *         cualquier otro caso.
	 */
	public static boolean isOneOf(Object object, Object... options) {
		// A null object matches only a null option. For a non-null object the object's own equals
		// is called, so null options simply do not match.
		if (object == null) {
			for (Object o : options) {
				if (o == null) {
					return true;
				}
			}
		} else {
			for (Object o : options) {
				if ((object == o) || object.equals(o)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Crea un nombre válido para un {@code extra} para un componente.
	 * 
	 * @param namespace
	 *            - Usualmente el nombre del paquete (o de la aplicación).
	 * @param componentName
	 *            - Nombre del componente (clase).
	 * @param key
	 *            - Clave del {@code extra}.
	 * @return Nombre (clave) adecuado para un {@code extra}.
	 */
	public static String createExtra(String namespace, String componentName, String key) {
		// Example: ("com.x", "Main", "id") gives "com.x.Main.extra.id". A null part becomes the
		// text "null". The infix keeps extra, preference and action names with the same key from
		// colliding.
		return namespace + "." + componentName + ".extra." + key;
	}

	/**
	 * Crea un nombre válido para una preferencia para un componente.
	 * 
	 * @param namespace
	 *            - Usualmente el nombre del paquete (o de la aplicación).
	 * @param componentName
	 *            - Nombre del componente (clase).
	 * @param key
	 *            - Clave de la preferencia.
	 * @return Nombre (clave) adecuado para una preferencia.
	 * @see #createExtra(String, String, String)
	 */
	public static String createPreference(String namespace, String componentName, String key) {
		return namespace + "." + componentName + ".preference." + key;
	}

	/**
	 * Crea un nombre válido para una acción para un componente.
	 * 
	 * @param namespace
	 *            - Usualmente el nombre del paquete (o de la aplicación).
	 * @param componentName
	 *            - Nombre del componente (clase).
	 * @param key
	 *            - Nombre de la acción.
	 * @return Nombre (valor) adecuado para una acción (para un {@code Intent}, por ejemplo).
	 * @see #createExtra(String, String, String)
	 */
	public static String createAction(String namespace, String componentName, String key) {
		return namespace + "." + componentName + ".action." + key;
	}

	/**
	 * Obtiene un {@code Parcelable} a partir de una {@code String}.
	 * {@code String -> Base64 -> byte[] -> Parcel -> Parcelable}
	 * 
	 * @param src
	 *            - Cadena Base64 a partir de la que se debe crear el {@code Parcelable}.
	 * @return {@code Parcelable} creado a partir de {@code src}, o {@code null} si {@code src} es
	 *         {@code null}.
	 */
	public static Parcelable stringToParcelable(String src) {
		if (src == null) {
			return null;
		}

		// The Parcel comes from a pool and is recycled in finally, including when decoding or
		// reading throws.
		Parcel data = Parcel.obtain();

		try {
			// Flag 0 is Base64.DEFAULT, the same format parcelableToString writes. Its line breaks
			// are ignored on decode. Invalid Base64 throws IllegalArgumentException.
			byte[] bytes = Base64.decode(src, 0);

			data.unmarshall(bytes, 0, bytes.length);
			// unmarshall leaves the position at the end of the data. Rewinding is required, or
			// readParcelable would read nothing.
			data.setDataPosition(0);

			// The Parcelable's class must be loadable by this library's class loader. Use
			// byteArrayToParcelable to supply another loader.
			return data.readParcelable(Utils.class.getClassLoader());
		} finally {
			data.recycle();
		}
	}

	/**
	 * Obtiene una {@code String} a partir de un {@code Parcelable}.
	 * {@code Parcelable -> Parcel -> byte[] -> Base64 -> String}
	 * 
	 * @param src
	 *            - {@code Parcelable} a partir del que se debe crear la {@code String}.
	 * @return Cadena Base64 creada a partir de {@code src}.
	 */
	public static String parcelableToString(Parcelable src) {
		Parcel data = Parcel.obtain();

		try {
			// writeParcelable records the class name before the fields, which is what
			// readParcelable uses to rebuild the object.
			data.writeParcelable(src, 0);

			return Base64.encodeToString(data.marshall(), 0);
		} finally {
			data.recycle();
		}
	}

	/**
	 * Obtiene un {@code Parcelable} a partir de un {@code byte[]}.
	 * 
	 * @param bytes
	 *            - Array de bytes a partir de los que se debe crear el {@code Parcelable}.
	 * @param classLoader
	 *            - {@code ClassLoader} con el que se carga la clase del {@code Parcelable} a crear.
	 * @return {@code Parcelable} creado a partir de {@code bytes}.
	 */
	public static Parcelable byteArrayToParcelable(byte[] bytes, ClassLoader classLoader) {
		Parcel data = Parcel.obtain();

		try {
			data.unmarshall(bytes, 0, bytes.length);
			// Rewinding is required after unmarshall, as in stringToParcelable.
			data.setDataPosition(0);

			return data.readParcelable(classLoader);
		} finally {
			data.recycle();
		}
	}

	/**
	 * Obtiene un array de bytes a partir de un {@code Parcelable}.
	 * {@code Parcelable -> Parcel -> byte[]}
	 * 
	 * @param parcelable
	 *            - {@code Parcelable} a partir del que se debe crear el array.
	 * @return Array de bytes creado a partir de {@code parcelable}.
	 */
	public static byte[] parcelableToByteArray(Parcelable parcelable) {
		Parcel data = Parcel.obtain();

		try {
			data.writeParcelable(parcelable, 0);

			return data.marshall();
		} finally {
			data.recycle();
		}
	}

	/**
	 * Indexa el fichero multimedia indicado, de forma que se pueda acceder desde la aplicación
	 * "Galería" del sistema. Es una forma fácil de hacerlo, más simple que llamar a
	 * {@code ContentResolver#insert()} y {@code ContentResolver#update()} e incluso que llamar a
	 * {@code MediaScannerConnection#scanFile()}.
	 * 
	 * @param context
	 *            - Contexto.
	 * @param uri
	 *            - {@code Uri} del fichero multimedia.
	 */
	public static void scanMediaFile(Context context, Uri uri) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri); // Invocamos al escaner multimedia para que indexe el fichero.
		context.sendBroadcast(mediaScanIntent);
	}

	/**
	 * @param context
	 *            - Contexto.
	 * @param file
	 *            - Fichero multimedia.
	 * @see #scanMediaFile(Context, Uri)
	 */
	public static void scanMediaFile(Context context, File file) {
		scanMediaFile(context, Uri.fromFile(file));
	}

	/**
	 * Convierte un {@code InputStream} a {@code byte[]} (un array de bytes).
	 * 
	 * @param input
	 *            - {@code InputStream} a convertir.
	 * @return Array de bytes con los datos del {@code InputStream}.
	 * @throws IOException
	 */
	public static byte[] readAsByteArray(InputStream input) throws IOException {
		// 10240 is only the initial capacity, and the buffer grows as needed. Only the in-memory
		// stream is closed here; input stays open and the caller must close it.
		ByteArrayOutputStream os = new ByteArrayOutputStream(10240);

		try {
			inputStreamToOutputStream(input, os);
			os.flush();

			return os.toByteArray();
		} finally {
			closeCloseable(os);
		}
	}

	/**
	 * Convierte un {@code InputStream} a {@code String}.
	 * 
	 * @param input
	 *            - {@code InputStream} a convertir.
	 * @return {@code String} con los datos del {@code InputStream}.
	 * @throws IOException
	 */
	public static String readAsString(InputStream input) throws IOException {
		// Bytes are decoded with the platform default charset.
		return new String(readAsByteArray(input));
	}

	/**
	 * Copia todos los datos disponibles en un {@code InputStream} de entrada en un
	 * {@code OutputStream} de salida, usando un buffer de tamaño {@code 10240}.
	 * 
	 * @param is
	 *            - {@code InputStream} del que se leen los datos.
	 * @param os
	 *            - {@code OutputStream} al que se escriben los datos leídos.
	 * @throws IOException
	 * @see #inputStreamToOutputStream(InputStream, OutputStream, int)
	 */
	public static void inputStreamToOutputStream(InputStream is, OutputStream os) throws IOException {
		inputStreamToOutputStream(is, os, 10240);
	}

	/**
	 * Copia todos los datos disponibles en un {@code InputStream} de entrada en un
	 * {@code OutputStream} de salida.
	 * 
	 * @param is
	 *            - {@code InputStream} del que se leen los datos.
	 * @param os
	 *            - {@code OutputStream} al que se escriben los datos leídos.
	 * @param bufferSize
	 *            - Tamaño del buffer a usar.
	 * @throws IOException
	 */
	public static void inputStreamToOutputStream(InputStream is, OutputStream os, int bufferSize)
	                                                                                             throws IOException {
		// bufferSize must be greater than 0: a zero-length buffer makes read return 0 forever, and
		// a negative size throws NegativeArraySizeException.
		byte[] buffer = new byte[bufferSize];
		int numRead;

		// Only -1 ends the copy. Neither stream is flushed or closed here.
		while ((numRead = is.read(buffer)) >= 0) {
			os.write(buffer, 0, numRead);
		}
	}

	/**
	 * Cierra un {@code Closeable} y captura las posibles excepciones {@code IOException}.
	 * 
	 * @param c
	 *            - {@code Closeable} a cerrar.
	 */
	public static void closeCloseable(Closeable c) {
		// IOException from close is swallowed. A null c throws NullPointerException.
		try {
			c.close();
		} catch (IOException e) {
		} catch (IncompatibleClassChangeError e) {
			try {
				// Reached when the runtime class does not implement Closeable as linked, so
				// close() is called reflectively instead. getMethod finds only a public close().
				// An exception thrown by close() arrives as InvocationTargetException and is
				// swallowed like the IOException above.
				c.getClass().getMethod("close").invoke(c);
			} catch (NoSuchMethodException nsme) {
				// Esto no debería ocurrir nunca. Lanzamos una excepción, por si las moscas...
				throw new RuntimeException(nsme);
			} catch (IllegalAccessException iae) {
				// Esto no debería ocurrir nunca. Lanzamos una excepción, por si las moscas...
				throw new RuntimeException(iae);
			} catch (IllegalArgumentException iae) {
				// Esto no debería ocurrir nunca. Lanzamos una excepción, por si las moscas...
				throw new RuntimeException(iae);
			} catch (InvocationTargetException e1) {
			}
		}
	}

	/**
	 * Busca un control dentro de una vista, admitiendo una vista {@code null}.
	 * 
	 * @param parentView
	 *            - Vista donde buscar.
	 * @param id
	 *            - ID .xml del control a obtener.
	 * @return Vista del control, o {@code null} si {@code parentView} es {@code null}.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View parentView, int id) {
		// Returns null without searching when parentView is null.
		return (parentView == null) ? null : (T) parentView.findViewById(id);
	}

	/**
	 * Establece el fondo de una vista.
	 * 
	 * @param view
	 *            - Vista a establecerle el {@code Drawable} de fondo.
	 * @param drawable
	 *            - {@code Drawable} a establecer.
	 */
	@SuppressWarnings("deprecation")
	public static void setViewBackground(View view, Drawable drawable) {
		// setBackground exists only from API 16; older devices must use the deprecated call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Obtiene un {@code Drawable} de un recurso .xml, de forma compatible con versiones anteriores.
	 * 
	 * @param context
	 *            - {@code Context} del que obtener el drawable.
	 * @param id
	 *            - ID del recurso del Drawable a obtener.
	 * @return {@code Drawable} obtenido.
	 */
	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(Context context, int id) {
		// Context.getDrawable exists only from API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return context.getDrawable(id);
		} else {
			return context.getResources().getDrawable(id);
		}
	}

	/**
	 * Obtiene un {@code int} de un recurso de color .xml, de forma compatible con versiones anteriores.
	 * 
	 * @param context
	 *            - {@code Context} del que obtener el color.
	 * @param id
	 *            - ID del recurso de color a obtener.
	 * @return Color obtenido.
	 */
	@SuppressWarnings("deprecation")
	public static int getColor(Context context, int id) {
		// Context.getColor exists only from API 23.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return context.getColor(id);
		} else {
			return context.getResources().getColor(id);
		}
	}

	/**
	 * Crea un {@code String} adecuada para incluir en el {@code toString()} de una clase.
	 * 
	 * @param object
	 *            Objeto que invoca a {@code object#toString()}.
	 * @param keyValuePairs
	 *            - Pares clave-valor de los parámetros a mostrar.Debe haber un número par de
	 *            parámetros.
	 * @return Cadena con el resultado.
	 */
	public static String objectToString(Object object, Object... keyValuePairs) {
		// The check runs before any output, so an odd count builds nothing.
		if ((keyValuePairs.length % 2) != 0) {
			throw new InvalidParameterException("Number of parameters must be even");
		}

		// Example: objectToString(foo, "id", 5, "name", null) gives "com.x.Foo[id=5, name=null]".
		// With no pairs the result is "com.x.Foo[]".
		StringBuilder sb = new StringBuilder(object.getClass().getName());

		sb.append('[');

		for (int i = 0; i < keyValuePairs.length; i += 2) {
			sb.append(keyValuePairs[i]);
			sb.append('=');
			sb.append(keyValuePairs[i + 1]);

			// A separator is added after every pair but the last.
			if (i < (keyValuePairs.length - 2)) {
				sb.append(", ");
			}
		}

		sb.append(']');

		return sb.toString();
	}

	/**
	 * Espera a que el dispositivo esté online.
	 * 
	 * @param context
	 *            - Contexto.
	 * @param timeout
	 *            - Tiempo, en milisegundos, a esperar a que esté online. Se puede especificar 0 para
	 *            "sin límite de tiempo".
	 * @return {@code true} si está online o {@code false} si no lo está (el tiempo de espera ha
	 *         agotado).
	 * @throws InterruptedException
	 */
	public static boolean waitForOnline(Context context, int timeout) throws InterruptedException {
		// Checking first avoids registering a receiver when already online.
		if (!isNetworkAvailable(context)) {
			final DataWait wait = new DataWait();
			final BroadcastReceiver br = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// onReceive runs on the main thread by default, so this method must not be
					// called from the main thread, or the wait blocks the very callback that ends
					// it.
					if (isNetworkAvailable(context)) {
						wait.set(true);
					}
				}
			};

			context.registerReceiver(br,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

			try {
				Object value = wait.get(timeout);

				// Only a non-null value counts as online; the receiver sets one only when a
				// network is available.
				return (value != null);
			} finally {
				// Unregistering in finally keeps the receiver from staying registered after a
				// timeout or an InterruptedException.
				context.unregisterReceiver(br);
			}
		} else {
			return true;
		}
	}

	/**
	 * Espera a que el dispositivo esté online.
	 * 
	 * @param context
	 *            - Contexto.
	 * @return {@code true} si está online o {@code false} si no lo está (el tiempo de espera ha
	 *         agotado).
	 * @throws InterruptedException
	 * @see {@link #waitForOnline(Context, int)}
	 */
	public static boolean waitForOnline(Context context) throws InterruptedException {
		return waitForOnline(context, 0);
	}

	/**
	 * Obtiene una representación de un {@code Bundle} en forma de texto, útil para mostrarlo por
	 * pantalla o en un log.
	 * 
	 * @param b
	 *            - {@code Bundle} de donde obtener los datos.
	 * @return {@code String} con la representación del {@code Bundle}.
	 */
	public static CharSequence bundleToText(Bundle b) {
		StringBuilder sb = new StringBuilder();

		sb.append('{');

		// Entries follow the Bundle's key order. Every value is wrapped in quotes without
		// escaping. Nested Bundles are rendered recursively inside those quotes, for example
		// {"a":"1", "b":"{"c":"x"}"}.
		Iterator<String> keys = b.keySet().iterator();

		while (keys.hasNext()) {
			String key = keys.next();

			sb.append('"').append(key).append("\":");

			Object value = b.get(key);

			sb.append('"');

			if (value == null) {
				sb.append("null");
			} else if (value instanceof Bundle) {
				sb.append(bundleToText((Bundle)value));
			} else {
				sb.append(value.toString());
			}

			sb.append('"');

			if (keys.hasNext()) {
				sb.append(", ");
			}
		}

		sb.append('}');

		// The builder itself is returned, so the result is mutable.
		return sb;
	}

	/**
	 * Mueve un ítem de un {@code List} de una posición a otra.
	 * 
	 * @param list
	 *            - {@code List} a modificar.
	 * @param fromPos
	 *            - Posición inicial del ítem a mover.
	 * @param toPos
	 *            - Posición final del ítem a mover.
	 */
	public static void moveItemInList(List<?> list, int fromPos, int toPos) {
		// Adjacent swaps shift every item in between by one. For example, moving 0 to 2 in
		// [A,B,C,D] gives [B,C,A,D]. Equal positions do nothing. An out-of-range index throws from
		// Collections.swap only when the walk reaches it, after the earlier swaps have already
		// happened.
		if (toPos > fromPos) {
			while (fromPos < toPos) {
				Collections.swap(list, fromPos, ++fromPos);
			}
		} else if (toPos < fromPos) {
			while (fromPos > toPos) {
				Collections.swap(list, fromPos, --fromPos);
			}
		}
	}

}

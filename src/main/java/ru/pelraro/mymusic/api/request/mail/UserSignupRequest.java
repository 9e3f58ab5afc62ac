/*
 * Builds and posts the account creation form to user/signup. It splits the email into login and
 * domain and adds the password, a device description, gender, name, birthday, language and one
 * hidden mobile phone. Each structured value is sent as a JSON string. SignupErrorsParser checks
 * the reply, so a status other than 200 surfaces as UserSignupException with per-field errors;
 * otherwise the body string is returned.
 */
package ru.pelraro.mymusic.api.request.mail;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanberen.hlplib.net.NameValuePair;
import com.lanberen.hlplib.utils.Utils;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.RequestPostUrlEncodedForm;
import ru.pelraro.mymusic.utils.DayOfYear;
import ru.pelraro.mymusic.utils.MwUtils;

public class UserSignupRequest extends MailRequest implements RequestPostUrlEncodedForm {
	private final String mFirstName;
	private final String mLastName;
	private final DayOfYear mBirthday;
	private final Integer mGender;
	private final String mEmail;
	private final String mPassword;
	private final String mPhone;

	public UserSignupRequest(String firstName, String lastName, DayOfYear birthday, Integer gender,
	                         String email, String password, String phone) {
		mFirstName = firstName;
		mLastName = lastName;
		mBirthday = birthday;
		mGender = gender;
		mEmail = email;
		mPassword = password;
		mPhone = phone;
	}

	@SuppressLint("HardwareIds")
	@Nullable
	private static String getDeviceInfo(Context context) {
		String result = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("os", "Android");
			jsonObject.put("os_version", Build.VERSION.RELEASE);
			// Produces the package name with the number appended, i.e. ru.pelraro.mymusic26.
			jsonObject.put("version", "ru.pelraro.mymusic" + Integer.toString(26));
			jsonObject.put("vendor", Build.MANUFACTURER);
			jsonObject.put("model", Build.MODEL);
			jsonObject.put("type", "Smartphone");
			Locale appLocale = context.getResources().getConfiguration().locale;
			jsonObject.put("country", appLocale.getCountry());
			jsonObject.put("language", appLocale.getLanguage() + "_" + appLocale.getCountry());
			// Short display name of the default zone, ignoring daylight saving.
			jsonObject.put("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
			// Avoids repeating the maker when the model already starts with it. E.g. model "X1" by
			// maker "Foo" gives "X1 Foo", while model "Foo X1" stays as is.
			if (Build.MODEL.startsWith(Build.MANUFACTURER)) {
				jsonObject.put("device_name", Build.MODEL);
			} else {
				jsonObject.put("device_name", Build.MODEL + " " + Build.MANUFACTURER);
			}
			String androidId = MwUtils.getDeviceId(context);
			String serial = Build.SERIAL;
			String googleAccount = "";
			// Only the first account of this type contributes; with none, an empty string is used.
			Account[] googleAccounts = AccountManager.get(context).getAccountsByType("com.google");
			if (googleAccounts.length > 0) {
				googleAccount = googleAccounts[0].name;
			}
			try {
				// The id is the concatenation of device id, serial and account name passed through
				// Utils.encryptMD5, so the same three inputs give the same id. If that algorithm
				// is unavailable, a fixed placeholder id is sent instead.
				jsonObject.put("id", Utils.encryptMD5(androidId + serial + googleAccount));
			} catch (NoSuchAlgorithmException ex) {
				MwUtils.handleException(ex, true);
				jsonObject.put("id", "INVALID_DEVICE_ID");
			}
			result = jsonObject.toString();
		} catch (JSONException ex) {
			//Такое случиться не может
			MwUtils.handleException(ex);
		}
		return result;
	}

	/**
	 * Returns the part before the first @, or the whole email if it has none. An empty or null
	 * email gives null; e.g. user@host gives user.
	 */
	public String extractLogin() {
		String result = null;
		if (!TextUtils.isEmpty(mEmail)) {
			int atPos = mEmail.indexOf('@');
			result = atPos >= 0 ? mEmail.substring(0, atPos) : mEmail;
		}
		return result;
	}

	/**
	 * Returns the part after the first @, or null when the email is empty or has no @. E.g.
	 * user@host gives host, and user@ gives an empty string.
	 */
	public String extractDomain() {
		String domain = null;
		if (!TextUtils.isEmpty(mEmail)) {
			int atPos = mEmail.indexOf('@');
			if (atPos >= 0) {
				domain = mEmail.substring(atPos + 1);
			}
		}
		return domain;
	}

	@Override
	protected String getApiMethod(Context context) {
		return "user/signup";
	}

	@Override
	public void setEntityParameters(Context context, List<NameValuePair> parameters) {
		// login and domain can be null values here when the email is empty or lacks @.
		parameters.add(new NameValuePair("login", extractLogin()));
		parameters.add(new NameValuePair("domain", extractDomain()));
		parameters.add(new NameValuePair("password", mPassword));
		parameters.add(new NameValuePair("device", getDeviceInfo(context)));
		// Gender 0 is sent as male and every other value as female.
		parameters.add(new NameValuePair("sex", mGender == 0 ? "male" : "female"));

		try {
			JSONObject nameJson = new JSONObject();
			nameJson.put("first", mFirstName);
			nameJson.put("last", mLastName);
			parameters.add(new NameValuePair("name", nameJson.toString()));
		} catch (JSONException ex) {
			//Не может быть
			MwUtils.handleException(ex);
		}

		try {
			JSONObject birthdayJson = new JSONObject();
			birthdayJson.put("day", mBirthday.getDay());
			//У нас месяц считать с нуля, а тут с единицы
			birthdayJson.put("month", mBirthday.getMonth() + 1);
			birthdayJson.put("year", mBirthday.getYear());
			parameters.add(new NameValuePair("birthday", birthdayJson.toString()));
		} catch (JSONException ex) {
			//Не может быть
			MwUtils.handleException(ex);
		}

		// Language and country joined with an underscore, e.g. ru_RU, the same form the device
		// description uses.
		Locale appLocale = context.getResources().getConfiguration().locale;
		parameters.add(new NameValuePair("lang", appLocale.getLanguage() + "_" + appLocale.getCountry()));

		// phones is an array with one object. Server errors on it come back under keys starting
		// with phones[ and map to the phone field.
		try {
			JSONArray phonesJson = new JSONArray();
			JSONObject phoneJson = new JSONObject();
			phoneJson.put("mobile", true);
			phoneJson.put("phone", mPhone);
			phoneJson.put("country", "ru");
			phoneJson.put("visibility", "hidden");
			phonesJson.put(phoneJson);
			parameters.add(new NameValuePair("phones", phonesJson.toString()));
		} catch (JSONException ex) {
			//Такое случиться не может
			MwUtils.handleException(ex, true);
		}
	}

	@Override
	protected String parseResponse(String response) throws JSONException, UserSignupException {
		JSONObject responseJson = new JSONObject(response);
		SignupErrorsParser.checkResponse(responseJson);
		return responseJson.getString("body");
	}
}

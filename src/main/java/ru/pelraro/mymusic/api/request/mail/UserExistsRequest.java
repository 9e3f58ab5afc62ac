/*
 * Asks user/exists whether an email is taken and which alternatives the server suggests, posting
 * only those of email, name and birthday that are set. setupRequest keeps the reply cached for an
 * hour. parseResponse turns a 200 reply into a Result holding the exists flag and an optional list
 * of alternative strings. Any other status and any parse failure are rethrown unchecked through
 * sneakyThrow.
 */
package ru.pelraro.mymusic.api.request.mail;

import android.content.Context;
import android.text.TextUtils;

import com.lanberen.hlplib.http.HttpRequest;
import com.lanberen.hlplib.net.NameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.RequestPostUrlEncodedForm;
import ru.pelraro.mymusic.utils.DayOfYear;
import ru.pelraro.mymusic.utils.MwUtils;

public class UserExistsRequest extends MailRequest implements RequestPostUrlEncodedForm {
	private final String mEmail;
	private final String mFirstName;
	private final String mLastName;
	private final DayOfYear mBirthday;

	public UserExistsRequest(String email, String firstName, String lastName, DayOfYear birthday) {
		mEmail = email;
		mFirstName = firstName;
		mLastName = lastName;
		mBirthday = birthday;
	}

	/**
	 * Passes a null email, so the form carries only name and birthday.
	 */
	public UserExistsRequest(String firstName, String lastName, DayOfYear birthday) {
		this(null, firstName, lastName, birthday);
	}

	@Override
	protected String getApiMethod(Context context) {
		return "user/exists";
	}

	@Override
	protected Result parseResponse(String response) {
		try {
			JSONObject responseJson = new JSONObject(response);
			int status = responseJson.optInt("status");
			if (status != 200) {
				// Thrown inside the try so the catch passes it, like JSON errors, to the caller
				// unchanged through sneakyThrow.
				throw new Exception("Status: " + status);
			}

			JSONObject bodyJson = responseJson.optJSONObject("body");
			//Если письмо уже занято, "exists": "true", если свободно - "exists": "false"
			boolean exists = !TextUtils.equals(bodyJson.optString("exists"), "false");
			JSONArray altsJson = bodyJson.optJSONArray("alternatives");
			List<String> alternatives;
			int size;
			// An absent or empty array gives null instead of an empty list, so Result.alternatives
			// is either null or non-empty.
			if (altsJson != null && (size = altsJson.length()) > 0) {
				alternatives = new ArrayList<>(size);
				for (int i = 0; i < size; i++) {
					alternatives.add(altsJson.optString(i));
				}
			} else {
				alternatives = null;
			}
			return new Result(exists, alternatives);
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	@Override
	public void setEntityParameters(@SuppressWarnings("UnusedParameters") Context context,
	                                List<NameValuePair> parameters) {
		if (!TextUtils.isEmpty(mEmail)) {
			parameters.add(new NameValuePair("email", mEmail));
		}

		try {
			JSONObject nameJson = new JSONObject();
			if (!TextUtils.isEmpty(mFirstName)) {
				nameJson.put("first", mFirstName);
			}
			if (!TextUtils.isEmpty(mLastName)) {
				nameJson.put("last", mLastName);
			}
			// name is sent only when at least one part is present; e.g. first name only gives
			// name={"first":...}.
			if (nameJson.length() > 0) {
				parameters.add(new NameValuePair("name", nameJson.toString()));
			}
		} catch (JSONException ex) {
			//Не может быть
			MwUtils.handleException(ex);
		}

		if (mBirthday != null) {
			try {
				// E.g. day 5, month 0, year 1990 is sent as
				// birthday={"day":5,"month":1,"year":1990}.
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
		}
	}

	@Override
	protected void setupRequest(Context context, HttpRequest request) {
		// Runs the base setup first, then adds the cache lifetime on top of it.
		super.setupRequest(context, request);
		//Ответ кэшируется на час
		request.setCacheTtl(1L, TimeUnit.HOURS);
	}

	//Пробрасывает исключение дальше без объявления в throws
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
		throw (T) ex;
	}

	public static final class Result {
		public final boolean exists;
		/**
		 * Raw list of suggested strings, or null when the server sent none.
		 */
		public final List alternatives;

		Result(boolean exists, List alternatives) {
			this.exists = exists;
			this.alternatives = alternatives;
		}
	}
}

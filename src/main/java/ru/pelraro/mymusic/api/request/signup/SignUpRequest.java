/*
 * Builds the parameters for the user/signup call and returns the body string from a successful
 * reply. The e-mail is split into login and domain. The name, birthday and phone are encoded as
 * JSON strings. A JSON description of the device with a hashed device id is attached. The reply
 * status is checked by RegistrationErrors before the body is read, so errors surface as
 * RegistrationException.
 */
package ru.pelraro.mymusic.api.request.signup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanberen.hlplib.net.NameValuePair;
import com.lanberen.hlplib.utils.AndroidUtils;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.ParamsRequest;
import ru.pelraro.mymusic.utils.DayOfYear;
import ru.pelraro.mymusic.utils.AppUtils;

public class SignUpRequest extends RegistrationBaseRequest implements ParamsRequest {
    private final String firstName;
    private final String lastName;
    private final DayOfYear birthday;
    private final Integer sex;
    private final String email;
    private final String password;
    private final String phone;

    @Override
    protected Object wrapString(String body) throws JSONException, RegistrationException {
        return parseBody(body);
    }

    public SignUpRequest(String firstName, String lastName, DayOfYear birthday, Integer sex, String email, String password, String phone) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.birthday = birthday;
        this.sex = sex;
        this.email = email;
        this.password = password;
        this.phone = phone;
    }

    /**
     * Returns the device JSON as a string, or null when building it throws JSONException, and that
     * null is what addParams passes as the device value.
     */
    private static String buildDeviceInfo(Context context) {
        String result = null;
        try {
            JSONObject object = new JSONObject();
            object.put("os", "Android");
            object.put("os_version", Build.VERSION.RELEASE);
            // The version is the package name with 35 appended directly, with no separator.
            object.put("version", "ru.pelraro.mymusic" + Integer.toString(35));
            object.put("vendor", Build.MANUFACTURER);
            object.put("model", Build.MODEL);
            object.put("type", "Smartphone");
            Locale locale = context.getResources().getConfiguration().locale;
            object.put("country", locale.getCountry());
            object.put("language", locale.getLanguage() + "_" + locale.getCountry());
            // Short display name of the default time zone, ignoring daylight time.
            object.put("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));

            // Avoids repeating the maker. A model that already starts with the manufacturer name
            // is used alone, otherwise the manufacturer is appended after the model, e.g. model X1
            // by maker Y gives "X1 Y".
            if (Build.MODEL.startsWith(Build.MANUFACTURER)) {
                object.put("device_name", Build.MODEL);
            } else {
                object.put("device_name", Build.MODEL + " " + Build.MANUFACTURER);
            }
            final String androidId = AppUtils.getAndroidId(context);
            final String serial = Build.SERIAL;
            final AccountManager accountManager = AccountManager.get(context);
            final Account[] accounts = accountManager.getAccountsByType("com.google");
            // Empty when there is no account of the com.google type, so the hash then covers only
            // the Android id and the serial.
            final String accountName = accounts.length > 0 ? accounts[0].name : "";
            try {
                // The device id is the MD5 of the three values concatenated without separators.
                object.put("id", AndroidUtils.md5(androidId + serial + accountName));
            } catch (NoSuchAlgorithmException e) {
                AppUtils.reportExceptionWithLog(e, true);
                // Falls back to a fixed id when MD5 is unavailable, so the id key is still
                // present.
                object.put("id", "INVALID_DEVICE_ID");
            }

            result = object.toString();
        } catch (JSONException e) {
            AppUtils.reportException(e);
        }
        return result;
    }

    public String getLogin() {
        if (TextUtils.isEmpty(email)) {
            return null;
        }
        int atIndex = email.indexOf('@');
        return atIndex >= 0 ? email.substring(0, atIndex) : email;
    }

    public String getDomain() {
        if (TextUtils.isEmpty(email)) {
            return null;
        }
        int atIndex = email.indexOf('@');
        return atIndex >= 0 ? email.substring(atIndex + 1) : null;
    }

    @Override
    protected String getMethodPath(Context context) {
        return "user/signup";
    }

    @Override
    public void addParams(Context context, List<NameValuePair> params) {
        params.add(new NameValuePair("login", getLogin()));
        params.add(new NameValuePair("domain", getDomain()));
        params.add(new NameValuePair("password", password));
        params.add(new NameValuePair("device", buildDeviceInfo(context)));
        // Sex 0 is sent as male and any other value as female.
        params.add(new NameValuePair("sex", sex==0 ? "male":"female"));
        // Each JSON parameter has its own try, so a failure drops only that parameter while the
        // rest are still added.
        try {
            JSONObject name = new JSONObject();
            name.put("first", firstName);
            name.put("last", lastName);
            params.add(new NameValuePair("name", name.toString()));
        } catch (JSONException e) {
            AppUtils.reportException(e);
        }
        try {
            JSONObject bday = new JSONObject();
            bday.put("day", birthday.getDay());
            // The stored month is sent plus one, e.g. a stored 0 goes out as 1.
            bday.put("month", birthday.getMonth()+1);
            bday.put("year", birthday.getYear());
            params.add(new NameValuePair("birthday", bday.toString()));
        } catch (JSONException e) {
            AppUtils.reportException(e);
        }
        Locale locale = context.getResources().getConfiguration().locale;
        params.add(new NameValuePair("lang", locale.getLanguage() + "_" + locale.getCountry()));

        try {
            // The phone goes into a single hidden mobile entry with country ru.
            JSONArray phones = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("mobile", true);
            obj.put("phone", phone);
            obj.put("country", "ru");
            obj.put("visibility", "hidden");
            phones.put(obj);
            params.add(new NameValuePair("phones", phones.toString()));
        } catch (JSONException e) {
            AppUtils.reportExceptionWithLog(e, true);
        }
    }

    protected String parseBody(String response) throws JSONException, RegistrationException {
        JSONObject object = new JSONObject(response);
        // Status is checked first so an error reply throws before the body is read, and getString
        // then throws if body is absent.
        RegistrationErrors.checkStatus(object);
        return object.getString("body");
    }
}

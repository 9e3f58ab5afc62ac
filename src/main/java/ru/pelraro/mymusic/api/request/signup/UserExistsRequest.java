/*
 * Asks user/exists whether an account matches the given e-mail, name and birthday, and collects
 * any suggested alternative e-mails. addParams sends only the fields that are present: the e-mail
 * as-is, and the name and birthday as JSON objects. parseResponse requires JSON status 200 and
 * turns the body into a UserExistsResult. configureRequest gives replies a one-hour cache
 * lifetime.
 */
package ru.pelraro.mymusic.api.request.signup;

import android.content.Context;
import android.text.TextUtils;

import com.lanberen.hlplib.http.HttpRequest;
import com.lanberen.hlplib.net.NameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.ParamsRequest;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.DayOfYear;

public class UserExistsRequest extends RegistrationBaseRequest implements ParamsRequest {

  private final String email;
  private final String firstName;
  private final String lastName;
  private final DayOfYear birthday;

  @Override
  protected Object wrapString(String responseText) {
    return parseResponse(responseText);
  }

  /**
   * With no e-mail, addParams leaves the email parameter out entirely.
   */
  public UserExistsRequest(String firstName, String lastName, DayOfYear birthday) {
    this(null, firstName, lastName, birthday);
  }

  public UserExistsRequest(String email, String firstName, String lastName, DayOfYear birthday) {
    this.email = email;
    this.firstName = firstName;
    this.lastName = lastName;
    this.birthday = birthday;
  }

  @Override
  protected String getMethodPath(Context context) {
    return "user/exists";
  }

  @SneakyThrows
  protected UserExistsResult parseResponse(String responseText) {
    JSONObject json = new JSONObject(responseText);

    int status = json.optInt("status");
    if (status != 200) {
      // SneakyThrows lets this checked Exception escape even though wrapString declares none.
      throw new Exception("Status: " + status);
    }

    JSONObject body = json.optJSONObject("body");
    // Anything other than the exact string 'false' counts as existing, including a missing field,
    // which optString returns as an empty string.
    boolean exists = !TextUtils.equals(body.optString("exists"), "false");

    List<String> altEmails = null;

    // altEmails stays null, not empty, when alternatives is missing or an empty array. For
    // example, an array of two strings gives a two-element list in the same order.
    JSONArray alternatives = body.optJSONArray("alternatives");
    if (alternatives != null) {
      int length = alternatives.length();
      if (length > 0) {
        altEmails = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
          String email = alternatives.optString(i);
          altEmails.add(email);
        }
      }
    }

    return new UserExistsResult(exists, altEmails);
  }

  @Override
  public void addParams(Context context, List<NameValuePair> params) {
    if (!TextUtils.isEmpty(email)) {
      params.add(new NameValuePair("email", email));
    }

    try {
      JSONObject name = new JSONObject();
      if (!TextUtils.isEmpty(firstName)) {
        name.put("first", firstName);
      }
      if (!TextUtils.isEmpty(lastName)) {
        name.put("last", lastName);
      }

      // The name parameter is sent only when at least one part is non-empty; for example, a first
      // name alone gives an object with only the 'first' key.
      if (name.length() > 0) {
        params.add(new NameValuePair("name", name.toString()));
      }
    }
    catch (JSONException e) {
      AppUtils.reportException(e);
    }

    // A null birthday leaves the birthday parameter out.
    if (birthday != null) {
      try {
        JSONObject bdate = new JSONObject();
        bdate.put("day", birthday.getDay());
        // The month is sent as getMonth() + 1, so getMonth() 0 is sent as 1.
        bdate.put("month", birthday.getMonth() + 1);
        bdate.put("year", birthday.getYear());

        params.add(new NameValuePair("birthday", bdate.toString()));
      }
      catch (JSONException e) {
        AppUtils.reportException(e);
      }
    }
  }

  @Override
  protected void configureRequest(Context context, HttpRequest request) {
    super.configureRequest(context, request);

    // Runs after the superclass configuration, so this one-hour TTL is the last value set on the
    // request.
    request.setCacheTtl(1L, TimeUnit.HOURS);
  }
}

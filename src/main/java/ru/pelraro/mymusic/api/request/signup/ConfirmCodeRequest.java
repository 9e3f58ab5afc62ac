/*
 * Sends a registration confirmation code to the user/signup/confirm path. addParams packs the
 * registration id and the entered code into a JSON reg_token parameter and adds the e-mail.
 * RegistrationErrors.checkStatus checks the reply before the body string is returned, so a JSON
 * status other than 200 surfaces as a RegistrationException with per-field errors.
 */
package ru.pelraro.mymusic.api.request.signup;

import android.content.Context;

import com.lanberen.hlplib.net.NameValuePair;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.ParamsRequest;
import ru.pelraro.mymusic.utils.AppUtils;

public class ConfirmCodeRequest extends RegistrationBaseRequest implements ParamsRequest {

  private final String regId;
  private final String value;
  private final String email;

  @Override
  protected Object wrapString(String responseText) throws JSONException, RegistrationException {
    return parseBody(responseText);
  }

  public ConfirmCodeRequest(String regId, String value, String email) {
    this.regId = regId;
    this.value = value;
    this.email = email;
  }

  @Override
  protected String getMethodPath(Context context) {
    return "user/signup/confirm";
  }

  @Override
  public void addParams(Context context, List<NameValuePair> params) {
    // If building reg_token throws a JSONException, the error is reported and the parameter is
    // left out, but the e-mail is still added.
    try {
      JSONObject regToken = new JSONObject();
      regToken.put("id", regId);
      regToken.put("value", value);

      // reg_token is sent as one JSON object string with id and value keys.
      params.add(new NameValuePair("reg_token", regToken.toString()));
    }
    catch (JSONException e) {
      AppUtils.reportException(e);
    }

    params.add(new NameValuePair("email", email));
  }

  protected String parseBody(String responseText) throws JSONException, RegistrationException {
    JSONObject json = new JSONObject(responseText);
    RegistrationErrors.checkStatus(json);

    // getString throws JSONException when body is absent.
    return json.getString("body");
  }
}

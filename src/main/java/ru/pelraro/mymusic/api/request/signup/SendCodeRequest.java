/*
 * Asks the server to send a registration code by phone, posting to tokens/send. addParams builds a
 * JSON reg_token with the registration id, a fixed signup target, code-only format, phone
 * transport and the destination address, then adds the e-mail. RegistrationErrors.checkStatus
 * validates the reply, and a status other than 200 becomes a RegistrationException; otherwise the
 * body string is returned.
 */
package ru.pelraro.mymusic.api.request.signup;

import android.content.Context;

import com.lanberen.hlplib.net.NameValuePair;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.ParamsRequest;
import ru.pelraro.mymusic.utils.AppUtils;

public class SendCodeRequest extends RegistrationBaseRequest implements ParamsRequest {

  private final String regId;
  private final String address;
  private final String email;

  @Override
  protected Object wrapString(String responseText) throws JSONException, RegistrationException {
    return parseBody(responseText);
  }

  public SendCodeRequest(String regId, String address, String email) {
    this.regId = regId;
    this.address = address;
    this.email = email;
  }

  @Override
  protected String getMethodPath(Context context) {
    return "tokens/send";
  }

  @Override
  public void addParams(Context context, List<NameValuePair> params) {
    try {
      JSONObject regToken = new JSONObject();
      regToken.put("id", regId);
      regToken.put("target", "user/signup");
      regToken.put("format", "only_code");
      regToken.put("transport", "phone");
      // Because the transport is fixed to phone, address is the phone number the code goes to.
      regToken.put("address", address);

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

/*
 * Posts a token request to tokens/send, naming the user/signup target, the phone transport and the
 * only_code format for the given registration id and phone, together with the email. It returns
 * the reply's body string once SignupErrorsParser accepts a 200 status. Any other status comes
 * back as UserSignupException.
 */
package ru.pelraro.mymusic.api.request.mail;

import android.content.Context;

import com.lanberen.hlplib.net.NameValuePair;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.RequestPostUrlEncodedForm;
import ru.pelraro.mymusic.utils.MwUtils;

public class SendSmsCodeRequest extends MailRequest implements RequestPostUrlEncodedForm {
	private final String mRegId;
	private final String mPhone;
	private final String mEmail;

	public SendSmsCodeRequest(String regId, String phone, String email) {
		mRegId = regId;
		mPhone = phone;
		mEmail = email;
	}

	@Override
	protected String getApiMethod(Context context) {
		return "tokens/send";
	}

	@Override
	public void setEntityParameters(Context context, List<NameValuePair> parameters) {
		try {
			// The token goes as one form field holding a JSON string, e.g.
			// reg_token={"id":...,"target":"user/signup","format":"only_code","transport":"phone","address":<phone>}.
			JSONObject tokenJson = new JSONObject();
			tokenJson.put("id", mRegId);
			tokenJson.put("target", "user/signup");
			tokenJson.put("format", "only_code");
			tokenJson.put("transport", "phone");
			tokenJson.put("address", mPhone);
			parameters.add(new NameValuePair("reg_token", tokenJson.toString()));
		} catch (JSONException ex) {
			//Не может быть
			MwUtils.handleException(ex);
		}
		// Added outside the try, so email is sent even if building the token failed.
		parameters.add(new NameValuePair("email", mEmail));
	}

	@Override
	protected String parseResponse(String response) throws JSONException, UserSignupException {
		JSONObject responseJson = new JSONObject(response);
		SignupErrorsParser.checkResponse(responseJson);
		// getString throws JSONException when a 200 reply has no body key.
		return responseJson.getString("body");
	}
}

/*
 * Posts the code the user entered, with the registration id and email, to user/signup/confirm. It
 * returns the body string of a reply whose status is 200. Other statuses become
 * UserSignupException with the parsed field errors.
 */
package ru.pelraro.mymusic.api.request.mail;

import android.content.Context;

import com.lanberen.hlplib.net.NameValuePair;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.RequestPostUrlEncodedForm;
import ru.pelraro.mymusic.utils.MwUtils;

public class UserSignupConfirmRequest extends MailRequest implements RequestPostUrlEncodedForm {
	private final String mRegId;
	private final String mCode;
	private final String mEmail;

	public UserSignupConfirmRequest(String regId, String code, String email) {
		mRegId = regId;
		mCode = code;
		mEmail = email;
	}

	@Override
	protected String getApiMethod(Context context) {
		return "user/signup/confirm";
	}

	@Override
	public void setEntityParameters(Context context, List<NameValuePair> parameters) {
		try {
			// The id and code travel as one JSON form field, e.g.
			// reg_token={"id":...,"value":<code>}. Server errors keyed reg_token.value map back to
			// the SMS code field.
			JSONObject tokenJson = new JSONObject();
			tokenJson.put("id", mRegId);
			tokenJson.put("value", mCode);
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
		return responseJson.getString("body");
	}
}

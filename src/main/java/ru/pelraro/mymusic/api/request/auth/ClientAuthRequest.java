/*
 * Base for token-endpoint grants. Subclasses call addParams here for the client id and secret and
 * then append their grant type and credentials; the response text is parsed into an AuthInfo.
 */
package ru.pelraro.mymusic.api.request.auth;

import android.content.Context;

import com.lanberen.hlplib.net.NameValuePair;

import java.util.List;

import org.json.JSONException;

import ru.pelraro.mymusic.api.ParamsRequest;
import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.utils.Constants;

public abstract class ClientAuthRequest extends AuthBaseRequest implements ParamsRequest {

  @Override
  protected Object wrapString(String responseText) throws JSONException {
    return parseBody(responseText);
  }

  /**
   * Subclasses can override this hook to parse the body differently, because wrapString routes
   * through it.
   */
  protected AuthInfo parseBody(String responseText) throws JSONException {
    return AuthInfo.parse(responseText);
  }

  @Override
  public void addParams(Context context, List<NameValuePair> params) {
    params.add(new NameValuePair("client_id", "YOUR_CLIENT_ID"));
    params.add(new NameValuePair("client_secret", Constants.CLIENT_SECRET));
  }
}

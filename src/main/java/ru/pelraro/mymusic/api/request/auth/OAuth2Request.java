/*
 * Redirect-based OAuth2 request that pulls an authorization code out of the Location header of a
 * 302 reply. buildUri builds the URL named by getAuthUrl, with a query made of the base parameters
 * plus anything subclasses add in putParams. handleResponse reads the header before delegating to
 * the superclass, and wrapString then returns the stored code instead of parsing the body. Any
 * status other than 302 is thrown as an error carrying the response text.
 */
package ru.pelraro.mymusic.api.request.auth;

import android.content.Context;
import android.net.Uri;

import com.lanberen.hlplib.http.HttpException;
import com.lanberen.hlplib.http.ProgressListener2;
import com.lanberen.hlplib.http.WrappedRequestException;
import com.lanberen.hlplib.loader.RetryException;
import com.lanberen.hlplib.http.params.Param;
import com.lanberen.hlplib.http.request.Response;
import com.lanberen.hlplib.http.NotModifiedException;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.json.JSONException;

import ru.pelraro.mymusic.api.ApiException;
import ru.pelraro.mymusic.api.ResultPair;
import ru.pelraro.mymusic.api.StringRequest;
import ru.pelraro.mymusic.api.TextRequest;
import ru.pelraro.mymusic.api.request.audio.ApiErrorException;
import ru.pelraro.mymusic.api.request.audio.WrongResponseException;
import ru.pelraro.mymusic.api.request.o2.O2AuthException;
import ru.pelraro.mymusic.api.request.signup.RegistrationException;
import ru.pelraro.mymusic.utils.AppLog;

public abstract class OAuth2Request extends StringRequest implements TextRequest {

  /**
   * Lazily captures the text between '&code=' and the next '&'. For example,
   * '...?a=1&code=abc&state=x' gives 'abc'; a code with no '&' after it does not match.
   */
  private static final Pattern CODE_PATTERN = Pattern.compile("\\&code=(.*?)\\&");

  public static final String APP_NAME = "mymusic";
  public static final String APP_SECRET = "YOUR_APP_SECRET";

  private final String clientId;

  /**
   * Written by handleResponse and read by extractCode. It stays null when there is no Location
   * header, the location mentions an error, or no code matches.
   */
  private String authCode;

  public OAuth2Request(String clientId) {
    this.clientId = clientId;
  }

  @Override
  protected Object wrapString(String responseText) {
    return extractCode(responseText);
  }

  @Override
  public ResultPair handleResponse(Context context, Response response, ProgressListener2 progressListener)
    throws IOException, JSONException, RetryException, WrappedRequestException, HttpException, ApiException, AuthException, RegistrationException, O2AuthException, ApiErrorException, WrongResponseException, NotModifiedException {

    // the authorization code comes back in the redirect's Location header
    List<Param> paramList = response.getHeaders().getAll("Location");

    // Only the first Location header is examined.
    if (paramList.size() > 0) {
      String location = paramList.get(0).getValue();
      // A location containing 'error' anywhere skips extraction, so authCode keeps its earlier
      // value.
      if (!location.contains("error")) {
        Matcher matcher = CODE_PATTERN.matcher(location);
        if (matcher.find()) {
          authCode = matcher.group(1);
        }
      }
    }

    // Extraction runs first, so authCode is already set when the superclass processes the
    // response.
    return super.handleResponse(context, response, progressListener);
  }

  /**
   * Ignores the body and returns whatever handleResponse captured, which may be null.
   */
  protected String extractCode(String responseText) {
    return authCode;
  }

  @Override
  protected Uri buildUri(Context context) {
    Uri.Builder builder = Uri.parse(getAuthUrl()).buildUpon();

    // A TreeMap orders the parameters by key, so the query order is stable; for example, client_id
    // comes before o2client.
    Map<String, String> params = new TreeMap<>();
    putParams(params);

    for (Map.Entry<String, String> entry : params.entrySet()) {
      builder.appendQueryParameter(entry.getKey(), entry.getValue());
    }

    return builder.build();
  }

  protected abstract String getAuthUrl();

  /**
   * Subclasses call super first and then add their own keys; putting a key that already exists
   * replaces its value.
   */
  protected void putParams(Map<String, String> params) {
    params.put("client_id", clientId);
    params.put("o2client", APP_NAME);
  }

  @Override
  @SneakyThrows
  protected void handleError(Context context, int httpStatusCode, String responseText) {
    // Only a 302 redirect counts as success, because the code arrives in its Location header, so
    // even a 200 is thrown. SneakyThrows lets the checked Exception escape without being declared.
    if (httpStatusCode != 302) {
      AppLog.error("O2AuthRequest", "Failed: " + responseText);

      throw new Exception(responseText);
    }
  }

}

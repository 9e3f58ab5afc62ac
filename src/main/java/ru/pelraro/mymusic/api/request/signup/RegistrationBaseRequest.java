/*
 * Base for registration calls. buildUri appends the subclass's method path to the API URL from
 * Constants, then adds any query parameters a subclass supplies through addQueryParams, sorted by
 * key. handleError turns non-success statuses and empty bodies into exceptions before any body
 * parsing.
 */
package ru.pelraro.mymusic.api.request.signup;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import lombok.SneakyThrows;

import ru.pelraro.mymusic.api.StringRequest;
import ru.pelraro.mymusic.utils.Constants;

public abstract class RegistrationBaseRequest extends StringRequest {

  protected abstract String getMethodPath(Context context);

  @Override
  protected Uri buildUri(Context context) {
    Uri.Builder builder = Uri.parse(Constants.getMyApiUrl()).buildUpon();

    String path = getMethodPath(context);

    // A null or empty path leaves the base URL unchanged.
    if (!TextUtils.isEmpty(path)) {
      builder.appendPath(path);
    }

    Map<String, String> params = new TreeMap<>();
    addQueryParams(context, params);

    for (Map.Entry<String, String> entry : params.entrySet()) {
      builder.appendQueryParameter(entry.getKey(), entry.getValue());
    }

    return builder.build();
  }

  /**
   * Does nothing by default; subclasses override it to add query parameters, which buildUri then
   * appends in key order.
   */
  protected void addQueryParams(Context context, Map<String, String> params) {
  }

  @Override
  @SneakyThrows
  protected void handleError(Context context, int httpStatusCode, String responseText) {
    if (!isSuccess(httpStatusCode)) {
      // Only the status code goes into the message and the body is not read. Field errors from
      // RegistrationErrors therefore come only from successful HTTP replies whose JSON status is
      // not 200.
      throw new Exception("Unknown error, statusCode = " + httpStatusCode);
    }
    else if (TextUtils.isEmpty(responseText)) {
      throw new IllegalStateException("No response text");
    }
  }
}

/*
 * Adapts a ResponseHandler to the StreamReader that FileCache reads with: read passes the stored
 * context and the cache input stream to the handler's readCache and returns whatever it produces.
 */
package com.lanberen.hlplib.http;

import android.content.Context;

import com.lanberen.hlplib.utils.StreamReader;

import java.io.DataInputStream;
import java.io.IOException;

import org.json.JSONException;

import ru.pelraro.mymusic.api.ApiException;
import ru.pelraro.mymusic.api.request.signup.RegistrationException;

final class ResultReader implements StreamReader {
  final ResponseHandler reader;
  final Context context;

  ResultReader(ResponseHandler reader, Context context) {
    this.reader = reader;
    this.context = context;
  }

  @Override
  public Object read(DataInputStream input) throws IOException, JSONException, ApiException, RegistrationException {
    return reader.readCache(context, input);
  }
}

/*
 * getEngine builds a fresh HttpRequest on each call and copies the current networkRestriction into
 * it, so the restriction must be set before a load starts. A response goes through the private
 * handler to handleResponse, which reads the whole body as text, runs handleError and then
 * checkResponse, parses with wrapString and then parseResponse, and returns a ResultPair.
 * writeText stores the text behind its byte length, and readCache reads it back and runs
 * wrapString again. Subclasses customise the request through paired hooks: buildUri or getUri,
 * onRequestCreated, configureRequest or setupRequest, handleError or checkResponse, and wrapString
 * or parseResponse.
 */
package ru.pelraro.mymusic.api;

import android.content.Context;
import android.net.Uri;

import com.lanberen.hlplib.api.FullRetryException;
import com.lanberen.hlplib.api.Request;
import com.lanberen.hlplib.http.DoNotRetryException;
import com.lanberen.hlplib.http.HttpRequest;
import com.lanberen.hlplib.http.NetworkRestriction;
import com.lanberen.hlplib.http.NotModifiedException;
import com.lanberen.hlplib.http.ParsedResult;
import com.lanberen.hlplib.http.ProgressListener2;
import com.lanberen.hlplib.http.ResponseHandler;
import com.lanberen.hlplib.http.WrappedRequestException;
import com.lanberen.hlplib.http.entity.FormUrlEntity;
import com.lanberen.hlplib.http.entity.RequestEntity;
import com.lanberen.hlplib.http.request.GetRequest;
import com.lanberen.hlplib.http.request.PostRequest;
import com.lanberen.hlplib.http.request.Response;
import com.lanberen.hlplib.loader.LoaderException;
import com.lanberen.hlplib.loader.LoaderSource;
import com.lanberen.hlplib.net.NameValuePair;
import com.lanberen.hlplib.net.entity.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONException;

import ru.pelraro.mymusic.api.request.audio.ApiErrorException;
import ru.pelraro.mymusic.api.request.audio.WrongResponseException;
import ru.pelraro.mymusic.api.request.auth.AuthException;
import ru.pelraro.mymusic.api.request.mail.UserSignupException;
import ru.pelraro.mymusic.api.request.mw.MwApiException;
import ru.pelraro.mymusic.api.request.mw.ResponseFormatException;
import ru.pelraro.mymusic.api.request.o2.O2AuthException;
import ru.pelraro.mymusic.api.request.signup.RegistrationException;

/**
 * Base of every API request of both client generations: builds the HTTP request from the URI and
 * the marker interfaces (GET by default; POST form for ParamsRequest/RequestPostUrlEncodedForm; POST
 * body for StreamRequest/RequestPostMultipart), reads the whole response as text, lets the subclass
 * check the status, and parses the text. The text is what is cached, so a cached entry is parsed
 * again by the same request.
 */
public abstract class StringRequest implements LoaderSource, Request {

    /**
     * Null by default; copied into every HttpRequest that getEngine builds.
     */
    private NetworkRestriction networkRestriction;
    /**
     * Set through setTag and exposed by both getKey and getTag.
     */
    private Object tag;

    /**
     * Newer requests override this; older ones override getUri.
     */
    protected Uri buildUri(Context context) {
        // Falls back to getUri, which throws unless it is overridden, so each subclass must supply
        // one of the two.
        return getUri(context);
    }

    protected Uri getUri(Context context) {
        throw new UnsupportedOperationException("No URI for " + getClass().getName());
    }

    /**
     * Hook to add headers to the created request.
     */
    protected void onRequestCreated(Context context, com.lanberen.hlplib.http.request.Request request) {
    }

    /**
     * Hook to set cache and timeout settings; the default passes on to setupRequest.
     */
    protected void configureRequest(Context context, HttpRequest req) {
        // Overriding configureRequest without calling super skips setupRequest.
        setupRequest(context, req);
    }

    protected void setupRequest(Context context, HttpRequest httpRequest) {
    }

    public NetworkRestriction getNetworkRestriction() {
        return networkRestriction;
    }

    /**
     * Applies to requests built after the call; null means cache first, then network.
     */
    public void setNetworkRestriction(NetworkRestriction networkRestriction) {
        this.networkRestriction = networkRestriction;
    }

    @Override
    public HttpRequest getEngine(Context context) {
        // The URI is built again on every call, so it reflects values set after construction.
        String url = buildUri(context).toString();
        com.lanberen.hlplib.http.request.Request request;
        if (this instanceof ParamsRequest || this instanceof RequestPostUrlEncodedForm
                || this instanceof StreamRequest || this instanceof RequestPostMultipart) {
            PostRequest post = new PostRequest(url);
            try {
                post.setEntity(createEntity(context));
            } catch (IOException e) {
                // openStream and getBodyEntity throw checked exceptions that getEngine cannot
                // declare; sneakyThrow rethrows the same exception unwrapped, and the throw
                // keyword only satisfies the compiler, because sneakyThrow never returns.
                throw StringRequest.<RuntimeException>sneakyThrow(e);
            }
            request = post;
        } else {
            request = new GetRequest(url);
        }
        // The hook runs before the HttpRequest wraps the request and before timeouts are set.
        onRequestCreated(context, request);

        HttpRequest httpRequest = new HttpRequest(request);
        // Set before configureRequest, so the hook can still change it.
        httpRequest.setNetworkRestriction(networkRestriction);
        configureRequest(context, httpRequest);
        // Copied after configureRequest, so a timeout changed by the hook applies to both the
        // connect and the read timeout.
        request.setConnectTimeout(httpRequest.getTimeout());
        request.setReadTimeout(httpRequest.getTimeout());
        return httpRequest;
    }

    private RequestEntity createEntity(Context context) throws IOException {
        // Precedence: StreamRequest wins over RequestPostMultipart, which wins over the two form
        // interfaces.
        if (this instanceof StreamRequest) {
            return ((StreamRequest) this).openStream();
        }
        if (this instanceof RequestPostMultipart) {
            final HttpEntity entity = ((RequestPostMultipart) this).getBodyEntity();
            // The older entity's write, length, type and encoding map one-to-one onto
            // RequestEntity.
            return new RequestEntity() {
                @Override
                public void writeTo(OutputStream outputStream) throws IOException {
                    entity.write(outputStream);
                }

                @Override
                public long getContentLength() {
                    return entity.getContentLength();
                }

                @Override
                public String getContentType() {
                    return entity.getContentType();
                }

                @Override
                public String getContentEncoding() {
                    return entity.getContentEncoding();
                }
            };
        }
        // Both form interfaces fill the same list, so a class that implements both sends all the
        // pairs, ParamsRequest's first. An empty list still gives a form entity.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (this instanceof ParamsRequest) {
            ((ParamsRequest) this).addParams(context, params);
        }
        if (this instanceof RequestPostUrlEncodedForm) {
            ((RequestPostUrlEncodedForm) this).setEntityParameters(context, params);
        }
        return new FormUrlEntity(params);
    }

    @Override
    public HttpRequest getRequest(Context context) {
        // Each call builds a new HttpRequest through getEngine.
        return getEngine(context);
    }

    /**
     * Hands the response and cached entries of this request's loads back to it.
     */
    private final ResponseHandler handler = new ResponseHandler() {
        @Override
        public Object readCache(Context context, DataInputStream stream)
                throws IOException, JSONException, ApiException, RegistrationException {
            // Delegates to the outer instance, so a subclass's overrides of readCache and
            // handleResponse are what the loader runs.
            return StringRequest.this.readCache(context, stream);
        }

        @Override
        public ParsedResult handleResponse(Context context, Response in, ProgressListener2 progressListener)
                throws LoaderException, WrappedRequestException, IOException, JSONException, ApiException,
                AuthException, RegistrationException, O2AuthException, ApiErrorException, WrongResponseException,
                NotModifiedException, ru.pelraro.mymusic.api.request.o2auth.O2AuthException, FullRetryException,
                DoNotRetryException, MwApiException, ResponseFormatException, UserSignupException {
            return StringRequest.this.handleResponse(context, in, progressListener);
        }
    };

    @Override
    public ResponseHandler getSource() {
        // getSource and getResponseHandler return the same handler instance.
        return handler;
    }

    @Override
    public ResponseHandler getResponseHandler() {
        return handler;
    }

    /**
     * The tag by which managers find and cancel this request; null by default.
     */
    @Override
    public Object getKey() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public Object getTag() {
        // Returns getKey, so overriding getKey changes both.
        return getKey();
    }

    protected boolean isSuccess(int responseCode) {
        // Only 200..299 counts as success; a 304, for example, fails in checkResponse unless
        // isSuccess is overridden.
        return responseCode >= 200 && responseCode < 300;
    }

    /**
     * Called with the status and the whole text before parsing; throws to fail or retry. The
     * default passes on to checkResponse.
     */
    protected void handleError(Context context, int responseCode, String responseText)
            throws LoaderException, WrappedRequestException, ApiErrorException, WrongResponseException,
            AuthException, O2AuthException, RegistrationException, FullRetryException, DoNotRetryException,
            MwApiException, ResponseFormatException, ru.pelraro.mymusic.api.request.o2auth.O2AuthException {
        checkResponse(context, responseCode, responseText);
    }

    /**
     * Any status outside 2xx fails with the status and the text.
     */
    protected void checkResponse(Context context, int statusCode, String responseText)
            throws FullRetryException, DoNotRetryException, MwApiException, ResponseFormatException,
            ru.pelraro.mymusic.api.request.o2auth.O2AuthException, WrongResponseException {
        if (!isSuccess(statusCode)) {
            throw new WrongResponseException(statusCode, responseText);
        }
    }

    /**
     * Turns the response text into the result; the default passes on to parseResponse.
     */
    protected Object wrapString(String responseText)
            throws JSONException, ApiException, RegistrationException, UserSignupException {
        return parseResponse(responseText);
    }

    /**
     * The default result is the text itself.
     */
    protected Object parseResponse(String responseText) throws JSONException, ApiException, UserSignupException {
        return responseText;
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions thrown by handleError and wrapString, such as
     * MwApiException or UserSignupException, leave this method without being declared.
     */
    @SneakyThrows
    protected ResultPair handleResponse(Context context, Response response, ProgressListener2 progressListener)
            throws IOException, JSONException, WrappedRequestException, ApiException, AuthException,
            RegistrationException, O2AuthException, ApiErrorException, WrongResponseException, NotModifiedException {
        int responseCode = response.getResponseCode();
        // The whole body is read before any check, so handleError also sees the text of error
        // responses.
        String text = readText(response.getInputStream(), response.getContentLength(), progressListener);
        // Throws before parsing, so a failed response never reaches wrapString and yields no
        // ResultPair.
        handleError(context, responseCode, text);
        // The parsed value and the raw text travel together; ResultPair.writeTo stores only the
        // text.
        return new ResultPair(wrapString(text), text);
    }

    protected Object readCache(Context context, DataInputStream stream)
            throws IOException, JSONException, ApiException, RegistrationException {
        // Reads the format that writeText writes: a 4-byte big-endian byte count followed by that
        // many UTF-8 bytes; "ok" is stored as 00 00 00 02 and then two bytes.
        int length = stream.readInt();
        byte[] bytes = new byte[length];
        stream.readFully(bytes);
        try {
            // The cached text is parsed again by wrapString, so parse-time checks also apply to
            // cache reads; handleError does not run for a cached entry.
            return wrapString(new String(bytes, "UTF-8"));
        } catch (UserSignupException e) {
            // UserSignupException is not in readCache's throws list, so it is wrapped in an
            // IOException.
            throw new IOException(e);
        }
    }

    static void writeText(DataOutputStream out, String text) throws IOException {
        // The length counts UTF-8 bytes, not characters: "é" is one character but two bytes.
        byte[] bytes = text.getBytes("UTF-8");
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    /**
     * Reads the body as UTF-8, reporting progress against the content length when it is known.
     * A missing body gives "".
     */
    private static String readText(InputStream in, long total, ProgressListener2 listener) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            long loaded = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                loaded += count;
                // Progress is reported only when the content length is known and positive; a body
                // of unknown length reports none.
                if (listener != null && total > 0) {
                    // The percentage is computed in long arithmetic before the cast: 4096 of 8192
                    // bytes gives 4096 * 100 / 8192 = 50.
                    listener.onProgress(loaded, total, (int) (loaded * 100 / total));
                }
            }
        } finally {
            // The stream is closed even when a read fails.
            in.close();
        }
        // The whole body is decoded once at the end, so a multi-byte character split across two
        // chunks still decodes correctly.
        return out.toString("UTF-8");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        // The cast to T is erased at run time, so the checked exception propagates unchanged; the
        // RuntimeException return type lets a caller write throw sneakyThrow(e).
        throw (T) e;
    }
}

/*
 * Turns a finished Retrofit call into exactly one callback. A 2xx response is converted and passed
 * to onSuccess. Any other status has its error body parsed into an ApiError, normalized by
 * ErrorHandler and passed to onError. Both branches of handleResponse log the request URL to
 * Analytics. handleFailure covers calls that got no response. initGson must run before the first
 * unsuccessful response is handled, since that path uses the static gson.
 */
package com.prilanor.instagramPrivateApi.network;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.prilanor.instagramPrivateApi.analytics.Analytics;
import com.prilanor.instagramPrivateApi.model.ApiError;
import com.prilanor.instagramPrivateApi.response.BaseResponse;

import retrofit2.Response;

import java.io.IOException;

public class ResponseHandler {
    /**
     * Null until initGson runs; only the error branch of handleResponse uses it.
     */
    private static com.google.gson.Gson gson;

    public static void initGson() {
        gson = new com.google.gson.Gson();
    }

    public static <T, E> void handleResponse(final retrofit2.Call call,
                                             final Response response,
                                             final ResponseCallback<E> callback,
                                             final BaseRequest request,
                                             final Converter<T, E> converter,
                                             final JsonParser parser) {
        ApiError error = null;
        if (callback != null) {
            // True for status codes 200 to 299.
            if (response.isSuccessful()) {
                // The cast is unchecked, so a wrong T only fails later, inside the converter or
                // the callback.
                T resp = (T) response.body();
                // With no converter, the body is passed on cast to E.
                callback.onSuccess(converter != null ? converter.convert(resp) : (E) resp, request);
                // Tracking happens after onSuccess returns, so an exception in the callback skips
                // it.
                Analytics.track(call.request().url().toString());
            } else {
                // This default survives only if the try block throws something other than
                // IOException or JsonSyntaxException; finally still reports it, and then that
                // exception propagates.
                String message = "get invalid data from service";
                String rawResponse = null;
                int errorCode = response.code();
                error = new ApiError();
                try {
                    // The body can be consumed once, so its text is kept for the parser and for
                    // the invalid-JSON fallback.
                    rawResponse = response.errorBody().string();
                    BaseResponse baseResponse = gson.fromJson(rawResponse, BaseResponse.class);
                    if (baseResponse == null) {
                        // An empty body parses to null: it is read as a reply with no fields.
                        baseResponse = new BaseResponse();
                    }
                    String msg = baseResponse.message;
                    // When errorInfo is present it supplies the title and the raw flag, and
                    // errorMessage stays null.
                    if (baseResponse.errorInfo != null) {
                        error.errorTitle = baseResponse.errorInfo.title;
                        error.isRawMessage = baseResponse.errorInfo.isRawMessage;
                    } else {
                        error.errorMessage = baseResponse.errorMessage;
                        error.errorTitle = baseResponse.errorTitle;
                        error.isRawMessage = baseResponse.isRawMessage;
                    }
                    // A null message becomes the empty string, so the default text is dropped
                    // whenever the body parses.
                    message = TextUtils.isEmpty(msg) ? "" : msg;
                    if (parser != null) {
                        // Runs only after Gson has parsed the body, so invalid JSON leaves
                        // parsedResponse null.
                        error.parsedResponse = parser.parse(rawResponse);
                    }
                } catch (IOException ex) {
                    // -1 marks an error body that could not be read, apart from -2 for calls that
                    // got no response.
                    errorCode = -1;
                    message = ex.getLocalizedMessage();
                } catch (JsonSyntaxException ex) {
                    // Invalid JSON such as an HTML page becomes the message; isHtmlResponse then
                    // matches it and normalizeError empties it.
                    message = rawResponse;
                } finally {
                    // every unsuccessful response is reported to the callback, even when parsing fails
                    error.code = errorCode;
                    error.message = message;
                    // Runs before onError, so the callback sees the replaced message, while
                    // Analytics logs the local message, which still holds the text from before
                    // normalization.
                    ErrorHandler.normalizeError(error);
                    callback.onError(error, request);
                    Analytics.track(call.request().url().toString(), String.valueOf(errorCode), message);
                }
            }
        }
    }

    /**
     * A call that failed without a response is reported as code -2, which ApiError treats as a
     * local failure. Nothing is reported when callback is null or call.isCanceled() is true.
     */
    public static void handleFailure(final retrofit2.Call call, Throwable t, final ResponseCallback<?> callback, BaseRequest request) {
        if (callback != null && !call.isCanceled()) {
            ApiError error = new ApiError();
            error.code = -2;
            // Because the code is -2, normalizeError replaces this text with the network message,
            // unless it names login, checkpoint, feedback or html.
            error.message = t.getLocalizedMessage();
            ErrorHandler.normalizeError(error);
            callback.onError(error, request);
        }
    }

    public interface Converter<T, V> {
        /**
         * Maps the raw success body to the type the callback expects.
         */
        V convert(T data);
    }

    public interface JsonParser {
        /**
         * Parses the raw error body into the typed response stored on ApiError.parsedResponse.
         */
        BaseResponse parse(String response);
    }
}

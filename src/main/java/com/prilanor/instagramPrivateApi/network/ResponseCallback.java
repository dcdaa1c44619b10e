/*
 * Receives one API result, either onSuccess with the converted body or onError with the ApiError,
 * each together with the request that started it.
 */
package com.prilanor.instagramPrivateApi.network;

import com.prilanor.instagramPrivateApi.model.ApiError;

public interface ResponseCallback<T> {
    void onSuccess(T data, BaseRequest request);

    void onError(ApiError error, BaseRequest request);
}

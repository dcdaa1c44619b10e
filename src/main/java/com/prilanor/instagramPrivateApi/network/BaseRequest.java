/*
 * Abstract base that both callback methods pass back, so a caller can tell which request a result
 * belongs to.
 */
package com.prilanor.instagramPrivateApi.network;

public abstract class BaseRequest {
    private String tag = "";
}

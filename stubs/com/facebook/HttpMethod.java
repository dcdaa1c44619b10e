// Stand-in for the Facebook SDK's HttpMethod enum.
package com.facebook;

/**
 * The SDK enum also has DELETE.
 */
public enum HttpMethod {
    GET,
    POST
}

// Stand-in for the Facebook SDK's HttpMethod enum under the name the app calls (w).
package com.facebook;

public enum w {
    GET,
    POST
}

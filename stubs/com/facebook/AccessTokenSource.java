// Stand-in for the Facebook SDK's AccessTokenSource enum; the stand-in sign-in issues its tokens
// from the web login dialog.
package com.facebook;

public enum AccessTokenSource {
    /**
     * The SDK enum has more values than WEB_VIEW.
     */
    WEB_VIEW
}

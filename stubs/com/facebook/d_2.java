// Stand-in for the Facebook SDK's AccessTokenSource enum under the name the app calls (d_2); the
// stand-in sign-in issues its tokens from the web login dialog.
package com.facebook;

public enum d_2 {
    WEB_VIEW
}

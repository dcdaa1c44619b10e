// Stand-in for the Facebook SDK's DefaultAudience enum under the name the app calls (b_2).
package com.facebook.login;

public enum b_2 {
    EVERYONE
}

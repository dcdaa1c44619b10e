// Stand-in for the Facebook SDK's FacebookException under the name the app calls (l).
package com.facebook;

public class l extends RuntimeException {

    public l(String message) {
        super(message);
    }
}

// Stand-in for the Facebook SDK's DefaultAudience enum.
package com.facebook.login;

/**
 * The SDK enum also has NONE, ONLY_ME and FRIENDS.
 */
public enum DefaultAudience {
    EVERYONE
}

package com.mimebex.schedugram.callbacks;

/**
 * Reports back with text, such as an error message, or just that the work is done. Callers
 * override only the method they wait for.
 */
public interface TextCallback {
    /**
     * Varargs, so it may be called with no text; check the length.
     */
    void onText(String... text);

    /**
     * Empty by default, so callers that only wait for completion leave onText empty.
     */
    default void onComplete() {
    }
}

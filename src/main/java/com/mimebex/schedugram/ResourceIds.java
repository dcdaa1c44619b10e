package com.mimebex.schedugram;

/**
 * Resource ids the custom views read by name, taken from R.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class Styleable {
        /**
         * Attributes of a subscription tile: index 0 the number of months, index 1 the price text.
         */
        public static final int[] SubscribeLinearLayout = R.styleable.SubscribeLinearLayout;
    }
}

/*
 * Mutable holder of two strings; unlike the models it is not Serializable.
 */
package com.prilanor.instagramPrivateApi.model;

public class Pair {
    public String first;
    public String second;

    public Pair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public Pair() {
    }
}

/*
 * Holds two mutable strings side by side in public fields.
 */
package com.gartaza.faxlib.Api;

public class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.second = second;
        this.first = first;
    }
}

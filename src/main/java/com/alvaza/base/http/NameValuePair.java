/*
 * An immutable key and value; both fields are final and set only by the constructor.
 */
package com.alvaza.base.http;

/**
 * One header or form field.
 */
public class NameValuePair {
    public final String key;
    public final String value;

    public NameValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

package com.alvaza.utils.helper;

public class CastUtils {

    /**
     * The object as the type the caller expects (an unchecked cast).
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object object) {
        // Nothing is checked here, so a wrong type fails only where the caller uses the result,
        // with ClassCastException.
        return (T) object;
    }
}

package app.common.support.core.util.codec;

import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Writes a value as JSON and reads it back as the type its Parcelable creator makes.
 */
public class Crypto {

    public static String toJson(Object value) {
        return new Gson().toJson(value);
    }

    /** The value of the JSON text, or null for null text. */
    public static <T> T fromJson(String json, Parcelable.Creator<T> creator) {
        // An empty array from the creator yields T's runtime class, which Gson needs to build the
        // value.
        Class<?> type = creator.newArray(0).getClass().getComponentType();
        // Unchecked cast: the creator's element type is trusted to match the JSON's content.
        return (T) new Gson().fromJson(json, type);
    }
}

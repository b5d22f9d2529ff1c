package com.alvaza.base.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject parsed from a server response.
 */
public class JSONObjectEx extends JSONObject {

    /**
     * Throws JSONException when the text is not a JSON object.
     */
    public JSONObjectEx(String json) throws JSONException {
        super(json);
    }
}

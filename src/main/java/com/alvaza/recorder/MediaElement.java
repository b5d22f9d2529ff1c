/*
 * Parses one media element description from JSON into public fields and frees its attached bitmap
 * on demand. The type field, defaulting to 1, selects whether pPoint (type 2) or a two-value
 * position array (type 1) is read.
 */
package com.alvaza.recorder;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaElement {
    public int index;
    public Bitmap bitmap;
    public int height;
    public String name;
    public String path;
    public double[] position;
    public int kind;
    public int mode;
    public int width;

    public MediaElement(JSONObject jSONObject) {
        // Any JSONException is swallowed, leaving fields read before it set and the rest at their
        // defaults, e.g. position stays null.
        try {
            this.width = jSONObject.getInt("width");
            this.height = jSONObject.getInt("height");
            this.name = jSONObject.getString("id");
            this.mode = jSONObject.optInt("type", 1);
            if (this.mode == 2) {
                this.kind = jSONObject.getInt("pPoint");
            } else if (this.mode == 1) {
                this.position = new double[2];
                JSONArray jSONArray = jSONObject.getJSONArray("position");
                this.position[0] = jSONArray.getDouble(0);
                this.position[1] = jSONArray.getDouble(1);
            }
        } catch (JSONException unused) {
        }
    }

    public void release() {
        if (this.bitmap != null) {
            if (!this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }
            this.bitmap = null;
        }
    }
}

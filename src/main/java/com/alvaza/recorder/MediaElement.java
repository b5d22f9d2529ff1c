package com.alvaza.recorder;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaElement {
    public int ackCode;
    public Bitmap bitmap;
    public int height;
    public String id;
    public String label;
    public double[] position;
    public int pointId;
    public int type;
    public int width;

    public MediaElement(JSONObject jSONObject) {
        try {
            this.width = jSONObject.getInt("width");
            this.height = jSONObject.getInt("height");
            this.id = jSONObject.getString("id");
            this.type = jSONObject.optInt("type", 1);
            if (this.type == 2) {
                this.pointId = jSONObject.getInt("pPoint");
            } else if (this.type == 1) {
                this.position = new double[2];
                JSONArray jSONArray = jSONObject.getJSONArray("position");
                this.position[0] = jSONArray.getDouble(0);
                this.position[1] = jSONArray.getDouble(1);
            }
        } catch (JSONException unused) {
        }
    }

    public void recycleBitmap() {
        if (this.bitmap != null) {
            if (!this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }
            this.bitmap = null;
        }
    }
}

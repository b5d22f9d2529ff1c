/*
 * Plays a layered PNG frame animation stored in a folder. setPath points the player at a
 * filesystem directory; load reads params.json there (frameDuration plus an itemList of named
 * layers with frame counts) and builds one group of MediaElement layers per frame index. Callers
 * advance time with addTime. draw then picks the current frame from elapsed time and composites
 * that frame's layers onto an offscreen bitmap, placing each layer relative to a face rectangle
 * and anchor points before drawing the result onto the target canvas. All file access goes through
 * readSource, whose behavior depends on sourceType.
 */
package com.alvaza.recorder;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameSequencePlayer {

    public final String tag = toString();
    public JSONObject params = null;

    public final String name = "frame_shot";
    /**
     * Keyed by frame index 0 to max-1; each list holds one layer per itemList entry, in itemList
     * order.
     */
    public HashMap<Integer, ArrayList<MediaElement>> frameGroups;
    /**
     * Stays -1 until buildFrames sets it to the number of frame groups.
     */
    public int frameCount = -1;
    /**
     * Time per frame, in the same unit as the argument to addTime; -1 until params are read.
     */
    public double frameDuration = -1;
    public int cursor = 0;
    /**
     * Total time fed through addTime; this class never resets it, so draw keeps cycling frames
     * from it.
     */
    public double elapsed = 0;
    public Context context;
    public AssetManager assetManager;
    public String folderName = null;
    /**
     * Replaced by the folder's parent directory once setPath gets an existing path.
     */
    public String basePath = name;
    public Paint paint;
    /**
     * Under NONE, every readSource call yields nothing, and folderName stays null until setPath
     * succeeds, so nothing loads before then.
     */
    public SourceType sourceType = SourceType.NONE;
    /**
     * loaded means params were parsed and frames built; ready only records that setPath got an
     * existing folder.
     */
    public boolean loaded = false;
    public boolean ready = false;


    public FrameSequencePlayer(Context context){
        init(context);
    }

    /**
     * Gets the asset manager lazily, then reads params.json and rebuilds the frames; returns false
     * with loaded still false when no folder is set or params cannot be read or parsed.
     */
    private boolean load(){
        loaded = false;
        if(folderName == null || basePath == null) return false;
        if(null == assetManager){
            assetManager = context.getAssets();
        }
        params = readParams();
        if(null == params) return false;

        buildFrames();

        loaded = true;
        return true;
    }

    //build frames
    private void buildFrames() {
        if(null != frameGroups){
            for(int i = 0; i < frameGroups.size(); i++){
                ArrayList<MediaElement> group = frameGroups.remove(0);
                if(null != group && group.size() > 0){
                    for(int j = 0; j < group.size(); j++){
                        group.get(0).release();
                    }
                }
            }
            frameGroups.clear();
        }

        JSONArray itemList = null;
        // max becomes the largest frame count of any layer, and every layer gets exactly max
        // frames.
        int max = 0;
        try {
            frameDuration = params.getInt("frameDuration");
            itemList = params.getJSONArray("itemList");

            int len = itemList.length();
            for(int i = 0; i < len; i++){
                JSONObject jo = itemList.getJSONObject(i);
                int frames = jo.getInt("frames");
                if(frames > max){
                    max = frames;
                }
            }

            for(int i = 0; i < len; i++){
                JSONObject group = itemList.getJSONObject(i);
                int maxCount = group.getInt("frames");
                for(int j = 0; j < max; j++ ){
                    MediaElement me = new MediaElement(group);
                    // A shorter layer repeats its images: with layer A of 4 frames and B of 2, max
                    // is 4 and frame 3 holds A_3 and B_1, since 3 % 2 is 1.
                    if(maxCount != max){
                        // For a repeating layer, path records image 0 while the bitmap follows j %
                        // maxCount.
                        me.path = basePath + "/" + folderName + "/" + me.name + "/" + me.name + "_" + 0 + ".png";
                        me.bitmap = loadBitmap(me.name + "/" + me.name + "_" + j%maxCount + ".png");
                        me.index = j;
                    }else{
                        me.path = basePath + "/" + folderName + "/" + me.name + "/" + me.name + "_" + j + ".png";
                        me.bitmap = loadBitmap(me.name + "/" + me.name + "_" + j + ".png");
                        me.index = j;
                    }
                    addFrameToGroup(j, me);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If parsing failed before any frame was added, frameGroups stays null and frameCount is
        // 0. An empty itemList also leaves frameCount at 0.
        this.frameCount = null == this.frameGroups ? 0 : this.frameGroups.size();



    }

    private JSONObject readParams(){
        JSONObject params = null;
        // Resolves to basePath/folderName/params.json.
        String json_file_name = basePath + "/" + folderName + "/" + "params.json";
        // text is null when the file is missing or unreadable; no params are returned then.
        String str = readSource(json_file_name, DataType.STRING).text;
        if(null == str) return null;
        try {
            params = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Returns the per-frame duration from params, not the length of the whole sequence; 0 before a
     * successful load.
     */
    public double getDuration(){
        return loaded ? this.frameDuration : 0;
    }

    private Bitmap loadBitmap(String name){
        // name is relative to the folder, in the form layer/layer_2.png.
        String source = basePath + "/" + this.folderName + "/" + name;
        byte[] bytes = readSource(source, DataType.BYTES).bytes;
        // Returns null when the file could not be read, because bytes is then null.
        if(null == bytes) return null;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public void setPath(String path){
        // Releases every layer bitmap of the previous folder first, so an empty or missing path
        // leaves the player with no frames.
        ready = false;
        if(null != this.frameGroups && this.frameGroups.size() > 0){
            for(Map.Entry<Integer, ArrayList<MediaElement>> entry : this.frameGroups.entrySet()){
                ArrayList<MediaElement> list = entry.getValue();
                for(int j = 0; j < list.size(); j++){
                    MediaElement me = list.get(j);
                    if(null != me){
                        me.release();
                    }
                }
                list.clear();
            }
            this.frameGroups.clear();
        }

        if(null == path || TextUtils.isEmpty(path)){
            ready = false;
            return;
        }

        // The path names the folder holding params.json and one subfolder per layer; for /a/b/c,
        // basePath becomes /a/b and folderName becomes c.
        File file = new File(path);
        if(file.exists()){
            this.sourceType = SourceType.SDCARD;
            this.folderName = file.getName();
            this.basePath = file.getParent();
            load();
            // ready is set whenever the folder exists, whatever load returned; loaded tells
            // whether frames were actually built.
            ready = true;
        }else{
            ready = false;
        }
    }

    public enum SourceType{
        ASSETS,
        SDCARD,
        NONE
    }

    /**
     * Sizes the buffer from available() and fills it with a single read; returns null if reading
     * throws.
     */
    private byte[] readBytes(InputStream is){
        byte[] data = null;
        try {
            data = new byte[is.available()];
            is.read(data);
        } catch (IOException e) {
            data = null;
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Reads the stream to its end in 8096-byte chunks, decoding each chunk with the platform
     * default charset; returns null on IOException and an empty string for an empty stream.
     */
    private String readString(InputStream is){
        String str = null;
        StringBuilder sb = null;
        try {
            byte[] buffer = new byte[8096];
            sb = new StringBuilder();
            for(int size; (size = is.read(buffer)) > 0; ){
                sb.append(new String(buffer, 0, size));
            }
        } catch (IOException e) {
            e.printStackTrace();
            sb = null;
        }


        if(null != sb){
            str = sb.toString();
        }

        return str;

    }

    /**
     * Result of readSource: only the field for the requested DataType is set, and it is null when
     * reading failed.
     */
    public class SourceData{
        public byte[] bytes;
        public String text;

        private SourceData(){}
    }

    public enum DataType{
        STRING,
        BYTES
    }

    /**
     * Never returns null. Under ASSETS, path is an asset path; under SDCARD, it is a filesystem
     * path that must name a regular file; under NONE, both fields stay null. The stream is closed
     * in finally whether or not reading succeeded.
     */
    private SourceData readSource(String path, DataType type){
        byte[] bytes = null;
        String text = null;
        switch (sourceType) {
            case ASSETS:
                InputStream is = null;
                try {
                    is = assetManager.open(path);
                    switch (type) {
                        case STRING:
                            text = readString(is);
                            break;
                        case BYTES:
                            bytes = readBytes(is);
                            break;
                    }

                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    if (null != is) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case SDCARD:
                FileInputStream fis = null;
                File file = new File(path);
                if(file.isFile()){
                    try {
                        fis = new FileInputStream(file);
                        switch (type) {
                            case STRING:
                                text = readString(fis);
                                break;
                            case BYTES:
                                bytes = readBytes(fis);
                                break;
                        }

                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } finally {
                        if (null != fis) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;

            case NONE:
                break;

        }
        SourceData source = new SourceData();
        source.bytes = bytes;
        source.text = text;
        return source;
    }


    /**
     * Called from the constructor; the paint set up here is shared by every drawBitmap call in
     * drawFrame.
     */
    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
    }


    /**
     * draw derives the frame from the accumulated total, so callers add each tick's delta before
     * drawing.
     */
    public void addTime(double millis) {
        elapsed += millis;

    }

    /**
     * Creates the map on first use and appends me to the list for that frame index, so each list
     * fills in itemList order.
     */
    private void addFrameToGroup(int index, MediaElement me){
        if(null == this.frameGroups){
            this.frameGroups = new HashMap<Integer, ArrayList<MediaElement>>();
        }

        if(this.frameGroups.containsKey(index)){
            ArrayList<MediaElement> group = this.frameGroups.get(index);
            group.add(me);
        }else{
            ArrayList<MediaElement> group = new ArrayList<MediaElement>();
            group.add(me);
            this.frameGroups.put(index, group);
        }
    }


    /**
     * The frame index wraps: with frameDuration 40 and elapsed 250, the frame is 250/40 = 6, taken
     * modulo frameCount. Nothing is drawn if frameCount is 0.
     */
    public boolean draw(Canvas canvas, int rotation, int width, int height, int screen_width, int screen_height,
                     int[] anchorA, int[] anchorB, int[] anchorPosition, RectF rectF){
        if(!loaded || frameCount <= 0) return false;
        drawFrame(canvas, (int)(elapsed / frameDuration) % frameCount, true, rotation,  width, height, screen_width, screen_height, anchorA, anchorB, anchorPosition, rectF);
        return true;
    }


    /**
     * Composites frame i's layers onto a fresh width-by-height bitmap, then draws it onto the
     * target canvas at its origin. Layers are visited from last to first, so earlier itemList
     * entries are painted on top. i must be a key of frameGroups, which draw ensures by taking it
     * modulo frameCount.
     */
    public void drawFrame(Canvas mCanvasForBeauty, int i, boolean mask, int rotation, int width, int height,
                          int screen_width, int screen_height, int[] anchorA, int[] anchorB, int[] anchorPosition, RectF rectF){
        if(!loaded) return;
        ArrayList<MediaElement> group = frameGroups.get(i);

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Rect rect = null;
        int offx = 0;
        int offy = 0;
        Matrix matrix = null;
        // Layer sizes scale with the face rect: a rectF 195 wide gives ratio 0.5, so a 100 by 60
        // layer is placed as 50 by 30.
        double ratio = rectF.width() / 390.0;
        // When anchorA is null, anchorB and anchorPosition are never read, and neither anchor
        // placement nor rotation applies.
        boolean noAnchor = anchorA == null ? true : false;
        for(int idx = group.size() - 1; idx >= 0; idx--){
            rect = null;
            MediaElement me = group.get(idx);

            if(!noAnchor){
                // Kind 3 is centered on anchorPosition.
                if(me.kind == 3){
                    int h = (int)(me.height * ratio);
                    int w = (int)(me.width * ratio);
                    offx = anchorPosition[0] - w / 2;
                    offy = anchorPosition[1] - h / 2;
                    rect = new Rect(offx, offy, offx + w, offy + h);
                }else if(me.kind == 4){
                    int h = (int)(me.height * ratio);
                    int w = (int)(me.width * ratio);
                    offx = (anchorA[0]+anchorB[0])/2 - w / 2;
                    offy = anchorPosition[1] - (anchorPosition[1] - Math.min(anchorA[1], anchorB[1])) / 2 - h / 2;
                    rect = new Rect(offx, offy, offx + w, offy + h);
                }

            }
            // Kind 5 sits centered above rectF with its bottom on rectF.top, kind 6 hangs below
            // rectF.bottom, and kind 0 is centered in rectF; none of them needs anchors.
            if(me.kind == 5){
                int h = (int)(me.height * ratio);
                int w = (int)(me.width * ratio);
                offx = (int)(rectF.right - (rectF.right - rectF.left) / 2) - w / 2;
                offy = (int)(rectF.top - h);
                rect = new Rect(offx, offy, offx + w, offy + h);
            }else if(me.kind == 6){
                int h = (int)(me.height * ratio);
                int w = (int)(me.width * ratio);
                offx = (int)(rectF.right - (rectF.right - rectF.left) / 2 - w / 2);
                offy = (int)(rectF.bottom);
                rect = new Rect(offx, offy, offx + w, offy + h);
            }else if(me.kind == 0){
                int h = (int)(me.height * ratio);
                int w = (int)(me.width * ratio);
                offx = (int)(rectF.right - (rectF.right - rectF.left) / 2 - w / 2);
                offy = (int)(rectF.bottom - (rectF.bottom - rectF.top) / 2 - h / 2);
                rect = new Rect(offx, offy, offx + w, offy + h);
            }else{
                // For other kinds, including 3 and 4, mode 1 replaces any anchor rect with an
                // unscaled placement at position fractions of the output size: position 0.25 on
                // width 720 gives x 180.
                if(me.mode == 1){
                    offx =  (int)(width * me.position[0]);
                    offy = (int)(height * me.position[1]);
                    rect = new Rect(offx, offy, offx + me.width, offy + me.height);
                }
            }

            // A layer with no rect, or whose bitmap is missing or recycled, is skipped.
            if(null != rect){
                if(null != me.bitmap && !me.bitmap.isRecycled()){
                    matrix = new Matrix();
                    // ScaleToFit.END keeps the bitmap's aspect ratio and aligns it to the rect's
                    // bottom-right corner.
                    matrix.setRectToRect(new RectF(0, 0, me.bitmap.getWidth(), me.bitmap.getHeight()),
                            new RectF(rect), Matrix.ScaleToFit.END);
                    // anchorA (100,200) and anchorB (160,260) give the pivot (120,220), one third
                    // of the way from anchorA toward anchorB.
                    if (me.mode == 2 && !noAnchor) {
                        // 绕锚点加权中心旋转
                        matrix.postRotate(
                                rotation,
                                (anchorB[0] + anchorA[0] + anchorA[0]) / 3,
                                (anchorB[1] + anchorA[1] + anchorA[1]) / 3);
                    }
                    paint.setTextSize(40);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawBitmap(me.bitmap, matrix, paint);
                }
            }

        }

        canvas.save();
        matrix = new Matrix();
        // Maps the output bounds onto themselves, an identity transform, so the composite lands at
        // the canvas origin at its own size.
        matrix.setRectToRect(new RectF(0, 0, width, height), new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        mCanvasForBeauty.drawBitmap(output, matrix, paint);
    }

}

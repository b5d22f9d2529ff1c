/*
 * Loads Lottie JSON templates into AEFragmentInfo objects, either on the calling thread or through
 * a background runnable that reports to an AEFragmentListener. Every load path ends in
 * parseFragment. It reads the whole stream into a JSONObject, retimes replaceable-text layers to
 * caller-supplied end times, and extends the end frame. It then hands the edited JSON to Lottie
 * and walks the same JSON to collect image layers with their shown spans. Retiming uses the static
 * shiftedLayers list: parseFragment creates and clears it before each text's pass, and
 * shiftKeyframes reads and extends it, so it must be non-null when shiftKeyframes runs.
 */
package com.alvaza.utils;

import android.content.Context;
import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AECustomTextInfo;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.AETextFocusTimeLine;
import com.alvaza.models.internal.FragmentInfoImpl;
import com.alvaza.models.internal.LayerInfoImpl;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AEFragmentUtils {

    /**
     * Receives the outcome of the background load: onLoadComplete with the parsed fragment, or
     * onLoadFailed with an error code and message.
     */
    public interface AEFragmentListener {

        void onLoadFailed(int errorCode, String info);

        void onLoadComplete(AEFragmentInfo info);
    }

    /**
     * Paths starting with "asset" are opened through the context's AssetManager, and every other
     * path is opened as a file; either way parsing happens asynchronously via load(InputStream,
     * ...). A missing context for an asset path throws IllegalArgumentException rather than
     * InvalidArgumentException.
     */
    public static void load(Context context, String filePath, AEFragmentListener listener) throws InvalidArgumentException {
        if (filePath.startsWith("asset")) {
            if (context == null) {
                throw new IllegalArgumentException("Asset resource need context.");
            }
            try {
                filePath = filePath.replace("asset://", "");
                load(context.getAssets().open(filePath), listener);
            } catch (IOException e) {
                throw new InvalidArgumentException("AE fragment asset resource invalid.", e);
            }

        } else {
            load(filePath, listener);
        }
    }

    /**
     * Parses without text retiming or duration extension, so the template keeps its own end frame.
     */
    public static AEFragmentInfo loadSync(String filePath) throws InvalidArgumentException {
        return loadSync(filePath, null, 0f);
    }

    /**
     * Opens the file, parses it on the calling thread and closes the stream in finally; an open or
     * read failure becomes an InvalidArgumentException carrying the IO message.
     */
    public static AEFragmentInfo loadSync(String filePath, List<AECustomTextInfo> list, float duration) throws InvalidArgumentException {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            return loadSync(inputStream, list, duration);
        } catch (IOException e) {
            throw new InvalidArgumentException(e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Layers shifted in the current pass, by name.
     */
    public static List<JSONObject> shiftedLayers;

    /**
     * The template JSON is read as a whole: the replaceable texts are retimed in the JSON (layer
     * in/out points and transform keyframes after the text's start move by the shift), the end is
     * extended to the requested duration, and the result is parsed by Lottie. The layer list (image
     * layers, also inside precomps, as fractions of the duration) comes from the same JSON, since
     * Lottie's layer model is not public.
     */
    public static AEFragmentInfo parseFragment(InputStream fileStream, List<AECustomTextInfo> list, float duration) {
        JSONObject root;
        try {
            try {
                root = new JSONObject(readAll(fileStream));
            } finally {
                // The raw stream is closed here, so callers must not reuse it after parsing.
                fileStream.close();
            }
        } catch (IOException | JSONException e) {
            // Unreadable or malformed input yields null, which loadSync and load turn into their
            // failure paths.
            return null;
        }
        // Missing keys fall back to 30 fps and a 0..0 frame range; the end frame is replaced later
        // when a positive duration is computed.
        float frameRate = (float) root.optDouble("fr", 30);
        float startFrame0 = (float) root.optDouble("ip", 0);
        float endFrame0 = (float) root.optDouble("op", 0);
        Map<String, JSONArray> precomps = new HashMap<>();
        Map<String, JSONObject> images = new HashMap<>();
        JSONArray assetList = root.optJSONArray("assets");
        // Assets carrying a layers array are precomps keyed by id; all others are treated as
        // images keyed by id, used later for aspect sizes.
        for (int i = 0; assetList != null && i < assetList.length(); i++) {
            JSONObject asset = assetList.optJSONObject(i);
            if (asset == null) continue;
            if (asset.has("layers")) {
                precomps.put(asset.optString("id"), asset.optJSONArray("layers"));
            } else {
                images.put(asset.optString("id"), asset);
            }
        }
        JSONArray layers = root.optJSONArray("layers");
        // Without a top-level layers array there is nothing to retime or list, so parsing fails.
        if (layers == null) {
            return null;
        }
        float finalDuration = 0f;

        if (list != null) {
            if (list.size() > 0) {
                List<AETextFocusTimeLine> lines = getTextFocusTimeLines(layers, precomps);
                final int size;
                // Only as many texts as both lists hold are retimed; extra custom infos or extra
                // text layers are ignored.
                if (list.size() < lines.size()) {
                    size = list.size();
                } else {
                    size = lines.size();
                }

                float shift, startFrame;
                for (int i = 0; i < size; i++) {
                    if (shiftedLayers == null) {
                        shiftedLayers = new ArrayList<>();
                    }
                    // Cleared for each text, so duplicate names are matched only against layers
                    // shifted for this same text.
                    shiftedLayers.clear();

                    AECustomTextInfo custom = list.get(i);
                    AETextFocusTimeLine line = lines.get(i);
                    // The shift is the frame gap between the requested end and the text's current
                    // end, plus one. With 30 fps, a custom end of 2 s (60 frames) and a line
                    // ending at frame 50, the shift is 11; a negative value moves things earlier.
                    shift = (custom.getEndTime() * frameRate - line.getEndFrame()) + 1f;
                    startFrame = line.getStartFrame();

                    for (int l = 0; l < layers.length(); l++) {
                        shiftKeyframes(layers.optJSONObject(l), precomps, startFrame, shift);
                    }
                    // Later lines move by the same strictly-after rule as the layers, so the next
                    // iteration reads frames that already include this shift.
                    for (AETextFocusTimeLine t : lines) {

                        // adjust other lines...
                        if (t.getStartFrame() > startFrame) {
                            t.setStartFrame(t.getStartFrame() + shift);
                        }
                        if (t.getEndFrame() > startFrame) {
                            t.setEndFrame(t.getEndFrame() + shift);
                        }
                    }
                    // Only the largest custom end time counts toward the new length.
                    finalDuration = Math.max(finalDuration, custom.getEndTime());
                }
            }
        }
        // Seconds are turned into frames by multiplying by the frame rate; a result of zero or
        // less leaves the end frame as parsed.
        float newDuration = Math.max(finalDuration, duration) * frameRate;
        try {
            if (newDuration > 0f) {
                // Example: a 3 s duration at 30 fps sets op to 90, and endFrame0 follows, so the
                // span fractions below use the new length.
                root.put("op", newDuration);
                endFrame0 = newDuration;
            }
        } catch (JSONException e) {
            return null;
        }
        // Lottie parses the edited JSON, so the composition already contains the retimed layers
        // and the extended end.
        LottieComposition composition = LottieCompositionFactory.fromJsonStringSync(root.toString(), null).getValue();
        if (composition == null) {
            return null;
        }
        FragmentInfoImpl info = new FragmentInfoImpl(composition);
        List<LayerInfoImpl> infos = new ArrayList<>();
        // Clamped to at least one frame to keep the divisions below finite. With ip 10 and op 90
        // it is 80, and start becomes 0.125; start is passed negated so that spans are measured
        // from the composition's in point.
        float durationFrames = Math.max(1f, endFrame0 - startFrame0);
        float start = 0f;
        if (startFrame0 > 0) {
            start = startFrame0 / durationFrames;
        }

        for (int l = 0; l < layers.length(); l++) {
            // Spans use the JSON's frame range, while the segment duration comes from Lottie's
            // composition, converted from milliseconds to seconds. An end of 0 means no upper cap.
            buildTextLayers(layers.optJSONObject(l), -start, 0f, precomps, images,
                    composition.getDuration() / 1000f, durationFrames, infos);
        }

        info.setLayers(infos, info.mode);

        return info;
    }

    /**
     * Reads in 8 KB chunks until a read returns 0 or less, then decodes the collected bytes as
     * UTF-8; the stream is not closed here.
     */
    public static String readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = stream.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static AEFragmentInfo loadSync(InputStream stream) throws InvalidArgumentException {
        return loadSync(stream, null, 0f);
    }

    /**
     * Any exception from parsing, including the one thrown for a null result, is printed and
     * replaced by a fresh InvalidArgumentException, so the original cause is not attached.
     */
    public static AEFragmentInfo loadSync(InputStream stream, List<AECustomTextInfo> list, float duration) throws InvalidArgumentException {
        if (stream == null) throw new InvalidArgumentException("null stream");

        try {
            AEFragmentInfo info = parseFragment(stream, list, duration);
            if (info == null) {
                throw new InvalidArgumentException("Invalid AE fragment.");
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvalidArgumentException("Invalid AE fragment.");
        }
    }

    /**
     * The file stream is handed to the asynchronous load without being closed here; parseFragment
     * closes it after reading.
     */
    public static void load(String filePath, AEFragmentListener listener) throws InvalidArgumentException {
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(filePath);
            load(inputStream, listener);
        } catch (IOException e) {
            throw new InvalidArgumentException("AE fragment resource invalid.", e);
        }
    }

    public static void load(InputStream stream, final AEFragmentListener listener) throws InvalidArgumentException {
        if (stream == null) throw new InvalidArgumentException("null stream");

        try {
            // onBackground parses the stream and stores either a result or an error code and
            // message in the runnable's fields; onEnd reads those fields to call the listener. No
            // text retiming or duration is applied on this path.
            ThreadPoolUtils.ThreadPoolRunnable runnable = new ThreadPoolUtils.ThreadPoolRunnable() {

                public String errorMessage;
                public int errorCode;
                public AEFragmentInfo result;

                @Override
                public void onBackground() {
                    try {

                        result = parseFragment(stream, null, 0f);
                        if (result == null) {
                            errorCode = VirtualVideo.RESULT_EDITOR_NO_MEDIA;
                            errorMessage = "Invalid AE fragment.";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorCode = VirtualVideo.RESULT_EDITOR_NO_MEDIA;
                        errorMessage = "Invalid AE fragment.";
                    }
                }

                @Override
                public void onEnd() {
                    // With a null listener the outcome is dropped.
                    if (listener != null) {
                        if (result != null) {
                            listener.onLoadComplete(result);
                        } else {
                            listener.onLoadFailed(errorCode, errorMessage);
                        }
                    }

                }
            };
            ThreadPoolUtils.executeEx(runnable);
        } catch (Exception e) {
            // Parse errors inside onBackground are caught there and reported through the listener,
            // so only failures from building or submitting the runnable arrive here.
            throw new InvalidArgumentException("Invalid AE frament", e);
        }
    }

    /**
     * Lottie layer type 2 is an image layer; a missing type reads as -1 and matches neither this
     * check nor isPrecomp.
     */
    public static boolean isImage(JSONObject layer) {
        return layer.optInt("ty", -1) == 2;
    }

    /**
     * Lottie layer type 0 is a precomposition, whose sub-layers are looked up in the precomp map
     * by its refId.
     */
    public static boolean isPrecomp(JSONObject layer) {
        return layer.optInt("ty", -1) == 0;
    }

    /**
     * The keyframe lists of a layer's transform (anchor, position, scale, rotation, opacity).
     */
    public static List<JSONArray> transformKeyframes(JSONObject layer) {
        List<JSONArray> result = new ArrayList<>();
        JSONObject ks = layer.optJSONObject("ks");
        if (ks == null) {
            return result;
        }
        // Only animated properties (a == 1) carry keyframe arrays; static ones are skipped. The
        // returned list's length and order therefore depend on which properties animate, and
        // copyKeyframes pairs lists by that position.
        for (String key : new String[]{"a", "p", "s", "r", "o"}) {
            JSONObject property = ks.optJSONObject(key);
            if (property != null && property.optInt("a", 0) == 1) {
                JSONArray keyframes = property.optJSONArray("k");
                if (keyframes != null) {
                    result.add(keyframes);
                }
            }
        }
        return result;
    }

    /**
     * Moves a layer's in/out points and animated transform keyframe times that lie strictly after
     * startFrame by offset, then recurses into a precomp's sub-layers. Example: with startFrame 40
     * and offset 11, an op of 60 becomes 71 while an ip of 40 stays.
     */
    public static void shiftKeyframes(JSONObject layer, Map<String, JSONArray> precomps, float startFrame, float offset) {

        // Layers are matched by name; a layer already shifted in this pass only takes the
        // keyframe times of the first match instead of being shifted twice.
        boolean newLayer = true;
        for (JSONObject l : shiftedLayers) {
            if (l.optString("nm").equals(layer.optString("nm"))) {
                newLayer = false;
                copyKeyframes(layer, l, precomps);
                break;
            }
        }

        if (newLayer) {
            shiftedLayers.add(layer);
            try {
                // in and out points; only times strictly after startFrame move, so anything at or
                // before the focused text's start stays put.
                for (String key : new String[]{"ip", "op"}) {
                    if (layer.has(key) && layer.optDouble(key) > startFrame) {
                        layer.put(key, layer.optDouble(key) + offset);
                    }
                }
                // transform keyframes..
                for (JSONArray keyframes : transformKeyframes(layer)) {
                    for (int i = 0; i < keyframes.length(); i++) {
                        JSONObject kf = keyframes.optJSONObject(i);
                        if (kf != null && kf.optDouble("t") > startFrame) {
                            kf.put("t", kf.optDouble("t") + offset);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sub-layers are visited only for a layer seen for the first time in this pass; for a
            // name match, copyKeyframes carries the sub-layer times over instead.
            if (isPrecomp(layer)) {
                JSONArray subLayers = precomps.get(layer.optString("refId"));
                if (subLayers != null) {
                    for (int i = 0; i < subLayers.length(); i++) {
                        shiftKeyframes(subLayers.optJSONObject(i), precomps, startFrame, offset);
                    }
                }
            }
        }
    }

    /**
     * Image layers become layer infos with their shown spans as fractions of the composition
     * (precomp layers add their start); layers sharing a reference id become one info with several
     * segments.
     */
    public static void buildTextLayers(JSONObject layer, float start, float end, Map<String, JSONArray> precomps,
                                       Map<String, JSONObject> assets, float tlTotalDur, float durationFrames,
                                       List<LayerInfoImpl> infos) {

        if (isImage(layer)) {

            // The in point marks where the layer appears, as a fraction of the whole.
            float startTime = (float) layer.optDouble("ip", 0) / durationFrames;

            // A missing op counts as the full length, giving 1; a positive end from an enclosing
            // precomp caps the span.
            float layerEnd = (float) layer.optDouble("op", durationFrames) / durationFrames;
            if (end > 0f) {
                layerEnd = Math.min(end, layerEnd);
            }

            // Example: ip 30 over 120 frames gives 0.25, and with start -0.125 it becomes 0.125.
            // The start is clamped to 0..1, while the end is only capped at 1.
            startTime = Math.max(0f, Math.min(1f, startTime + start)); // keep this line after adding start(!)
            layerEnd = Math.min(1f, layerEnd + start);

            String refId = layer.optString("refId");
            boolean newLayerInfo = true;
            // Layers sharing a refId merge into the first info with that id; a segment is added
            // only if no existing segment has exactly equal float start and end.
            for (LayerInfoImpl info : infos) {
                if (info.getRefId().equals(refId)) {
                    newLayerInfo = false;
                    boolean newLine = true;
                    for (AEFragmentInfo.TimeLine tl : info.getTimeLine()) {
                        LayerInfoImpl.TimeLineImpl segment = (LayerInfoImpl.TimeLineImpl) tl;
                        if (segment.getStart() == startTime && segment.getEnd() == layerEnd) {
                            newLine = false;
                        }
                    }
                    if (newLine) {
                        info.addTimeLine(new LayerInfoImpl.TimeLineImpl(startTime, layerEnd, tlTotalDur));
                    }

                    break;
                }
            }

            if (newLayerInfo) {
                // The first layer with a given refId supplies the info's name; the image asset's w
                // and h give the aspect rect, which is left unset when the asset is absent.
                LayerInfoImpl info = new LayerInfoImpl(layer.optString("nm"), refId, tlTotalDur);
                LayerInfoImpl.TimeLineImpl tl = new LayerInfoImpl.TimeLineImpl(startTime, layerEnd, tlTotalDur);
                info.addTimeLine(tl);
                JSONObject asset = assets.get(refId);
                if (asset != null) {
                    info.setAspect(new RectF(0, 0, asset.optInt("w"), asset.optInt("h")));
                }
                infos.add(info);
            }

        } else if (isPrecomp(layer)) {

            // Each nested precomp adds its own start offset, so deep layers are placed on the
            // outer timeline.
            start += (float) layer.optDouble("st", 0) / durationFrames;
            // The cap applies only when an end is already set, so a zero end passed from the top
            // level stays zero through every nesting.
            if (end > 0f) {
                end = Math.min((float) layer.optDouble("op", durationFrames) / durationFrames, end);
            }
            JSONArray layers = precomps.get(layer.optString("refId"));
            if (layers != null) {
                for (int i = 0; i < layers.length(); i++) {
                    buildTextLayers(layers.optJSONObject(i), start, end, precomps, assets, tlTotalDur,
                            durationFrames, infos);
                }
            }
        }
    }

    /**
     * Copies in/out points and transform keyframe times from layer2 into layer1 pairwise by index;
     * when lists differ in length only the shorter count is copied.
     */
    public static void copyKeyframes(JSONObject layer1, JSONObject layer2, Map<String, JSONArray> precomps) {
        try {
            // Values are copied, not shifted, so layer1 ends up with layer2's already-shifted
            // times.
            for (String key : new String[]{"ip", "op"}) {
                if (layer2.has(key)) {
                    layer1.put(key, layer2.optDouble(key));
                }
            }
            List<JSONArray> kf1 = transformKeyframes(layer1);
            List<JSONArray> kf2 = transformKeyframes(layer2);
            for (int k = 0; k < Math.min(kf1.size(), kf2.size()); k++) {
                int size = Math.min(kf1.get(k).length(), kf2.get(k).length());
                for (int i = 0; i < size; i++) {
                    // A non-object keyframe entry throws JSONException, which stops the remaining
                    // copying for this layer; the precomp recursion below still runs.
                    kf1.get(k).getJSONObject(i).put("t", kf2.get(k).getJSONObject(i).optDouble("t"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sub-layers of the two precomps are paired by index, up to the shorter list.
        if (isPrecomp(layer1)) {
            JSONArray subLayers1 = precomps.get(layer1.optString("refId"));
            JSONArray subLayers2 = precomps.get(layer2.optString("refId"));
            if (subLayers1 != null && subLayers2 != null) {
                int size = Math.min(subLayers1.length(), subLayers2.length());
                for (int i = 0; i < size; i++) {
                    copyKeyframes(subLayers1.optJSONObject(i), subLayers2.optJSONObject(i), precomps);
                }
            }
        }
    }

    /**
     * The earliest transform keyframe after the layer's in point (frames), or the in point if none.
     */
    public static float getEarliestKeyTime(JSONObject layer) {
        List<Float> list = new ArrayList<>();
        float sourceTime = (float) layer.optDouble("ip", 0);
        for (JSONArray keyframes : transformKeyframes(layer)) {
            for (int i = 0; i < keyframes.length(); i++) {
                float t = (float) keyframes.optJSONObject(i).optDouble("t");
                // Example: an in point of 10 with keyframes at 5, 20 and 15 gives 15; times at or
                // before the in point are ignored.
                if (t > sourceTime) {
                    list.add(t);
                }
            }
        }
        if (list.isEmpty()) {
            return sourceTime;
        }
        return Collections.min(list);
    }

    /**
     * Collects image layers whose name contains "ReplaceableText" in any letter case, searching
     * precomp sub-layers depth first, so results follow layer order within each composition.
     */
    public static List<JSONObject> findTextLayers(JSONObject layer, Map<String, JSONArray> precomps) {
        List<JSONObject> list = new ArrayList<>();

        if (isImage(layer)) {
            if (layer.optString("nm").toLowerCase().contains("ReplaceableText".toLowerCase())) {
                list.add(layer);
            }
        }
        if (isPrecomp(layer)) {
            JSONArray subLayers = precomps.get(layer.optString("refId"));
            if (subLayers != null) {
                for (int i = 0; i < subLayers.length(); i++) {
                    list.addAll(findTextLayers(subLayers.optJSONObject(i), precomps));
                }
            }
        }
        return list;
    }

    /**
     * Builds one focus span per distinct replaceable-text name, ordered by in point.
     */
    public static List<AETextFocusTimeLine> getTextFocusTimeLines(JSONArray layers, Map<String, JSONArray> precomps) {
        List<AETextFocusTimeLine> result = new ArrayList<>();
        List<JSONObject> texts = new ArrayList<>();

        for (int i = 0; i < layers.length(); i++) {
            texts.addAll(findTextLayers(layers.optJSONObject(i), precomps));
        }

        // Removes later layers whose name repeats an earlier one, so the first layer in discovery
        // order is kept.
        for (int i = 0; i < texts.size() - 1; i++) {
            for (int j = texts.size() - 1; j > i; j--) {
                if (texts.get(j).optString("nm").equals(texts.get(i).optString("nm"))) {
                    texts.remove(j);
                }
            }
        }

        // The comparator truncates the in-point difference to int, so layers less than one frame
        // apart compare equal; the sort is stable and keeps their discovery order.
        Collections.sort(texts, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject aeLayer, JSONObject t1) {
                return (int) (aeLayer.optDouble("ip", 0) - t1.optDouble("ip", 0));
            }
        });

        float layerFirstTime, layerEndTime;
        JSONObject layer;
        for (int i = 0; i < texts.size(); i++) {
            layer = texts.get(i);
            layerFirstTime = getEarliestKeyTime(layer);
            // Each span ends where the next text begins, and the last span ends at its own out
            // point. Example: a text with ip 0 and a text with ip 50, op 120 and a key at 70 give
            // spans 0..50 and 70..120.
            if (i == texts.size() - 1) {
                layerEndTime = (float) layer.optDouble("op", 0);
            } else {
                layerEndTime = (float) texts.get(i + 1).optDouble("ip", 0);
            }
            // The first text starts at its in point rather than at its earliest keyframe.
            if (i == 0) {
                layerFirstTime = (float) layer.optDouble("ip", 0);
            }

            result.add(new AETextFocusTimeLine(layerFirstTime, layerEndTime));
        }
        return result;
    }

}

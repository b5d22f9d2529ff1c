package com.alvaza.utils;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.JsonReader;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AECustomTextInfo;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.AETextFocusTimeLine;
import com.alvaza.models.internal.AETextLayerInfo;
import com.alvaza.models.internal.FragmentInfoImpl;

import e.l.a.d_2;
import e.l.a.g_2;
import e.l.a.i_2;
import e.l.a.l.i.f_2;
import e.l.a.p.a_2;
import e.l.a.p.b_2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AEFragmentUtils {

    public interface AEFragmentListener {

        void onLoadFailed(int errorCode, String info);

        void onLoadComplete(AEFragmentInfo info);
    }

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

    public static AEFragmentInfo loadSync(String filePath) throws InvalidArgumentException {
        return loadSync(filePath, null, 0f);
    }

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

    public static List<f_2> shiftedLayers;

    public static AEFragmentInfo parseFragment(InputStream fileStream, List<AECustomTextInfo> list, float duration) {
        i_2<d_2> result;
        d_2 composition;
        try {
            JsonReader reader = new JsonReader(new InputStreamReader(fileStream));
            try {
                composition = e.l.a.n.b_2.a(reader);
                result = new i_2<>(composition);
            } catch (Exception e) {
                result = new i_2<>(e);
            } finally {
                // Both the reader and the raw stream are closed here, so callers must not reuse
                // the stream after parsing.
                e.l.a.o.e_2.g(reader);
            }
        } finally {
            e.l.a.o.e_2.g(fileStream);
        }
        // A parse failure only surfaces here as a null composition, which callers turn into an
        // invalid-fragment error.
        composition = result.a;
        if (composition == null) {
            return null;
        }
        FragmentInfoImpl info = new FragmentInfoImpl(composition);
        float finalDuration = 0f;
        List<AETextLayerInfo> infos = new ArrayList<>();

        if (list != null) {
            if (list.size() > 0) {
                List<AETextFocusTimeLine> lines = getTextFocusTimeLines(composition);
                final int size;
                // Only as many custom texts as matched timelines are applied; extras on either
                // side are ignored.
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
                    // shiftedLayers is static and cleared for every custom text, so layers shifted
                    // for one text are shifted again for the next; concurrent parses share this
                    // list and would corrupt each other.
                    shiftedLayers.clear();

                    AECustomTextInfo custom = list.get(i);
                    AETextFocusTimeLine line = lines.get(i);
                    // Shift in frames moves the text's end to the requested end time; for example,
                    // end time 3s at 30 fps with an end frame of 60 gives 3*30-60+1 = 31 frames.
                    shift = (custom.getEndTime() * composition.l - line.getEndFrame()) + 1f;
                    startFrame = line.getStartFrame();

                    for (f_2 layer : composition.h) {
                        shiftKeyframes(layer, startFrame, shift);
                    }
                    // Later timelines move by the same shift so the next iteration measures its
                    // own shift against updated frames, not the parsed ones.
                    for (AETextFocusTimeLine t : lines) {

                        // adjust other lines...
                        if (t.getStartFrame() > startFrame) {
                            t.setStartFrame(t.getStartFrame() + shift);
                        }
                        if (t.getEndFrame() > startFrame) {
                            t.setEndFrame(t.getEndFrame() + shift);
                        }
                    }
                    // Only the largest requested end time is kept; the composition is never
                    // shortened below the passed duration.
                    finalDuration = Math.max(finalDuration, custom.getEndTime());
                }
            }
        }
        float start = 0f;
        // The start offset is subtracted from every text layer so segments are measured from the
        // composition start.
        if (composition.j > 0) {
            start = composition.j / composition.c();
        }

        // Seconds are turned into frames by multiplying by composition.l; a result of zero or less
        // leaves composition.k as parsed.
        float newDuration = Math.max(finalDuration, duration) * composition.l;
        if (newDuration > 0f) {
            composition.k = newDuration;
        }

        for (f_2 layer : composition.h) {
            buildTextLayers(layer, -start, 0f, composition.d, infos);
        }

        info.setTextLayers(infos, composition.m);

        return info;
    }

    public static AEFragmentInfo loadSync(InputStream stream) throws InvalidArgumentException {
        return loadSync(stream, null, 0f);
    }

    /**
     * Every exception, including a null result, becomes the same invalid-fragment error.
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

    public static void load(String filePath, AEFragmentListener listener) throws InvalidArgumentException {
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(filePath);
            load(inputStream, listener);
        } catch (IOException e) {
            throw new InvalidArgumentException("AE fragment resource invalid.", e);
        }
    }

    /**
     * Parsing runs on the thread pool, and the listener is called from onEnd with either the
     * result or the error code and message.
     */
    public static void load(InputStream stream, final AEFragmentListener listener) throws InvalidArgumentException {
        if (stream == null) throw new InvalidArgumentException("null stream");

        try {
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
            throw new InvalidArgumentException("Invalid AE frament", e);
        }
    }

    public static void shiftKeyframes(f_2 layer, float startFrame, float offset) {

        // Layers are matched by name (field c); a layer already shifted in this pass only takes
        // the keyframe times of the first match instead of being shifted twice.
        boolean newLayer = true;
        for (f_2 l : shiftedLayers) {
            if (l.c.equals(layer.c)) {
                newLayer = false;
                copyKeyframes(layer, l);
                break;
            }
        }

        if (newLayer) {
            shiftedLayers.add(layer);
            // time remapping keyframes
            for (a_2<Float> kf : layer.t) {
                // Only keyframes strictly after startFrame move, so anything at or before the
                // focused text's start stays put.
                if (kf.e_3 > startFrame) {
                    kf.e_3 = kf.e_3 + offset;
                }
                if (kf.f > startFrame) {
                    kf.f = kf.f + offset;
                }
            }

            // transform keyframes..
            for (a_2<PointF> kf : layer.i.a.a) {
                if (kf.e_3 > startFrame) {
                    kf.e_3 = kf.e_3 + offset;
                }
                if (kf.f > startFrame) {
                    kf.f = kf.f + offset;
                }
            }

            for (a_2<Integer> kf : layer.i.e.a) {
                if (kf.e_3 > startFrame) {
                    kf.e_3 = kf.e_3 + offset;
                }
                if (kf.f > startFrame) {
                    kf.f = kf.f + offset;
                }
            }

            if (layer.i.c != null && layer.i.c.a != null) {
                for (a_2<b_2> kf : layer.i.c.a) {
                    if (kf.e_3 > startFrame) {
                        kf.e_3 = kf.e_3 + offset;
                    }
                    if (kf.f > startFrame) {
                        kf.f = kf.f + offset;
                    }
                }
            }

            if (layer.i.d != null && layer.i.d.a != null) {
                for (a_2<Float> kf : layer.i.d.a) {
                    if (kf.e_3 > startFrame) {
                        kf.e_3 = kf.e_3 + offset;
                    }
                    if (kf.f > startFrame) {
                        kf.f = kf.f + offset;
                    }
                }
            }
            if (layer.i.b instanceof e.l.a.l.h.f_2) {
                for (a_2<PointF> kf : ((e.l.a.l.h.f_2) layer.i.b).a) {
                    if (kf.e_3 > startFrame) {
                        kf.e_3 = kf.e_3 + offset;
                    }
                    if (kf.f > startFrame) {
                        kf.f = kf.f + offset;
                    }
                }
            }
            // Precomp children are shifted recursively with the same startFrame and offset, since
            // their keyframes are stored separately.
            if (layer.e_3 == f_2.a_2.PRE_COMP) {
                List<f_2> subLayers = layer.b.d(layer.g);
                if (subLayers != null) {
                    for (f_2 l : subLayers) {
                        shiftKeyframes(l, startFrame, offset);
                    }
                }
            }
        }
    }

    public static void buildTextLayers(f_2 layer, float start, float end, Map<String, g_2> assets, List<AETextLayerInfo> infos) {

        if (layer.e_3 == f_2.a_2.IMAGE) {

            float tlTotalDur = layer.b.b() / 1000f;

            // time remapping
            float startTime = 0f;
            // The first time remap keyframe with a nonzero value marks where the text appears,
            // divided into a fraction of the whole.
            for (a_2<Float> kf : layer.t) {
                if (kf.b != 0f) {
                    startTime = kf.e_3 / layer.b.c();
                    break;
                }
            }

            float layerEnd = layer.a();
            if (end > 0f) {
                layerEnd = Math.min(end, layerEnd);
            }

            // Adding start before clamping keeps a negative offset from pushing the start below 0;
            // the result stays within 0..1.
            startTime = Math.max(0f, Math.min(1f, startTime + start)); // keep this line after adding start(!)
            layerEnd = Math.min(1f, layerEnd + start);

            boolean newLayerInfo = true;
            // Layers sharing a reference id become one info with several segments; an identical
            // start/end pair is not added twice.
            for (AETextLayerInfo info : infos) {
                if (info.getRefId().equals(layer.g)) {
                    newLayerInfo = false;
                    boolean newLine = true;
                    for (AEFragmentInfo.TimeLine tl : info.getTimeLine()) {
                        AETextLayerInfo.TimeSegment segment = (AETextLayerInfo.TimeSegment) tl;
                        if (segment.getStart() == startTime && segment.getEnd() == layerEnd) {
                            newLine = false;
                        }
                    }
                    if (newLine) {
                        info.addTimeLine(new AETextLayerInfo.TimeSegment(startTime, layerEnd, tlTotalDur));
                    }

                    break;
                }
            }

            if (newLayerInfo) {
                AETextLayerInfo info = new AETextLayerInfo(layer.c, layer.g, tlTotalDur);
                AETextLayerInfo.TimeSegment tl = new AETextLayerInfo.TimeSegment(startTime, layerEnd, tlTotalDur);
                info.addTimeLine(tl);
                g_2 asset = assets.get(layer.g);
                if (asset != null) {
                    info.setRect(new RectF(0, 0, asset.a, asset.b));
                }
                infos.add(info);
            }

        } else if (layer.e_3 == f_2.a_2.PRE_COMP) {

            // Each nested precomp adds its own offset (field n in frames) to start, so deep layers
            // are placed on the outer timeline.
            start += layer.n / layer.b.c();
            if (end > 0f) {
                end = Math.min(layer.a(), end);
            }
            List<f_2> layers = layer.b.d(layer.g);
            if (layers != null) {
                for (f_2 l : layers) {
                    buildTextLayers(l, start, end, assets, infos);
                }
            }
        }
    }

    /**
     * Copies keyframe times from layer2 into layer1 pairwise by index; when lists differ in length
     * only the shorter count is copied.
     */
    public static void copyKeyframes(f_2 layer1, f_2 layer2) {
        int size = Math.min(layer1.t.size(), layer2.t.size());
        for (int i = 0; i < size; i++) {
            // Only the start time is copied for time remapping, unlike the other keyframe lists
            // which also copy f.
            layer1.t.get(i).e_3 = layer2.t.get(i).e_3;
        }
        List<a_2<PointF>> kf1 = layer1.i.a.a;
        List<a_2<PointF>> kf2 = layer2.i.a.a;
        size = Math.min(kf1.size(), kf2.size());
        for (int i = 0; i < size; i++) {
            kf1.get(i).e_3 = kf2.get(i).e_3;
            kf1.get(i).f = kf2.get(i).f;
        }

        List<a_2<Integer>> kf3 = layer1.i.e.a;
        List<a_2<Integer>> kf4 = layer2.i.e.a;
        size = Math.min(kf3.size(), kf4.size());
        for (int i = 0; i < size; i++) {
            kf3.get(i).e_3 = kf4.get(i).e_3;
            kf3.get(i).f = kf4.get(i).f;
        }

        List<a_2<b_2>> kf5 = layer1.i.c.a;
        List<a_2<b_2>> kf6 = layer2.i.c.a;
        size = Math.min(kf5.size(), kf6.size());
        for (int i = 0; i < size; i++) {
            kf5.get(i).e_3 = kf6.get(i).e_3;
            kf5.get(i).f = kf6.get(i).f;
        }

        List<a_2<Float>> kf7 = layer1.i.d.a;
        List<a_2<Float>> kf8 = layer2.i.d.a;
        size = Math.min(kf7.size(), kf8.size());
        for (int i = 0; i < size; i++) {
            kf7.get(i).e_3 = kf8.get(i).e_3;
            kf7.get(i).f = kf8.get(i).f;
        }

        if (layer1.i.b instanceof e.l.a.l.h.f_2 && layer2.i.b instanceof e.l.a.l.h.f_2) {
            final e.l.a.l.h.f_2 p1 = ((e.l.a.l.h.f_2) layer1.i.b);
            size = p1.a.size();
            final e.l.a.l.h.f_2 p2 = ((e.l.a.l.h.f_2) layer2.i.b);
            size = Math.min(size, p2.a.size());
            for (int i = 0; i < size; i++) {
                p1.a.get(i).e_3 = p2.a.get(i).e_3;
                p1.a.get(i).f = p2.a.get(i).f;
            }
        }

        if (layer1.e_3 == f_2.a_2.PRE_COMP) {
            List<f_2> subLayers1 = layer1.b.d(layer1.g);
            List<f_2> subLayers2 = layer2.b.d(layer2.g);
            if (subLayers1 != null && subLayers2 != null) {
                size = Math.min(subLayers1.size(), subLayers2.size());
                for (int i = 0; i < size; i++) {
                    copyKeyframes(subLayers1.get(i), subLayers2.get(i));
                }
            }
        }
    }

    public static float getEarliestKeyTime(f_2 layer) {
        float earliestKeyTime;
        List<Float> list = new ArrayList<>();


        float sourceTime = 0f;
        // sourceTime ends as the start of the last remap keyframe whose value is exactly 1.
        for (a_2 k : layer.t) {
            if (k.b.equals(1f))
                sourceTime = k.e_3;
            continue;
        }

        List<a_2<PointF>> keyframe = layer.i.a.a;
        if (keyframe != null && keyframe.size() > 0) {
            for (a_2 k : keyframe) {
                if (k.f > sourceTime) {
                    list.add(k.f);
                }
            }
        }
        List<a_2<Integer>> kf2 = layer.i.e.a;
        if (kf2 != null && kf2.size() > 0) {
            for (a_2 k : kf2) {
                if (k.f > sourceTime) {
                    list.add(k.f);
                }
            }
        }
        List<a_2<b_2>> kf3 = layer.i.c.a;
        if (kf3 != null && kf3.size() > 0) {
            for (a_2 k : kf3) {
                if (k.f > sourceTime) {
                    list.add(k.f);
                }
            }
        }
        if (layer.i != null && layer.i.d != null) {
            List<a_2<Float>> kf4 = layer.i.d.a;
            if (kf4 != null && kf4.size() > 0) {
                for (a_2 k : kf4) {
                    if (k.f > sourceTime) {
                        list.add(k.f);
                    }
                }
            }
        }
        if (layer.i.b instanceof e.l.a.l.h.f_2) {
            List<a_2<PointF>> kf5 = ((e.l.a.l.h.f_2) layer.i.b).a;
            for (a_2 k : kf5) {
                if (k.f > sourceTime) {
                    list.add(k.f);
                }
            }
        }

        // Collections.min throws when no keyframe lies after sourceTime; parseFragment's callers
        // turn that into an invalid-fragment error.
        earliestKeyTime = Collections.min(list);

        return earliestKeyTime;
    }

    public static List<f_2> findTextLayers(f_2 layer) {
        List<f_2> list = new ArrayList<>();

        if (layer.e_3 == f_2.a_2.IMAGE) {
            // Only image layers whose name contains "ReplaceableText", ignoring case, count as
            // text layers.
            if (layer.c.toLowerCase().contains("ReplaceableText".toLowerCase())) {
                list.add(layer);
            }
        }
        if (layer.e_3 == f_2.a_2.PRE_COMP) {
            List<f_2> subLayers = layer.b.d(layer.g);
            if (subLayers != null) {
                for (f_2 aeLayer : subLayers) {
                    list.addAll(findTextLayers(aeLayer));
                }
            }
        }
        return list;
    }

    public static List<AETextFocusTimeLine> getTextFocusTimeLines(d_2 composition) {
        List<AETextFocusTimeLine> result = new ArrayList<>();
        List<f_2> texts = new ArrayList<>();

        for (f_2 layer : composition.h) {
            texts.addAll(findTextLayers(layer));
        }

        // Removes later layers with the same name as an earlier one, keeping the first found;
        // scanning j downward keeps indices valid while removing.
        for (int i = 0; i < texts.size() - 1; i++) {
            for (int j = texts.size() - 1; j > i; j--) {
                if (texts.get(j).c.equals(texts.get(i).c)) {
                    texts.remove(j);
                }
            }
        }

        Collections.sort(texts, new Comparator<f_2>() {
            @Override
            public int compare(f_2 aeLayer, f_2 t1) {
                float t1Time = 0f, t2Time = 0f;
                for (a_2 k : aeLayer.t) {
                    if (k.b.equals(1f))
                        t1Time = k.e_3;
                    continue;
                }
                for (a_2 k : t1.t) {
                    if (k.b.equals(1f))
                        t2Time = k.e_3;
                    continue;
                }

                // The difference is cast to int, so layers whose times differ by less than one
                // compare as equal.
                return (int) (t1Time - t2Time);
            }
        });

        float layerFirstTime, layerEndTime;
        f_2 layer;
        for (int i = 0; i < texts.size(); i++) {
            layer = texts.get(i);
            layerFirstTime = getEarliestKeyTime(layer);
            layerEndTime = 0f;
            // The last text ends at its own remap end; every other text ends where the next one
            // starts.
            if (i == texts.size() - 1) {

                for (a_2 k : layer.t) {
                    if (k.b.equals(1f))
                        layerEndTime = k.f;
                    continue;
                }
            } else {
                for (a_2 k : texts.get(i + 1).t) {

                    if (k.b.equals(1f))
                        layerEndTime = k.e_3;
                    continue;
                }
            }
            // The first text begins at its remap start instead of its earliest keyframe.
            if (i == 0) {
                for (a_2 k : layer.t) {
                    if (k.b.equals(1f)) {
                        layerFirstTime = k.e_3;
                    }

                    continue;
                }
            }

            result.add(new AETextFocusTimeLine(layerFirstTime, layerEndTime));
        }
        return result;
    }

}

/*
 * Describes one theme effect layer and converts it into a media object chosen by its filter and
 * filterType. Numbered PNG frames become an SEO frame sequence, and screen or chroma sources
 * become BlendVisualM blends. An "acv" filter becomes an ACV filter blend and "mask" becomes a
 * mask blend over a probed video. toMediaObject looks for frame files with a five-digit
 * zero-padded index, while toMediaObjectUnpadded uses a plain index and has no mask branch. Both
 * pass the negated theme total duration as the timeline end when repeating. Both can also write a
 * computed default back into duration.
 */
package com.alvaza.models.theme;

import android.graphics.BitmapFactory;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.BlendVisualM;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.internal.editor.modal.VideoEncodeConfig;

import app.core.util.helpers.AppUtils;

import java.io.File;
import java.util.Locale;

public class ThemeEffectInfo {
    public int beginTime;
    public boolean forceSW;
    public String imageName;
    public int duration = 0;
    // opaque green (0xFF00FF00)
    public int chromaColor = -16711936;
    public boolean repeat = false;
    public int imageCount = 0;
    /**
     * -1 means unset; the converters use the index only when it is 0 or more.
     */
    public int repeatStartIndex = -1;
    public int repeatEndIndex = -1;

    public void setRepeatEndIndex(int repeatIndex) {
        this.repeatEndIndex = repeatIndex;
    }

    public void setChromaColor(int chromaColor) {
        this.chromaColor = chromaColor;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setRepeatStartIndex(int repeatIndex) {
        this.repeatStartIndex = repeatIndex;
    }

    public String path;
    public String filter;
    public String filterType;
    public String maskPath;

    public void setMaskPath(String mask) {
        this.maskPath = mask;
    }

    public String getFilter() {
        return this.filter;
    }

    @Override
    public String toString() {
        StringBuilder builder = AppUtils.newBuilder("ThemeEffectInfo [filter=");
        builder.append(this.filter);
        builder.append(", path=");
        builder.append(this.path);
        builder.append(", begintime=");
        builder.append(this.beginTime);
        builder.append(", duration=");
        builder.append(this.duration);
        builder.append(", repeat=");
        builder.append(this.repeat);
        builder.append(", images=");
        builder.append(this.imageCount);
        builder.append(", imageName=");
        builder.append(this.imageName);
        builder.append(", filterType=");
        return AppUtils.appendAndBuild(builder, this.filterType, "]");
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    /**
     * Both comparisons ignore case, and every other combination gives 0.
     */
    public int getGrayFlag() {
        if ("buildin".equalsIgnoreCase(this.filterType) && "gray".equalsIgnoreCase(this.filter)) {
            return 1;
        }
        return 0;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getFilterType() {
        return this.filterType;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /**
     * Returns null when no filter branch matches, when a frame file is missing or cannot be
     * decoded, or when the media probe reports no positive duration.
     */
    public M toMediaObject(ThemeInfo themeInfo) {
        M media = null;
        // A filterType of "image" always takes this frame-sequence branch, whatever the filter is.
        if ("png".equalsIgnoreCase(getFilter()) || "image".equalsIgnoreCase(this.filterType)) {
            // Frame 0 is checked first. With imageName "fx", the file is "fx00000.png" under path.
            File imageFile = new File(this.path, String.format(Locale.US, "%s%05d.png", this.imageName, 0));
            // A positive imageCount is also what keeps the step division below from dividing by
            // zero.
            if (imageFile.exists() && this.imageCount > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the bounds are decoded. A width or height of 0 or less means the file could
                // not be read as an image.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    // The default is 100 ms per frame, so 12 images give 1200 ms. The value is
                    // stored in the field, so later calls see it as already set.
                    if (this.duration == 0) {
                        this.duration = this.imageCount * 100;
                    }
                    // Integer division: a duration of 1000 over 3 images gives a step of 333,
                    // placing frames at 0, 333 and 666.
                    long step = this.duration / this.imageCount;
                    SEO seo = new SEO(options.outWidth, options.outHeight);
                    // The sequence never starts before the theme's start offset.
                    int startTime = Math.max(themeInfo.getStartOffset(), this.beginTime);
                    seo.setTimelineRange(startTime, this.duration + startTime);
                    for (int i = 0; i < this.imageCount; i++) {
                        seo.addMediaFilePath(i * step, new File(this.path, String.format(Locale.US, "%s%05d.png", this.imageName, Integer.valueOf(i))).getAbsolutePath());
                    }
                    seo.setIntrinsicDuration(this.duration);
                    // repeat wins over the index fields and restarts from frame 0. Otherwise a set
                    // repeatStartIndex also extends the range, and repeatEndIndex is applied only
                    // when it is set too. With neither, the range set above stays in place.
                    if (this.repeat) {
                        seo.setTimelineRange(startTime, -themeInfo.getTotalDuration());
                        seo.setRepeatStartIndex(0);
                    } else if (this.repeatStartIndex >= 0) {
                        seo.setRepeatStartIndex(this.repeatStartIndex);
                        seo.setTimelineRange(startTime, -themeInfo.getTotalDuration());
                        if (this.repeatEndIndex >= 0) {
                            seo.setRepeatEndIndex(this.repeatEndIndex);
                        }
                    }
                    return seo;
                }
            }
        } else if ("screen".equalsIgnoreCase(getFilter()) || "chroma".equalsIgnoreCase(getFilter())) {
            if ("video".equalsIgnoreCase(this.filterType)) {
                VideoEncodeConfig videoEncodeConfig = new VideoEncodeConfig();
                // The probe fills the config with the video size. Its positive result is passed as
                // the blend's duration, and a non-positive result gives no object.
                int rc = EnhanceVideoEditor.getMediaInfo(this.path, videoEncodeConfig, null);
                if (rc > 0) {
                    BlendVisualM obj;
                    if ("chroma".equalsIgnoreCase(getFilter())) {
                        // The chroma-key blend takes the key colour set just below.
                        obj = new BlendVisualM(this.path, rc, videoEncodeConfig.getVideoWidth(), videoEncodeConfig.getVideoHeight(), BlendVisualM.BLEND_TYPE_CHROMA_KEY);
                        obj.setChromaColor(this.chromaColor);
                    } else {
                        obj = new BlendVisualM(this.path, rc, videoEncodeConfig.getVideoWidth(), videoEncodeConfig.getVideoHeight());
                    }
                    obj.enableForceSW(this.forceSW);
                    // Uses whichever is longer, the configured duration or the probed value.
                    obj.setIntrinsicDuration(Math.max(this.duration, rc));
                    // beginTime is used as given here, without the start-offset clamp the frame
                    // sequence applies.
                    obj.setTimelineRange(this.beginTime, this.repeat ? -themeInfo.getTotalDuration() : this.beginTime + this.duration);
                    media = obj;
                }
            } else if ("image".equalsIgnoreCase(this.filterType)) {
                File imageFile2 = new File(this.path, String.format(Locale.US, "%s%05d.png", this.imageName, 0));
                if (imageFile2.exists() && this.imageCount == 1) {
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imageFile2.getAbsolutePath(), options2);
                    if (options2.outWidth > 0 && options2.outHeight > 0) {
                        // This name uses "%05d", the same zero-padded form as the file checked
                        // above.
                        String imagePath = new File(this.path, String.format(Locale.US, "%s%05d.png", this.imageName, 0)).getAbsolutePath();
                        BlendVisualM obj2;
                        if ("chroma".equalsIgnoreCase(getFilter())) {
                            obj2 = new BlendVisualM(imagePath, Math.max(this.duration, 1), options2.outWidth, options2.outHeight, BlendVisualM.BLEND_TYPE_CHROMA_KEY);
                            obj2.setChromaColor(this.chromaColor);
                        } else {
                            obj2 = new BlendVisualM(imagePath, Math.max(this.duration, 1), options2.outWidth, options2.outHeight);
                        }
                        obj2.setTimelineRange(this.beginTime, this.repeat ? -themeInfo.getTotalDuration() : this.beginTime + this.duration);
                        media = obj2;
                    }
                }
            }
        } else if ("acv".equalsIgnoreCase(getFilter())) {
            // An ACV filter needs a positive duration and is given no size (0 by 0).
            if (getDuration() > 0) {
                BlendVisualM media2 = new BlendVisualM(this.path, getDuration(), 0, 0, BlendVisualM.BLEND_TYPE_ACV_FILTER, null);
                media2.setTimelineRange(this.beginTime, this.beginTime + getDuration());
                media = media2;
            }
        } else if ("mask".equalsIgnoreCase(getFilter())) {
            VideoEncodeConfig videoEncodeConfig2 = new VideoEncodeConfig();
            int rc2 = EnhanceVideoEditor.getMediaInfo(this.path, videoEncodeConfig2, null);
            if (rc2 > 0) {
                // The mask blend takes maskPath, and it is built only when the probe
                // reports a positive duration.
                BlendVisualM obj3 = new BlendVisualM(this.path, rc2, videoEncodeConfig2.getVideoWidth(), videoEncodeConfig2.getVideoHeight(), BlendVisualM.BLEND_TYPE_MASK, this.maskPath);
                obj3.enableForceSW(this.forceSW);
                obj3.setIntrinsicDuration(Math.max(this.duration, rc2));
                // The end follows the same rule as the video blends: the negated total duration
                // when repeating, otherwise beginTime plus duration.
                obj3.setTimelineRange(this.beginTime, this.repeat ? -themeInfo.getTotalDuration() : this.beginTime + this.duration);
                media = obj3;
            }
        }
        return media;
    }

    /**
     * Same steps as toMediaObject, but frame names are unpadded, such as "fx0" through "fx10". A
     * "mask" filter returns null here.
     */
    public M toMediaObjectUnpadded(ThemeInfo themeInfo) {
        M media = null;
        if ("png".equalsIgnoreCase(getFilter()) || "image".equalsIgnoreCase(this.filterType)) {
            // Here the name is built with "%d", so frame 0 is "fx0.png" rather than the padded
            // form.
            File imageFile2 = new File(this.path, String.format(Locale.US, "%s%d.png", this.imageName, 0));
            if (imageFile2.exists() && this.imageCount > 0) {
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imageFile2.getAbsolutePath(), options2);
                if (options2.outWidth > 0 && options2.outHeight > 0) {
                    if (this.duration == 0) {
                        this.duration = this.imageCount * 100;
                    }
                    long step = this.duration / this.imageCount;
                    SEO seo = new SEO(options2.outWidth, options2.outHeight);
                    int startTime = Math.max(themeInfo.getStartOffset(), this.beginTime);
                    seo.setTimelineRange(startTime, this.duration + startTime);
                    for (int i = 0; i < this.imageCount; i++) {
                        seo.addMediaFilePath(i * step, new File(this.path, String.format(Locale.US, "%s%d.png", this.imageName, Integer.valueOf(i))).getAbsolutePath());
                    }
                    seo.setIntrinsicDuration(this.duration);
                    if (this.repeat) {
                        seo.setTimelineRange(startTime, -themeInfo.getTotalDuration());
                        seo.setRepeatStartIndex(0);
                    } else if (this.repeatStartIndex >= 0) {
                        seo.setRepeatStartIndex(this.repeatStartIndex);
                        seo.setTimelineRange(startTime, -themeInfo.getTotalDuration());
                        if (this.repeatEndIndex >= 0) {
                            seo.setRepeatEndIndex(this.repeatEndIndex);
                        }
                    }
                    return seo;
                }
            }
        } else if ("screen".equalsIgnoreCase(getFilter()) || "chroma".equalsIgnoreCase(getFilter())) {
            if ("video".equalsIgnoreCase(this.filterType)) {
                VideoEncodeConfig videoEncodeConfig = new VideoEncodeConfig();
                int rc = EnhanceVideoEditor.getMediaInfo(this.path, videoEncodeConfig, null);
                if (rc > 0) {
                    BlendVisualM obj2;
                    if ("chroma".equalsIgnoreCase(getFilter())) {
                        obj2 = new BlendVisualM(this.path, rc, videoEncodeConfig.getVideoWidth(), videoEncodeConfig.getVideoHeight(), BlendVisualM.BLEND_TYPE_CHROMA_KEY);
                        obj2.setChromaColor(this.chromaColor);
                    } else {
                        obj2 = new BlendVisualM(this.path, rc, videoEncodeConfig.getVideoWidth(), videoEncodeConfig.getVideoHeight());
                    }
                    obj2.enableForceSW(this.forceSW);
                    obj2.setIntrinsicDuration(Math.max(this.duration, rc));
                    obj2.setTimelineRange(this.beginTime, this.repeat ? -themeInfo.getTotalDuration() : this.beginTime + this.duration);
                    media = obj2;
                }
            } else if ("image".equalsIgnoreCase(this.filterType)) {
                File imageFile = new File(this.path, String.format(Locale.US, "%s%d.png", this.imageName, 0));
                if (imageFile.exists() && this.imageCount == 1) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                    if (options.outWidth > 0 && options.outHeight > 0) {
                        String imagePath = new File(this.path, String.format(Locale.US, "%s%d.png", this.imageName, 0)).getAbsolutePath();
                        BlendVisualM obj;
                        if ("chroma".equalsIgnoreCase(getFilter())) {
                            obj = new BlendVisualM(imagePath, Math.max(this.duration, 1), options.outWidth, options.outHeight, BlendVisualM.BLEND_TYPE_CHROMA_KEY);
                            obj.setChromaColor(this.chromaColor);
                        } else {
                            obj = new BlendVisualM(imagePath, Math.max(this.duration, 1), options.outWidth, options.outHeight);
                        }
                        obj.setTimelineRange(this.beginTime, this.repeat ? -themeInfo.getTotalDuration() : this.beginTime + this.duration);
                        media = obj;
                    }
                }
            }
        } else if ("acv".equalsIgnoreCase(getFilter()) && getDuration() > 0) {
            BlendVisualM media2 = new BlendVisualM(this.path, getDuration(), 0, 0, BlendVisualM.BLEND_TYPE_ACV_FILTER, null);
            media2.setTimelineRange(this.beginTime, this.beginTime + getDuration());
            media = media2;
        }
        return media;
    }

    /**
     * Read only by the video and mask blends, through enableForceSW; the frame sequence, image and
     * ACV objects ignore it.
     */
    public void setForceSW(boolean forceSW) {
        this.forceSW = forceSW;
    }
}

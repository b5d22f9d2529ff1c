/*
 * Describes one visual filter as an id plus optional tuning values (brightness, exposure,
 * contrast, saturation, white balance, sharpen, default value, feather) and an optional lookup
 * image path. Float.NaN marks a value that was never set. Range-checked setters leave the old
 * value in place when given an out-of-range input, and isValid treats the config as set once the
 * id or any value differs from the defaults. build() turns the fields into a VisualM.FilterConfig
 * under fixed string keys. The Parcelable form writes a header string and version first, and the
 * Parcel constructor also accepts data that starts straight at filterId.
 */
package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvaza.internal.editor.modal.VisualM;

/**
 * 滤镜配置
 */
public class VisualFilterConfig implements Parcelable {

    /**
     * The default id. setId falls back to it for negative ids, and isValid counts it as unset when
     * every value is NaN.
     */
    public static final int FILTER_ID_NORMAL = 0;
    /**
     * 灰色
     */
    public static final int FILTER_ID_GRAY = 1;
    /**
     * 怀旧
     */
    public static final int FILTER_ID_SEPIA = 2;
    /**
     * 冷色调
     */
    public static final int FILTER_ID_COLD = 3;
    /**
     * 暖色调
     */
    public static final int FILTER_ID_WARM = 4;
    /**
     * ACV 滤镜
     */
    public static final int FILTER_ID_ACV_START = 5;
    /**
     * LOOK UP滤镜 ，参数为滤镜图路径
     */
    public static final int FILTER_ID_LOOKUP = 65537;
    /**
     * 暗角
     */
    public static final int FILTER_ID_VIGNETTE = 65553;
    /**
     * 像素化
     */
    public static final int FILTER_ID_PIXELATE = 65554;
    /**
     * 美颜
     */
    public static final int FILTER_ID_BEAUTIFY = 65549;
    /**
     * 高斯模糊
     */
    public static final int FILTER_ID_GAUSSIAN_BLUR = 65548;
    /**
     * 变暗
     */
    public static final int FILTER_ID_DARK = 65547;
    /**
     * 回声
     */
    public static final int FILTER_ID_ECHO = 65557;

    /**
     * Both creation paths go through the Parcel constructor, which handles data with or without
     * the header.
     */
    public static final Parcelable.Creator<VisualFilterConfig> CREATOR = new Parcelable.Creator<VisualFilterConfig>() {
        @Override
        public VisualFilterConfig createFromParcel(Parcel in) {
            return new VisualFilterConfig(in);
        }

        @Override
        public VisualFilterConfig[] newArray(int size) {
            return new VisualFilterConfig[size];
        }
    };
    public int filterId = FILTER_ID_NORMAL;
    /**
     * NaN means unset, and this holds for every float field below. build() still puts NaN values
     * into the map.
     */
    public float brightness = Float.NaN;
    public float exposure = Float.NaN;
    public float contrast = Float.NaN;
    public float saturation = Float.NaN;
    public float whiteBalance = Float.NaN;
    public float sharpen = Float.NaN;
    /**
     * Used for ids at or above FILTER_ID_LOOKUP. The float[] constructor fills it from
     * parameters[0].
     */
    public float defaultValue = Float.NaN;
    public String filterFilePath;
    /**
     * Stored clamped to [0,1] by setFeatherX and written to the map under the "feather" key.
     */
    public float featherX = Float.NaN;

    public VisualFilterConfig() {
    }

    /**
     * @param filterId     滤镜ID
     * @param brightness   亮度
     * @param exposure     曝光
     * @param contrast     对比度
     * @param saturation   饱和度
     * @param whiteBalance 色温
     */
    public VisualFilterConfig(int filterId, float brightness, float exposure,
                              float contrast, float saturation, float whiteBalance) {
        // These are assigned directly, without the range checks in the setters, so out-of-range
        // values are kept as given. Sharpen stays NaN.
        this.filterId = filterId;
        this.brightness = brightness;
        this.exposure = exposure;
        this.contrast = contrast;
        this.saturation = saturation;
        this.whiteBalance = whiteBalance;
    }

    public VisualFilterConfig(int filterId) {
        this.filterId = filterId;
    }

    /**
     * @param id         滤镜ID
     * @param parameters 滤镜参数
     */
    public VisualFilterConfig(int id, float[] parameters) {
        // Every value starts as NaN. Only the entries that are present and pass their setter's
        // range check replace it.
        this(id);

        if (parameters != null) {
            // Ids at or above FILTER_ID_LOOKUP take only parameters[0], as the default value.
            if (id >= FILTER_ID_LOOKUP) {
                if (parameters.length > 0) {
                    setDefaultValue(parameters[0]);
                }
            } else {
                // Lower ids read the array by position: brightness, exposure, contrast,
                // saturation, white balance, sharpen. Example: id 2 with {0.5f, 20f} sets
                // brightness to 0.5, and exposure stays NaN because 20 is outside [-10,10].
                if (parameters.length > 0)
                    setBrightness(parameters[0]);
                if (parameters.length > 1)
                    setExposure(parameters[1]);
                if (parameters.length > 2)
                    setContrast(parameters[2]);
                if (parameters.length > 3)
                    setSaturation(parameters[3]);
                if (parameters.length > 4)
                    setWhiteBalance(parameters[4]);
                if (parameters.length > 5) {
                    setSharpen(parameters[5]);
                }
            }
        }
    }

    /**
     * 设置LOOKUP滤镜
     *
     * @param filterPath 滤镜图路径
     */
    public VisualFilterConfig(String filterPath) {
        // Always creates a lookup filter. The path is stored as given, and build() adds it only
        // when it is non-empty.
        this.filterId = FILTER_ID_LOOKUP;
        this.filterFilePath = filterPath;
    }

    /**
     * @param filterId   滤镜ID
     * @param filterPath 滤镜图路径
     */
    @Deprecated
    public VisualFilterConfig(int filterId, String filterPath) {
        this.filterId = filterId;
        this.filterFilePath = filterPath;
    }

    public VisualFilterConfig(Parcel in) {
        // The position is saved so that data written without the header can be read again from the
        // start.
        int dataPosition = in.dataPosition();
        String header = in.readString();
        // With the header, a version follows, and version 1 or later carries sharpen ahead of the
        // common fields.
        if ("200108VisualFilter".equals(header)) {
            int version = in.readInt();
            if (version >= 1) {
                sharpen = in.readFloat();
            }
        } else {
            // Without the header, reading goes back to where the string read began, so filterId is
            // read from the start and sharpen stays NaN.
            in.setDataPosition(dataPosition);
        }
        // From here the read order must match writeToParcel exactly. Any mismatch shifts every
        // value after it.
        filterId = in.readInt();
        brightness = in.readFloat();
        exposure = in.readFloat();
        contrast = in.readFloat();
        saturation = in.readFloat();
        whiteBalance = in.readFloat();
        defaultValue = in.readFloat();
        filterFilePath = in.readString();
        featherX = in.readFloat();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All eight values go into the map, NaN or not. The lookup path and the map's default value
     * are added only for a non-empty path with an id of exactly FILTER_ID_LOOKUP. Other ids at or
     * above it never get the path.
     */
    public VisualM.FilterConfig build() {
        VisualM.FilterConfig roleParams = new VisualM.FilterConfig();
        roleParams.put("default", defaultValue);
        roleParams.put("brightness", brightness);
        roleParams.put("contrast", contrast);
        roleParams.put("exposure", exposure);
        roleParams.put("saturation", saturation);
        roleParams.put("whiteblance", whiteBalance);
        roleParams.put("feather", featherX);
        roleParams.put("sharpen", sharpen);
        if (!TextUtils.isEmpty(filterFilePath)) {
            if (getId() == FILTER_ID_LOOKUP) {
                roleParams.put("lookupfilterpath", filterFilePath);
                roleParams.setDefaultValue(defaultValue);
            }
        }
        return roleParams;
    }

    @Override
    public VisualFilterConfig clone() {
        VisualFilterConfig dest = new VisualFilterConfig();
        dest.filterId = this.filterId;
        dest.defaultValue = this.defaultValue;
        dest.brightness = this.brightness;
        dest.exposure = this.exposure;
        dest.contrast = this.contrast;
        dest.saturation = this.saturation;
        dest.whiteBalance = this.whiteBalance;
        dest.sharpen = this.sharpen;
        dest.filterFilePath = this.filterFilePath;
        dest.featherX=this.featherX;
        return dest;
    }

    /**
     * 亮度
     *
     * @return 设置时的亮度值
     */
    public float getBrightness() {
        return brightness;
    }

    public float getContrast() {
        return contrast;
    }

    /**
     * 默认值，ID不小于{@link #FILTER_ID_LOOKUP}的滤镜使用
     *
     * @return 默认值
     */
    public float getDefaultValue() {
        return defaultValue;
    }

    public float getExposure() {
        return exposure;
    }

    /**
     * 羽化值 [0,1]
     *
     * @return 羽化值
     */
    public float getFeatherX() {
        return featherX;
    }

    /**
     * 滤镜图路径
     *
     * @return 设置的路径
     */
    public String getFilterFilePath() {
        return filterFilePath;
    }

    public int getId() {
        return filterId;
    }

    public float getSaturation() {
        return saturation;
    }

    public float getSharpen() {
        return sharpen;
    }

    /**
     * 色温
     *
     * @return 色温
     */
    public float getWhiteBalance() {
        return whiteBalance;
    }

    /**
     * 滤镜是否有效, 即参数是否被设置过<br>
     *
     * @return true for 参数存在
     */
    public boolean isValid() {
        // True when the id is not FILTER_ID_NORMAL or any value is set. The path is not checked.
        // Example: id 0 with brightness 0.2 is valid, while id 0 with all values NaN is not.
        return filterId != FILTER_ID_NORMAL ||
                !Float.isNaN(brightness) ||
                !Float.isNaN(exposure) ||
                !Float.isNaN(contrast) ||
                !Float.isNaN(saturation) ||
                !Float.isNaN(whiteBalance) ||
                !Float.isNaN(sharpen) ||
                !Float.isNaN(defaultValue) ||
                !Float.isNaN(featherX);
    }

    /**
     * 重置滤镜参数
     */
    public VisualFilterConfig resetParams() {
        // Clears every value back to NaN but keeps filterId and filterFilePath, so a config with a
        // non-normal id stays valid.
        this.brightness = Float.NaN;
        this.exposure = Float.NaN;
        this.contrast = Float.NaN;
        this.saturation = Float.NaN;
        this.whiteBalance = Float.NaN;
        this.sharpen = Float.NaN;
        this.defaultValue = Float.NaN;
        this.featherX = Float.NaN;
        return this;
    }

    /**
     * 设置亮度
     *
     * @param brightness: [-1,1]
     */
    public VisualFilterConfig setBrightness(float brightness) {
        // Any comparison with NaN is false, so NaN and out-of-range inputs are ignored and the
        // previous value stays. Example: setBrightness(1.5f) changes nothing. The other
        // range-checked setters work the same way.
        if (brightness >= -1.0f && brightness <= 1.0f) {
            this.brightness = brightness;
        }
        return this;
    }

    /**
     * 设置对比度
     *
     * @param contrast: [0,4]
     * @return VisualFilterConfig 设置后自身
     */
    public VisualFilterConfig setContrast(float contrast) {
        if (contrast >= 0.0f && contrast <= 4.0f) {
            this.contrast = contrast;
        }
        return this;
    }

    /**
     * 设置默认值，ID不小于{@link #FILTER_ID_LOOKUP}的滤镜使用
     *
     * @param defaultValue the defaultValue to set
     * @return VisualFilterConfig
     */
    public VisualFilterConfig setDefaultValue(float defaultValue) {
        // No range check is made. Any float, including NaN, is stored.
        this.defaultValue = defaultValue;
        return this;
    }

    /**
     * 设置曝光
     *
     * @param exposure: [-10,10]
     */
    public VisualFilterConfig setExposure(float exposure) {
        if (exposure >= -10.0f && exposure <= 10.0f) {
            this.exposure = exposure;
        }
        return this;
    }

    /**
     * 设置羽化值，限制在[0,1]
     *
     * @param featherX 羽化值
     * @return VisualFilterConfig
     */
    public VisualFilterConfig setFeatherX(float featherX) {
        // Clamps the value instead of ignoring it: 1.7 becomes 1 and -0.2 becomes 0. NaN goes
        // through Math.min and Math.max as NaN, which marks the value unset again.
        this.featherX = Math.max(0, Math.min(featherX, 1));
        return this;
    }

    /**
     * 设置LOOKUP滤镜资源路径，@FILTER_ID_LOOKUP 有效
     *
     * @param filterFilePath 滤镜图完整路径
     * @return VisualFilterConfig
     */
    public VisualFilterConfig setFilterFilePath(String filterFilePath) {
        this.filterFilePath = filterFilePath;
        return this;
    }

    public VisualFilterConfig setId(int id) {
        // Any id of zero or more is accepted, including values that match no constant. Negative
        // ids become FILTER_ID_NORMAL.
        if (0 <= id) {
            filterId = id;
        } else {
            filterId = FILTER_ID_NORMAL;
        }
        return this;
    }

    /**
     * 设置饱和度
     *
     * @param saturation: [0,2]
     * @return VisualFilterConfig
     */
    public VisualFilterConfig setSaturation(float saturation) {
        if (saturation >= 0.0f && saturation <= 2.0f) {
            this.saturation = saturation;
        }
        return this;
    }

    /**
     * 设置锐化强度（0-1）
     *
     * @param sharpen 锐化强度
     * @return VisualFilterConfig
     */
    public VisualFilterConfig setSharpen(float sharpen) {
        if (sharpen >= 0f && sharpen <= 1f) {
            this.sharpen = sharpen;
        }
        return this;
    }

    /**
     * 更新色温
     *
     * @param whiteBalance:[0-1]
     */
    public VisualFilterConfig setWhiteBalance(float whiteBalance) {
        if (whiteBalance >= 0.0f && whiteBalance <= 1.0f) {
            this.whiteBalance = whiteBalance;
        }
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The header, version and sharpen come first and are read only when the header matches.
        // The remaining fields follow in the order the Parcel constructor reads them.
        dest.writeString("200108VisualFilter");
        dest.writeInt(1);// version
        dest.writeFloat(sharpen);
        dest.writeInt(filterId);
        dest.writeFloat(brightness);
        dest.writeFloat(exposure);
        dest.writeFloat(contrast);
        dest.writeFloat(saturation);
        dest.writeFloat(whiteBalance);
        dest.writeFloat(defaultValue);
        dest.writeString(filterFilePath);
        dest.writeFloat(featherX);
    }
}

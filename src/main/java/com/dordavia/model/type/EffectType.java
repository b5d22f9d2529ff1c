/*
 * Five Chinese string labels for effect categories, plus a source-only marker annotation Effect;
 * @Keep keeps the class when code shrinking runs.
 */
package com.dordavia.model.type;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class EffectType {
    /**
     * 时间
     */
    public static final String TIME = "时间";
    /**
     * 动感
     */
    public static final String DONGGAN = "动感";
    /**
     * 定格
     */
    public static final String DINGGE = "定格";
    /**
     * 分屏
     */
    public static final String FENPING = "分屏";
    /**
     * 转场
     */
    public static final String ZHUANCHANG = "转场";

    /**
     * SOURCE retention drops the annotation after compilation, and it declares no allowed values
     * of its own.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Keep
    public @interface Effect {
    }
}

/*
 * Models a theme's title overlays: a group of timed text items, each with a font, a box, and an
 * optional list of keyframe animations, and converts the group into a renderable object group.
 * toMGroup builds one text element per title. It chooses fade-in-out setup or move setup by
 * inspecting that title's animation list. The two cases exclude each other, because a fade
 * requires the first animation to be still, which makes hasMoveAnim false. Keyframes compare by
 * center and size. They compute their on-screen rectangle from center, size and anchor, checked
 * against registry minimums.
 */
package com.alvaza.models.theme;

import android.graphics.Rect;

import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.internal.editor.modal.VisualM;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题标题信息
 */
public class ThemeTitlesInfo {
    public int beginTime;
    public int duration;// 持续时间
    /**
     * Defaults to 1 when never set.
     */
    public int repeatTimes = 1;// 标题重复次数

    /**
     * This field is public and may stay null until addTitle or toMGroup reaches it through
     * getTitles.
     */
    public ArrayList<TitleInfo> titles;

    private List<TitleInfo> getTitles() {
        if (titles == null)
            titles = new ArrayList<ThemeTitlesInfo.TitleInfo>();
        return titles;
    }

    /**
     * @return 重复次数
     */
    /**
     * The layer the group is drawn on; 0 is the top layer.
     */
    public int layerIndex;

    public int getLayerIndex() {
        return layerIndex;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    /**
     * 转换成对象组
     *
     * @return 对象组
     */
    public M toMGroup() {
        // Every title becomes one SEO built from its text, width and height. A title without a
        // recognised animation is still added, with only its timeline range and blend mode set.
        ArrayList<VisualM> items = new ArrayList<VisualM>();
        // titles is only created lazily by addTitle, so getTitles() supplies an empty list if no
        // title was ever added.
        for (TitleInfo titleInfo : getTitles()) {
            SEO seo = new SEO(titleInfo.getText(), titleInfo.getWidth(), titleInfo.getHeight());
            seo.setIntrinsicDuration(titleInfo.duration);
            seo.setBlendOneMode(true);
            // A null anims list skips both animation setups, and the title is added as static
            // text.
            if (titleInfo.getAnims() != null) {
                if (titleInfo.hasFadeInOut()) {
                    // Fade-in takes the first animation's duration and fade-out takes the third's.
                    // The middle animation's duration is not passed on.
                    seo.setFadeInOut(titleInfo.getAnims().get(0)
                                    .getDuration(),
                            titleInfo.getAnims().get(2)
                                    .getDuration());
                    // Both rectangles come from the first animation. hasFadeInOut requires it to
                    // be still, so start and end describe the same place.
                    seo.setShowRectangle(titleInfo.getAnims().get(0)
                                    .getStart().getBounds(true),
                            titleInfo.getAnims().get(0).getEnd()
                                    .getBounds(true), titleInfo.getWidth(),
                            titleInfo.getHeight());
                    // The clip covers the whole title box, with its origin at 0,0.
                    seo.setClipRectangle(
                            new Rect(0, 0, titleInfo.getWidth(),
                                    titleInfo.getHeight()), null);
                } else if (titleInfo.hasMoveAnim()) {
                    // Only the first animation's start and end drive the move. Any later entries
                    // are not read here.
                    seo.setAnimationType(VisualM.AnimationType.MOVE);
                    seo.setShowRectangle(titleInfo.getAnims().get(0)
                                    .getStart().getBounds(true),
                            titleInfo.getAnims().get(0).getEnd()
                                    .getBounds(true), titleInfo.getWidth(),
                            titleInfo.getHeight());
                    seo.setClipRectangle(
                            new Rect(0, 0, titleInfo.getWidth(),
                                    titleInfo.getHeight()), null);
                }
            }
            // Example: a title with beginTime 500 and duration 2000 is placed at 500 to 2500 on
            // the timeline.
            seo.setTimelineRange(titleInfo.beginTime,
                    titleInfo.beginTime + titleInfo.duration);
            items.add(seo);
        }
        return new MGroup(items);
    }

    /**
     * @return持续时间
     */
    public int getDuration() {
        return this.duration;
    }

    @Override
    public String toString() {
        return "ThemeTitlesInfo [begintime=" + beginTime + ", duration="
                + duration + "]";
    }

    /**
     * 设置循环次数
     *
     * @param repeatTimes 循环次数
     */
    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    /**
     * 设置持续时间
     *
     * @param duration 持续时间
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 加标题
     *
     * @param title 标题信息
     */
    public void addTitle(TitleInfo title) {
        // Keeps the group's beginTime at the earlier of its current value and the new title's.
        // Example: a group at 2000 plus a title at 1000 gives 1000, and a title at 3000 leaves it
        // at 2000. With the default of 0, only a negative title time lowers it.
        this.beginTime = Math.min(this.beginTime, title.beginTime);
        getTitles().add(title);
    }


    /**
     * One text item: its timing, font, box position and size, and its keyframe animations in list
     * order.
     */
    public static class TitleInfo {
        public int beginTime;
        public int duration;// 持续时间
        public String fontName;
        public int fontSize;
        /**
         * After setBounds with included true, these hold the box's top-left corner rather than its
         * center.
         */
        public int centerX;
        public int centerY;

        public int width;
        public int height;
        public String title;
        public String text;
        public List<AnimationsInfo> anims;

        public List<AnimationsInfo> getAnims() {
            return anims;
        }

        /**
         * 获取中心Y坐标
         *
         * @return 中心Y坐标
         */
        public int getCenterY() {
            return centerY;
        }

        /**
         * 是否有移动的动画
         *
         * @return true/false
         */
        public boolean hasMoveAnim() {
            // True when the first animation's start and end differ in center or size. A null or
            // empty list counts as no movement.
            if (getAnims() == null || getAnims().size() < 1)
                return false;
            return !getAnims().get(0).isStill();
        }

        /**
         * 是否有淡入淡出
         *
         * @return true/false
         */
        public boolean hasFadeInOut() {
            // Fewer than three animations cannot form a fade.
            if (getAnims() == null || getAnims().size() < 3) {
                return false;
            }
            // Only a list of exactly three is examined further, so four or more animations also
            // return false.
            boolean three = getAnims().size() == 3;
            if (three) {
                // All three keyframe pairs must be still, and every start must match the first
                // start, so the title stays in one place for the whole fade.
                boolean still = getAnims().get(0).isStill() && getAnims().get(1).isStill()
                        && getAnims().get(2).isStill();
                three = three
                        && still
                        && getAnims().get(0).getStart()
                        .sameAs(getAnims().get(1).getStart())
                        && getAnims()
                        .get(0)
                        .getStart()
                        .sameAs(
                                getAnims().get(2).getStart());
                // Opacity must go from 0 to 1 in the first animation and from 1 to 0 in the third.
                // The middle animation's alpha is not checked.
                three = three
                        && getAnims().get(0).getStart().alpha == 0
                        && getAnims().get(0).getEnd().alpha == 1
                        && getAnims().get(2).getStart().alpha == 1
                        && getAnims().get(2).getEnd().alpha == 0;
            }

            return three;
        }

        /**
         * 设置开始时间
         *
         * @param beginTime 开始时间
         */
        public void setBeginTime(int beginTime) {
            this.beginTime = beginTime;
        }

        /**
         * @return 宽度
         */
        public int getWidth() {
            return width;
        }

        /**
         * @return 中心X坐标
         */
        public int getCenterX() {
            return centerX;
        }

        /**
         * @return 高度
         */
        public int getHeight() {
            return height;
        }

        /**
         * @return 字体大小
         */
        public int getFontSize() {
            return fontSize;
        }

        /**
         * 设置持续时间
         *
         * @param duration 持续时间
         */
        public void setDuration(int duration) {
            this.duration = duration;
        }

        /**
         * @return title
         */
        public String getTitle() {
            return title;
        }

        /**
         * @return 获取text
         */
        public String getText() {
            return text;
        }

        /**
         * @param title 设置title
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * @param text 设置text
         */
        public void setText(String text) {
            this.text = text;
        }

        /**
         * @param fontName 字体名
         * @param fontSize 字体大小
         */
        public void setFont(String fontName, int fontSize) {
            this.fontName = fontName;
            this.fontSize = fontSize;
        }

        /**
         * 设置边界
         *
         * @param cx         中心X坐标
         * @param cy         中心Y坐标
         * @param width      宽度
         * @param height     高度
         * @param included   是否将中心坐标换算为左上角坐标
         */
        public void setBounds(int cx, int cy, int width, int height,
                              boolean included) {
            this.centerX = cx;
            this.centerY = cy;
            this.width = width;
            this.height = height;
            // With included true, the stored center becomes the top-left corner. Example: cx 100
            // with width 40 stores 80.
            if (included) {
                this.centerX -= width / 2;
                this.centerY -= height / 2;
            }
        }

        /**
         * 设置动画
         *
         * @param anims 动画
         */
        public void setAnims(List<AnimationsInfo> anims) {
            this.anims = anims;
        }

        @Override
        public String toString() {
            return String.format("TitleInfo title:\"%s\"(%s,%d),"
                            + "[%d,%d,%d,%d]," + "anim%s", title, fontName,
                    fontSize, centerX, centerY, width, height, getAnims());
        }
    }

    /**
     * One keyframe segment: the parameters at its start and end, plus its begin time and duration.
     */
    public static class AnimationsInfo {
        public AnimationParam start;
        public AnimationParam end;
        public int beginTime;
        public int duration;

        /**
         * @return 是否不动
         */
        public boolean isStill() {
            // Compares only center and size, so a change in alpha or scale still counts as still.
            // Both start and end must be non-null.
            return start.sameAs(end);
        }

        /**
         * @return 结束动画
         */
        public AnimationParam getEnd() {
            return end;
        }

        /**
         * @return 起始动画
         */
        public AnimationParam getStart() {
            return start;
        }

        /**
         * @return 持续时间
         */
        public int getDuration() {
            return duration;
        }

        @Override
        public String toString() {
            return String.format(
                    "AnimationsInfo [b:%d,d:%d],start:%s,end:%s",
                    beginTime, duration, start, end);
        }

        /**
         * 设置开始时间
         *
         * @param beginTime 开始时间
         */
        public void setBeginTime(int beginTime) {
            this.beginTime = beginTime;
        }

        /**
         * 设置持续时间
         *
         * @param duration 持续时间
         */
        public void setDuration(int duration) {
            this.duration = duration;
        }

        /**
         * 设置动画起始位置
         *
         * @param start 位置
         */
        public void setStart(AnimationParam start) {
            this.start = start;
        }

        /**
         * 设置动画结束位置
         *
         * @param end 结束位置
         */
        public void setEnd(AnimationParam end) {
            this.end = end;
        }

        /**
         * 设置尺寸
         *
         * @param width  宽度
         * @param height 高度
         */
        public void setSize(int width, int height) {
            // Writes the size into both keyframes in place and skips any that is null. Positions
            // are left unchanged.
            if (getStart() != null) {
                getStart().width = width;
                getStart().height = height;
            }
            if (getEnd() != null) {
                getEnd().width = width;
                getEnd().height = height;
            }
        }


    }


    /**
     * Keyframe state. bounds is a reusable Rect owned by this object.
     */
    public static class AnimationParam {
        public int anchorX, anchorY;
        public int centerX;
        public int centerY;
        public int width;
        public int height;
        public int alpha;
        public int scale;
        /**
         * getBounds returns this same object, so each call overwrites the values that earlier
         * callers hold.
         */
        public Rect bounds = new Rect();

        @Override
        public String toString() {
            return String
                    .format("AnimationParam [%d,%d,%d,%d],[a:%d,s:%d]",
                            centerX, centerY, width, height, alpha, scale);
        }


        /**
         * 是否相同
         *
         * @param other 其他的
         * @return true/false
         */
        public boolean sameAs(AnimationParam other) {
            // other must be non-null. Anchor, alpha and scale are ignored.
            return centerX == other.centerX && centerY == other.centerY
                    && width == other.width && height == other.height;
        }

        /**
         * @param isCentered1 是否居中
         * @return 边界
         */
        public Rect getBounds(boolean isCentered1) {
            // Recomputes into the shared bounds field and returns that field.
            computeBounds(isCentered1, bounds);
            return bounds;
        }

        /**
         * Writes into the given rect. With isCentered1 false, the center fields are used as the
         * top-left corner.
         */
        public void computeBounds(boolean isCentered1, Rect bounds) {
            if (isCentered1) {
                bounds.left = centerX - width / 2;
                bounds.top = centerY - height / 2;
                // The anchor-based origin subtracts half the anchor size, not half the width or
                // height.
                int thisLeft1 = centerX - anchorX / 2;
                int thisTop1 = centerY - anchorY / 2;

                // 锚点位置不小于下限时按锚点定位
                if (thisTop1 >= MVRegistry.minTop)
                    bounds.top = thisTop1;
                // Example: centerX 100, width 40 and anchorX 60 give a default left of 80 and an
                // anchor left of 70. If minLeft is at most 70, left becomes 70 and right 110.
                // Otherwise left stays 80 and right is 120.
                if (thisLeft1 >= MVRegistry.minLeft)
                    bounds.left = thisLeft1;
                // Right and bottom are derived after left and top are chosen, so the rect keeps
                // its width and height whichever origin wins.
                bounds.right = bounds.left + width;
                bounds.bottom = bounds.top + height;
            } else
                bounds.set(centerX, centerY, centerX + width, centerY + height);
        }
    }
}

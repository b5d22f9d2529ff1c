/*
 * A tooltip-style bubble made of a single-line scrolling text box and a 45-pixel arrow view
 * stacked vertically. The constructor creates and styles both views but adds neither. setContent
 * loads the text from a string resource and positions the arrow with margins derived from the
 * given offset. It then adds the arrow above the text or below it, depending on the direction.
 * Each call adds both views again.
 */
package com.dordavia.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alvaza.base.lib.ui.ExtTextView;
import com.valnotec.master.R;

public class AutoView extends LinearLayout {

    public View arrowView;

    public AutoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // text is still null at this point; the real string arrives in setContent.
        textView = new ExtTextView(context, null);
        textView.setText(text);
        textView.setTextSize(15);
        paint.setTextSize(15);
        paint.setAntiAlias(true);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setPadding(8, 8, 8, 8);
        textView.setBackgroundResource(R.drawable.autoview_bg);

        textView.setSingleLine(true);
        // A single line with marquee ellipsizing scrolls overflowing text once instead of wrapping
        // it.
        textView.setMarqueeRepeatLimit(1);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        arrowView = new View(context);
    }

    public ExtTextView textView;
    public Paint paint = new Paint();
    public String text;
    public int arrowOffset;
    /**
     * -1 means unset; once set, the right-aligned down-arrow case uses it as the arrow's left
     * margin instead of arrowOffset.
     */
    public int fixedOffset = -1;
    public boolean arrowUp;
    public boolean alignRight;
    public double scale;

    public void setContent(boolean isArrowUp, int arrowOffset, int textId, boolean isAlignRight, double scale) {
        arrowUp = isArrowUp;
        this.alignRight = isAlignRight;
        this.scale = scale;
        // An offset of -1 only hides the arrow; it is still added and still takes its margins.
        if (arrowOffset == -1) {
            arrowView.setVisibility(GONE);
        }
        text = textView.getResources().getString(textId);
        // Subtracting 22, about half the 45-pixel arrow, makes the offset mark the arrow's centre:
        // an offset of 100 gives a left margin of 78, so the arrow spans 78 to 123.
        this.arrowOffset = arrowOffset - 22;
        textView.setText(text);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        LayoutParams layoutParams1 = new LayoutParams(45, 45);

        if (isArrowUp) {
            arrowView.setBackgroundResource(R.drawable.up);
            if (alignRight) {
                layoutParams1.setMargins(this.arrowOffset, 0, this.arrowOffset + layoutParams1.width, layoutParams1.height);
            } else {
                int margin = textView.getWidth() - this.arrowOffset;
                layoutParams1.setMargins(margin - 45, 0, margin, layoutParams1.height);
            }
            arrowView.setLayoutParams(layoutParams1);
            addView(arrowView);
            // The negative top margin equals the arrow's 45-pixel bottom margin and cancels it, so
            // the text sits directly under the arrow.
            layoutParams.setMargins(0, -layoutParams1.bottomMargin, 0, 0);
            textView.setLayoutParams(layoutParams);
            addView(textView);
        } else {
            textView.setLayoutParams(layoutParams);
            addView(textView);
            if (alignRight) {
                if (fixedOffset != -1) {
                    layoutParams1.setMargins(fixedOffset, 0, 0, layoutParams1.height);
                } else {
                    layoutParams1.setMargins(this.arrowOffset, 0, this.arrowOffset + layoutParams1.width, layoutParams1.height);
                }
            } else {
                int margin = textView.getWidth() - this.arrowOffset;
                layoutParams1.setMargins(margin - 45, 0, margin, layoutParams1.height);
            }
            arrowView.setBackgroundResource(R.drawable.down);
            arrowView.setLayoutParams(layoutParams1);
            addView(arrowView);
        }
    }
}

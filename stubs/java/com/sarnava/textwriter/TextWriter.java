// Stand-in for the TextWriter typewriter view (not served here): draws its text one more letter
// every delay, then tells its listener that writing finished.
package com.sarnava.textwriter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TextWriter extends View {
    public enum Configuration { INTERMEDIATE, FILLED }

    public interface Listener {
        void WritingFinished();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int written;
    private long delay = 40;
    private float sizeFactor = 5f, letterSpacing = 0f;
    private Configuration configuration = Configuration.FILLED;
    private Listener listener;

    private final Runnable writer = new Runnable() {
        @Override
        public void run() {
            if (written < text.length()) {
                written++;
                invalidate();
                postDelayed(this, delay);
            } else if (listener != null) {
                listener.WritingFinished();
            }
        }
    };

    public TextWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setWidth(float width) {
        paint.setStrokeWidth(width);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setConfig(Configuration configuration) {
        this.configuration = configuration;
        paint.setStyle(configuration == Configuration.FILLED ? Paint.Style.FILL : Paint.Style.FILL_AND_STROKE);
    }

    public void setSizeFactor(float sizeFactor) {
        this.sizeFactor = sizeFactor;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text.substring(0, written);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void startAnimation() {
        removeCallbacks(writer);
        written = 0;
        post(writer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTextSize(sizeFactor * getResources().getDisplayMetrics().density * 3);
        float x = getPaddingLeft(), y = getHeight() / 2f;
        for (int i = 0; i < written; i++) {
            String letter = text.substring(i, i + 1);
            canvas.drawText(letter, x, y, paint);
            x += paint.measureText(letter) + letterSpacing;
        }
    }
}

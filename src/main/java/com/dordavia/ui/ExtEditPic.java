package com.dordavia.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The text board's editor: the text picture as it will be saved. posX holds the background colour
 * value, posY the text colour value, fontPath the font file ("" = system font), sideIndex the
 * alignment (0 centre, 1 left, 2 right) and lines the finished lines of the text.
 */
public class ExtEditPic extends EditText {
    public List<String> lines = new ArrayList<String>();
    public String fontPath = "";
    public int posX = Color.BLACK;
    public int posY = Color.WHITE;
    public int sideIndex = 0;

    public ExtEditPic(Context context) {
        super(context);
        init();
    }

    public ExtEditPic(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Goes through the setters so the stored values and the view's look start out equal.
     */
    public void init() {
        setBgColor(posX);
        setTextColor(posY);
    }

    public void setBgColor(int color) {
        // Stored before it is applied, so posX matches the last colour set through here.
        posX = color;
        setBackgroundColor(color);
    }

    @Override
    public void setTextColor(int color) {
        // Only the int overload is overridden; a ColorStateList set directly leaves posY as it
        // was.
        posY = color;
        super.setTextColor(color);
    }
}

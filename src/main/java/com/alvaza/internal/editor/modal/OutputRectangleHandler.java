package com.alvaza.internal.editor.modal;

import com.alvaza.internal.editor.EnhanceVideoEditor;

public interface OutputRectangleHandler {
    /**
     * Called with the output size so the item can adapt its layout to it.
     */
    public void applyOutputRectangle(int outputWidth, int outputHeight, EnhanceVideoEditor editor);
}

package com.dordavia;

/**
 * The clip editor (ClipEdit). Only the member other built screens read is here so far: the
 * aspect ratio of the clip being edited, which the text board (Text_Activity) sizes its preview
 * to; 0 means none set yet. The screen itself (its listeners are app/editor/ClipEdit*) is still to
 * be written.
 */
public class ClipEdit_Activity extends BaseActivity {
    public static float aspectRatio;
}

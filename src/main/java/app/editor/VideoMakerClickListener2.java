/*
 * Click listener that forwards every click to the activity's clickView with a null view, whichever
 * view was tapped.
 */
package app.editor;

import android.view.View;

import com.dordavia.VideoMaker_Activity;

public class VideoMakerClickListener2 implements View.OnClickListener {
    public final VideoMaker_Activity activity;
    public VideoMakerClickListener2(VideoMaker_Activity activity) {this.activity = activity;}
    @Override
    public void onClick(View v) {this.activity.clickView(null);}
}

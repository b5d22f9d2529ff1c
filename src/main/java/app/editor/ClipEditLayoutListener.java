/*
 * Sizes clip editor views after layout: the player takes the preview area's width-to-height ratio,
 * and the fragment container and the panel take the bottom bar's height.
 */
package app.editor;

import android.view.ViewTreeObserver;

import com.dordavia.ClipEdit_Activity;
import com.valnotec.master.R;

public class ClipEditLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
  public final ClipEdit_Activity activity;
  public boolean layoutDone;

  public ClipEditLayoutListener(ClipEdit_Activity activity) {
    this.activity = activity;
    layoutDone=true;
  }

  @Override
  public void onGlobalLayout() {
    // layoutDone starts true and is cleared on the first pass, so only the first global layout
    // applies these sizes.
    if (layoutDone){
      layoutDone=false;
      activity.playerView.setAspectRatio(activity.previewView.getWidth()/
              (float)activity.previewView.getHeight());
      activity.findViewById(R.id.llFragmentContainer).getLayoutParams().height = activity.bottomBar.getHeight();
      activity.panelView.getLayoutParams().height=activity.bottomBar.getHeight();
    }
  }
}

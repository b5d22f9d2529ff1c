package app.collage;

import android.view.View;

import com.dordavia.ClipEdit_Activity;
import com.dordavia.VideoMaker_Activity;
import com.dordavia.VideoMaker_Activity$e0;

/**
 * 片段编辑的点击事件
 */
public class ClipEditClickListener implements View.OnClickListener {

    private final EditMenuFragment editMenu;

    public ClipEditClickListener(EditMenuFragment editMenu) {
        super();
        this.editMenu = editMenu;
    }

    @Override
    public void onClick(View v) {
        if (this.editMenu.callback != null) {
            VideoMaker_Activity$e0 host =
                    (VideoMaker_Activity$e0) this.editMenu.callback;
            host.this$0.F0();
            host.this$0.T();
            VideoMaker_Activity activity = host.this$0;
            // Opens clip editing over P0 with the current start and end; 2000 is passed as given.
            ClipEdit_Activity.E0(
                    activity,
                    activity.P0,
                    activity.f1,
                    activity.J0,
                    activity.a1.start,
                    activity.a1.end, 2000,
                    activity.k1);
        }
    }
}

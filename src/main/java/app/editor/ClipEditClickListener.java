/*
 * Forwards each click to the clip editor's clickView, passing null rather than the tapped view.
 */
package app.editor;

import android.view.View;

public class ClipEditClickListener  implements View.OnClickListener {
    public final com.dordavia.ClipEdit_Activity activity;

    public ClipEditClickListener(com.dordavia.ClipEdit_Activity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.clickView(null);
    }
}

/*
 * Opens the clip editor's add menu by showing addMenuLayout and asking the activity to hide the
 * view with id llParteditAdd.
 */
package app.editor;

import android.view.View;

import com.valnotec.master.R;

public class ClipEditAddClickListener  implements View.OnClickListener {
    public final com.dordavia.ClipEdit_Activity activity;

    public ClipEditAddClickListener(com.dordavia.ClipEdit_Activity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.addMenuLayout.setVisibility(View.VISIBLE);
        activity.setViewVisible(R.id.llParteditAdd,false);
    }
}

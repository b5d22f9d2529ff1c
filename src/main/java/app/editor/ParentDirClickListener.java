package app.editor;

import android.view.View;

import com.dordavia.SightseeingFileActivity;

/**
 * Moves the file browser up one level using the path shown in pathText.
 */
public class ParentDirClickListener implements View.OnClickListener {
    public final SightseeingFileActivity activity;

    public ParentDirClickListener(SightseeingFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String currentStr = this.activity.pathText.getText().toString();
        int lastIndex = currentStr.lastIndexOf("/");
        // Keeps the trailing slash; "/a/b" gives "/a/". With no slash, lastIndex is -1 and the
        // result is empty.
        String substring = currentStr.substring(0, lastIndex + 1);
        this.activity.showDir(substring);
    }
}

/*
 * Closes VideoMaker_Activity with RESULT_OK and an Intent carrying the activity's editResult, so
 * the launching activity receives it in onActivityResult.
 */
package app.editor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dordavia.VideoMaker_Activity;

public class ResultClickListener implements View.OnClickListener {
    public final VideoMaker_Activity activity;

    public ResultClickListener(VideoMaker_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("edit_result", this.activity.editResult);
        // editResult goes back to the caller under edit_result.
        this.activity.setResult(Activity.RESULT_OK, intent);
        // setResult has to come before finish for the result to reach the caller.
        this.activity.finish();
    }
}

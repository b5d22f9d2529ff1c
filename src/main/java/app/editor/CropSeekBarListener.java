/*
 * Tracks the filter strength seek bar. Every change stores progress on the activity as a 0 to 1
 * fraction and shows it as a percentage. Changes made by the user also push the new strength into
 * the filter.
 */
package app.editor;

import android.widget.SeekBar;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.VisualFilterConfig;
import com.dordavia.Filter_Activity;

public class CropSeekBarListener implements SeekBar.OnSeekBarChangeListener {
  public final Filter_Activity activity;

  public CropSeekBarListener(Filter_Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    activity.strength = (progress / 100f);
    activity.strengthText.setText(progress + "%");
    // Programmatic changes update only the stored value and label; e.g. progress 40 stores 0.4 and
    // shows 40%.
    if (!fromUser) return;
    VisualFilterConfig cfg = activity.filterConfig;
    if (cfg != null) {
      cfg.setDefaultValue(activity.strength);
      try {
        activity.filterEffect.changeFilter(activity.filterConfig);
      } catch (InvalidArgumentException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }
}

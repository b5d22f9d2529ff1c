/*
 * Wraps a call to MoreMusicActivity.loadMusic for the given activity, so the load can be passed on
 * as a Runnable.
 */
package app.editor;

import com.dordavia.MoreMusicActivity;

public class MoreMusicRunnable implements Runnable {
  public final MoreMusicActivity activity;

  public MoreMusicRunnable(MoreMusicActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    MoreMusicActivity.loadMusic(activity);
  }
}

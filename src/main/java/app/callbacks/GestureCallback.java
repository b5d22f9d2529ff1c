/*
 * Receives gesture events with a Context: drags by index and position, start, stop, item changes,
 * and a deprecated selection.
 */
package app.callbacks;

import android.content.Context;

public interface GestureCallback {
  void onDrag(Context context, int index, float x, float y);
  void onStart(Context context);
  void onStop(Context context);
  void onItemChanged(Context context, int index);
  @Deprecated void onSelect(Context context, int index, String gestureKey);
}

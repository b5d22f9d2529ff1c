/*
 * Callback that receives a Context through a single attach call.
 */
package app.callbacks;

import android.content.Context;

public interface ContextCallback {
  void attach(Context context);
}

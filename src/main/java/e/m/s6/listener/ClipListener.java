/*
 * Reloadable view callback that receives all loaded clips as one list.
 */
package e.m.s6.listener;

import app.fragments.Reloadable;
import app.main.model.Clip;

import java.util.List;

public interface ClipListener extends Reloadable {

    void onLoaded(List<Clip> result);
}

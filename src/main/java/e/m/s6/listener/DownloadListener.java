/*
 * Reloadable view callback for downloaded items, failures with an id and message, and single-item
 * updates.
 */
package e.m.s6.listener;

import app.fragments.Reloadable;
import app.main.model.Effect;

import java.util.List;

public interface DownloadListener<E> extends Reloadable {


    void onSuccess(List<E> effects);


    void onError(int id, int what);


    void onEffectUpdate(int position, Effect effect);

}

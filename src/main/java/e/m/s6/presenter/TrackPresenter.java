/*
 * Holds the track view weakly, which TrackLoadCallback reports to, plus a TemplateLoader built
 * from the given context.
 */
package e.m.s6.presenter;

import android.content.Context;

import app.main.media.CollageProject.AsyncLoader;
import app.main.media.CollageProject.TemplateLoader;
import e.m.s6.listener.TrackListener;

public class TrackPresenter<V extends TrackListener> extends WeakHolder<V> {

    public AsyncLoader loader;

    public TrackPresenter(Context context) {
        loader = new TemplateLoader(context);
    }
}

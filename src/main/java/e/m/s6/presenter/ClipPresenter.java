/*
 * Loads tracks through a TemplateLoader and gives the view every clip from them as one flat list.
 * load tells the view to reload, marks the loader as loading and not cancelled, and runs a
 * LoadTask on the shared thread pool. Its callback joins each track's media list in order and
 * delivers the result only if the view still exists.
 */
package e.m.s6.presenter;

import android.content.Context;

import com.alvaza.base.lib.utils.ThreadPoolUtils;

import app.main.model.Clip;
import app.main.model.Track;
import app.main.media.CollageProject.AsyncLoader;
import app.main.media.CollageProject.AsyncLoader.LoadCallback;
import app.main.media.CollageProject.LoadTask;
import app.main.media.CollageProject.TemplateLoader;
import e.m.s6.listener.ClipListener;

import java.util.ArrayList;
import java.util.List;

public class ClipPresenter<V extends ClipListener> extends WeakHolder<V> {

    public AsyncLoader loader;

    public ClipPresenter(Context context) {
        loader = new TemplateLoader(context);
    }

    public void load(boolean loadOnlyCache) {
        // setReference must be called first, because isAlive reads the reference.
        if (isAlive()) {

            reference.get().reload();

            AsyncLoader templateLoader = loader;
            LoadCallback callback = new LoadCallback() {
                @Override
                public void onComplete(List<Track> result) {
                    int se;
                    List<Clip> clips = new ArrayList<>();
                    se = result.size();
                    for (int si = 0; si < se; si++) {
                        List<Clip> resultClips = result.get(si).getMediaList();
                        clips.addAll(resultClips);
                    }
                    // Checked again because the view may have been collected while loading ran.
                    if (isAlive()) reference.get().onLoaded(clips);
                }
            };
            TemplateLoader manager = (TemplateLoader) templateLoader;
            manager.loading = true;
            manager.cancelled = false;
            ThreadPoolUtils.executeEx(new LoadTask(manager, loadOnlyCache, callback));
        }

    }
}

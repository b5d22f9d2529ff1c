/*
 * Swaps the editor's content view for a fragment container and back. show keeps the fragment,
 * hides the content view and replaces whatever sits in R.id.mixContainer. hide removes that
 * fragment, collapses the container and slides the content view back in before reporting
 * completion.
 */
package app.editor.media;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valnotec.master.R;

import app.editor.listener.IEditorWrapper;

public class CollagePanel implements IEditorWrapper {
    public FragmentManager activityHost;
    public View contentView;
    public ViewGroup containerView;
    public Fragment fragment;

    public CollagePanel(View contentView, ViewGroup containerView, FragmentManager activityHost) {
        this.contentView = contentView;
        this.containerView = containerView;
        this.activityHost = activityHost;
    }

    public void show(Fragment f) {
        this.fragment = f;
       // INVISIBLE rather than GONE, so the content view keeps its layout space while the fragment
       // is on screen.
       contentView.setVisibility(View.INVISIBLE);

        containerView.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = activityHost.beginTransaction();
        transaction.replace(R.id.mixContainer, f);
        // commit only schedules the transaction, so the fragment is attached after show returns.
        transaction.commit();
    }

    public void hide(IEditorWrapper.Callback callback) {
        if (fragment != null) {
            FragmentTransaction transaction = activityHost.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
        containerView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        Animation ainFromBottom1 = AnimationUtils.loadAnimation(contentView.getContext(),
                R.anim.editor_preview_slide_in);
       contentView.startAnimation(ainFromBottom1);
        // The callback runs as soon as the animation starts, not when it ends.
        callback.onComplete();
    }

}

/*
 * Base fragment that tracks an alive flag across the lifecycle, caches the host Context and an
 * optional ControlBar, reads a hide-bottom-menu flag from its arguments, and offers view lookup
 * and message helpers over rootView. The flag is set true in onCreate, onStart and onResume and
 * false in onPause, onStop, onDestroyView and onDestroy, so while the view exists it is true from
 * onStart until onPause. A subclass must assign rootView in onCreateView before it calls
 * setViewVisible, findView or findViewLegacy, because all three dereference it.
 */
package app.collage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import e.m.exportui.PopupHelper;
import app.editor.listener.ControlBar;
import app.editor.media.AlertDialogHelper;

public class BaseFragment extends Fragment {

    public String tag = "baseFragment";
    public Context context;

    /**
     * toString() is evaluated once, when the instance is constructed.
     */
    public String traceName = toString();
    public boolean alive = false;
    public ControlBar controlBar;
    public View rootView;
    public boolean hideBottomMenu;


    /**
     * An id that is not found under rootView leaves everything unchanged; otherwise any running
     * animation is cleared before the new visibility is applied.
     */
    public void setViewVisible(int gocContainerViewId, boolean visiable) {
        int gone = visiable ? View.VISIBLE : View.GONE;
        BaseFragment ass = this;
        View view = ass.rootView.findViewById(gocContainerViewId);
        if (view != null) {
            view.clearAnimation();
            view.setVisibility(gone);
        }
    }

    public void toastRes(int i) {

        AlertDialogHelper.showMessage(this.getContext(), 0, i, 0);

    }

    /**
     * The generic return is an unchecked cast, so asking for the wrong view type fails with a
     * ClassCastException at the caller's assignment, not here.
     */
    public <T extends View> T findView(int id) {
        T v = rootView.findViewById(id);
        return v;
    }

    @Deprecated
    public View findViewLegacy(int owner) {
        View view = rootView.findViewById(owner);
        return view;
    }


    public void toast(String msg) {
        AlertDialogHelper.showMessage(this.getContext(), "", msg, 0);
    }

    /**
     * controlBar stays null unless the activity implements ControlBar.
     */
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof ControlBar) {
            controlBar = (ControlBar) activity;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is the activity, which onAttach has already supplied by this point.
        this.context = this.getActivity();
        this.alive = true;
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // The flag falls back to false both when the key is missing and when the fragment was
            // given no arguments at all.
            this.hideBottomMenu = arguments.getBoolean("param_gone_bottom_menu", false);
        } else {
            this.hideBottomMenu = false;
        }
    }


    public void onReady() {
    }

    @Override
    public void onDestroy() {
        this.alive = false;
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        this.alive = false;
        // Every view teardown closes the shared popup, whichever fragment opened it.
        PopupHelper.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        alive = false;
    }

    @Override
    public void onResume() {
        alive = true;
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        alive = true;
    }

    @Override
    public void onStop() {
        alive = false;
        super.onStop();
    }


}

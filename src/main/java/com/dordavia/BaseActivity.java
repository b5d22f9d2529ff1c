/*
 * Shared base for the app's activities. It wraps the base context with the language from
 * LocaleHelper before creation, calls TimeUtil.init in onCreate, and keeps a public active flag
 * that onCreate and onResume set and onDestroy clears. Subclasses get helpers for toasts shown
 * through AlertDialogHelper, view visibility, fragment replacement and time formatting. It also
 * builds a standard title bar whose right button calls the overridable onRightClick hook, and
 * clickView is an empty hook for subclasses.
 */
package com.dordavia;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valnotec.master.R;

import app.editor.util.LocaleHelper;
import app.editor.media.AlertDialogHelper;
import app.editor.media.TimeFormat;
import app.editor.media.TimeUtil;

public abstract class BaseActivity extends AppCompatActivity {

    public boolean active = false;
    public String title = "baseActivity";
    public String tag = "baseActivity";

    public BaseActivity() {
        super();
    }

    public void showToastRes(int stringId) {
        showToast(getString(stringId));
    }

    public void showToast(String str) {
        AlertDialogHelper.showMessage(this, null, str, 0);
    }

    /**
     * Casts with no null check, so the id must exist in the current layout and must refer to an
     * ImageView.
     */
    public void setImageResourceById(int id, int resourceId) {
        ((ImageView) this.findViewById(id)).setImageResource(resourceId);
    }

    /**
     * False maps to GONE rather than INVISIBLE, so a hidden view gives up its layout space. An id
     * not found in the layout is ignored, and any running animation is cleared before the
     * visibility changes.
     */
    public void setViewVisible(int resId, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        View view = this.findViewById(resId);
        if (null != view) {
            view.clearAnimation();
            view.setVisibility(visibility);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        Context mContext;
        final String lang = LocaleHelper.getLocale(newBase);
        mContext = LocaleHelper.wrap(newBase, lang);
        super.attachBaseContext(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TimeUtil.init(this);
        active = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
        System.gc();
        System.runFinalization();
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
    }

    public void replaceFragment(int layoutId, Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        beginTransaction.replace(layoutId, fragment);
        // commit() schedules the transaction rather than running it, so the fragment is not yet
        // attached when this returns. It also must not run after the activity's state has been
        // saved.
        beginTransaction.commit();
    }

    /**
     * Input is in milliseconds. Both flags are passed as true.
     */
    public String formatTime(int ms) {
        return TimeFormat.format(ms, true, true);
    }

    public void clickView(final View view) {

    }

    public void onRightClick() {
    }

    /**
     * Requires btnLeft, tvTitle and btnRight in the layout, since none of them is null-checked.
     * The parameter is a string resource id and hides the title field. The right button is always
     * shown in orange with the export label.
     */
    public final void setupTitleBar(int title) {
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView textView = findViewById(R.id.tvTitle);
        textView.setText(title);

        TextView rightBtn = findViewById(R.id.btnRight);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setTextColor(getResources().getColor(R.color.main_orange));
        rightBtn.setText(R.string.export);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightClick();
            }
        });

    }

    /** Sets the title bar's tvTitle to the given string. */
    public void setTitleText(int titleId) {
        TextView textView = findViewById(R.id.tvTitle);
        // Unlike setupTitleBar, this tolerates a layout without tvTitle. The argument is a string
        // resource id.
        if (textView != null) {
            textView.setText(titleId);
        }
    }
}

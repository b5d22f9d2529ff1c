package app.collage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.dordavia.ui.ColorPicker;
import com.valnotec.master.R;

import app.editor.EditorHost;
import app.editor.media.ClipParams;
import app.editor.media.OptionsProvider;

/**
 * The background panel: what shows around a clip that does not fill the canvas, the clip itself
 * blurred, black, white or a colour of the palette. The switch turns the blur off (a colour) or on;
 * cancel puts back the background the panel opened with.
 */
public class BackgroundState extends BaseEditFragment implements ColorPicker.ColorChangeListener {
    public BackgroundHost editHost;
    public EditorHost player;
    public OptionsProvider configStore;
    public ColorPicker colorPicker;
    public Switch blurSwitch;
    public RadioGroup colorGroup;
    /** Covers the colours while the background is blurred. */
    public View overlay;
    public boolean openedBlur;
    public int openedColor;

    /** Implemented by the editor whose canvas has a background. */
    public interface BackgroundHost {
        /** A colour, or the blur mode (65548) for the clip blurred. */
        void setBackgroundColor(int color);

        void setBlur(boolean blur);

        /** The blurred background's filter (65548 blur, 65547 dark). */
        void setMode(int mode);

        int getBackgroundColor();
    }

    /** The preview shows the background chosen. */
    public static void applyColor(BackgroundState owner, int color) {
        owner.reload();
    }

    public static void applyMode(BackgroundState owner, int mode) {
        owner.reload();
    }

    public void reload() {
        player.reload(false);
        player.start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement BackgroundHost, EditorHost and OptionsProvider, or
        // these casts throw ClassCastException on attach.
        editHost = (BackgroundHost) context;
        player = (EditorHost) context;
        configStore = (OptionsProvider) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_background, container, false);
        blurSwitch = findView(R.id.swBgColor);
        colorGroup = findView(R.id.rgBackground);
        colorPicker = findView(R.id.cpBackground);
        overlay = findView(R.id.bgOverlay);
        // The opening state is read before any listener is attached, so cancel puts back what was
        // shown when the panel opened.
        openedBlur = ((ClipParams) configStore.getSettings()).blur;
        openedColor = editHost.getBackgroundColor();
        // The switch is on for a colour, so it shows the inverse of the blur flag.
        blurSwitch.setChecked(!openedBlur);
        overlay.setVisibility(openedBlur ? View.VISIBLE : View.INVISIBLE);
        // A colour other than white or black checks no radio button (NO_ID); the palette holds
        // that choice.
        colorGroup.check(openedBlur ? R.id.rbBgBlur : openedColor == Color.WHITE ? R.id.rbBgWhite
                : openedColor == Color.BLACK ? R.id.rbBgBlack : View.NO_ID);
        colorGroup.setOnCheckedChangeListener(new BackgroundColorListener(this));
        blurSwitch.setOnCheckedChangeListener(new BlurSwitchListener(this, colorGroup));
        colorPicker.colorListener = this;
        findView(R.id.tvBgRefresh).setOnClickListener(new LoadingClickListener(this));
        bindBottomBar(R.string.background, new Runnable() {
            @Override
            public void run() {
                // Cancel sets the colour and the blur flag back, then reloads so the preview shows
                // them.
                editHost.setBackgroundColor(openedColor);
                editHost.setBlur(openedBlur);
                reload();
            }
        });
        return rootView;
    }

    /** A colour of the palette: the radio choice is cleared. */
    @Override
    public void onColorChanged(int color, int pos) {
        // The radio listener is removed while the choice is cleared, so the clearing is not taken
        // as a new radio choice.
        colorGroup.setOnCheckedChangeListener(null);
        colorGroup.clearCheck();
        colorGroup.setOnCheckedChangeListener(new BackgroundColorListener(this));
        editHost.setBackgroundColor(color);
        applyColor(this, color);
    }
}

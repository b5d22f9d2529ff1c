/*
 * Runs a screen where the user types text onto an editable picture view, picks a font, text and
 * background colours and an alignment, then saves the rendered view as a PNG that is returned to
 * the caller. Callers start it with launchForResult for new text or launchForEdit with an
 * ExtPicInfo to reopen saved settings. A text watcher refits the font size after every edit.
 * Listeners on the radio groups, colour pickers, font grid and an "action_ttf" broadcast all write
 * into the shared editPic view and into the position fields later copied into ExtPicInfo.
 * saveResult captures the view's drawing cache, wraps the file in a MediaObject and finishes with
 * RESULT_OK.
 */
package com.dordavia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.InputUtls;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.dordavia.manager.UIConfiguration;
import com.dordavia.model.ExtPicInfo;
import com.dordavia.ui.ColorPicker;
import com.dordavia.ui.ExtColorPicker;
import com.dordavia.ui.ExtEditPic;
import com.valnotec.master.R;

import app.editor.AppManager;
import app.editor.FontGridController;
import app.editor.KeyEventHandler;
import app.editor.DeleteClickListener;
import app.editor.utils.AppPrefs;
import app.editor.ConfigStore;
import app.gallery.picker.FontGridAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Text_Activity extends BaseActivity {

    public FirebaseAnalytics analytics;
    public DisplayMetrics metrics;
    public ExtPicInfo picInfo;
    public ExtEditPic editPic;
    public IntentFilter filter;
    public GridView fontGrid;
    public RadioGroup typeGroup;
    public RadioGroup sideGroup;
    public FontGridController fontHelper;
    /**
     * Index of the chosen entry in the font grid, set by the grid listener or the font broadcast,
     * restored from picInfo, and saved back into ExtPicInfo.ttfPosition.
     */
    public int ttfPosition;
    public ExtColorPicker bgColorPicker;
    public ExtColorPicker textColorPicker;

    /**
     * These hold picker positions, not colour values: the listeners store the pos argument here,
     * and onCreate later writes them back into each picker's position field.
     */
    public int bgColor;
    public int textColor;

    /**
     * Applies the colour to the view immediately, but remembers only the picker slot so the same
     * slot can be reselected when editing again.
     */
    public ColorPicker.ColorChangeListener bgColorListener = new ColorPicker.ColorChangeListener() {
        @Override
        public void onColorChanged(int color, int pos) {
            editPic.setBgColor(color);
            bgColor = pos;
        }
    };

    public ColorPicker.ColorChangeListener textColorListener = new ColorPicker.ColorChangeListener() {
        @Override
        public void onColorChanged(int color, int pos) {
            editPic.setTextColor(color);
            textColor = pos;
        }
    };

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Initial slot shown by the background picker on a new text; the text colour picker gets no
     * starting slot here.
     */
    public int defaultPickerSize = 23;

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // The text is trimmed before splitting, so leading or trailing blank lines do not
            // count toward the longest line.
            String value = editPic.getText().toString().trim();
            String[] sp = value.split("\n");

            // Every segment except the last goes into editPic.lines, while the longest segment is
            // picked from all of them; for "ab\ncdef\ng" lines becomes [ab, cdef] and line becomes
            // "cdef". Empty text gives one empty segment, so lines is empty and line is "".
            ArrayList<String> lines = new ArrayList<String>();

            String line = "";
            for (int i = 0; i < sp.length; i++) {
                String item = sp[i];
                if (i < sp.length - 1) {
                    lines.add(item);
                }
                if (line.length() < item.length()) {
                    line = item;
                }
            }
            editPic.lines.clear();
            editPic.lines.addAll(lines);
            editPic.invalidate();

            Paint pt = new Paint();

            int maxWidth = editPic.getWidth();
            // One line's height may use a sixth of the view, so a view 600 px tall allows 100 px
            // per line.
            int maxHeight = editPic.getHeight() / 6;

            pt.setAntiAlias(true);
            pt.setTextSize(100);

            // Sizes are tried at 100, 98, 96 and so on, always even; the first size passing both
            // checks wins.
            int textSize = 100;

            boolean over = true;

            // Shrink the text until the longest line fits the width and one line fits a sixth of the height
            while (over) {

                pt.setTextSize(textSize);

                float wid = pt.measureText(line);
                if (wid > maxWidth) {
                    textSize -= 2;
                } else {


                    // Line height is taken as ascent plus descent plus leading, using absolute
                    // values because ascent is negative in Paint metrics.
                    Paint.FontMetrics fm = pt.getFontMetrics();
                    float wid2 = Math.abs(fm.descent)
                            + Math.abs(fm.leading)
                            + Math.abs(fm.ascent);


                    if (wid2 <= maxHeight) {
                        over = false;
                        // Set in pixels, matching the units that were measured against the view's
                        // pixel width and height.
                        editPic.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    } else {
                        textSize -= 2;
                    }
                }
            }
        }
    };

    public FontGridController.FontSelectListener fontSelectListener = new FontGridController.FontSelectListener() {

        @Override
        public void onFontSelected(String path, int pos) {
            ttfPosition = pos;
            // Picking the default entry stores an empty fontPath, the same value loadTypeface
            // treats as no custom font when the settings are restored.
            if (path.equals(getString(R.string.default_ttf))) {
                editPic.fontPath = "";
                editPic.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            } else {
                editPic.fontPath = path;
                editPic.setTypeface(Typeface.createFromFile(path));
            }

        }
    };

    public Rect bounds = null;

    /**
     * The context must be an Activity, since the result is delivered to it through
     * startActivityForResult; any other context fails the cast.
     */
    public static void launchForResult(Context context, int requestCode) {
        ((Activity) context).startActivityForResult(new Intent(context, Text_Activity.class), requestCode);
    }

    /**
     * The passed ExtPicInfo comes back in onCreate as picInfo and drives the delayed restore of
     * text, colours, font and alignment.
     */
    public static void launchForEdit(Context context, ExtPicInfo info, int requestCode) {
        Intent intent = new Intent(context, Text_Activity.class);
        intent.putExtra("extra_ext_pic_info", info);
        intent.putExtra("extra_media_objects_ext_isedit", true);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * fontPath is stored before loading, so an empty path leaves the current typeface in place but
     * records "". If createFromFile throws, the typeface and fontPath are both reset so the saved
     * settings never point at a font that failed to load.
     */
    public void loadTypeface(String path) {
        try {
            editPic.fontPath = path;
            if (!TextUtils.isEmpty(path)) {
                editPic.setTypeface(Typeface.createFromFile(path));
            }
        } catch (Exception e) {
            editPic.setTypeface(null);
            editPic.fontPath = "";
        }
    }

    @Override
    public void clickView(View view) {
        int id = view.getId();
        if (id == R.id.public_menu_sure) {
            saveResult();
        } else if (id == R.id.public_menu_cancel) {
            onBackPressed();
        }
    }

    /**
     * The saved image is whatever editPic currently draws, so its size follows the view's size.
     * The returned intent carries the media object twice, as a one-item list and as a single
     * extra, plus the ExtPicInfo needed to reopen the text for editing.
     */
    public final void saveResult() {
        // Hiding the cursor first keeps it out of the captured bitmap.
        editPic.setCursorVisible(false);
        String pngpath = AppPrefs.getTempPath("Temp_bmp_", "png");

        // The drawing cache gives a bitmap of the view as drawn; it is switched off again and the
        // bitmap recycled once the PNG is written.
        editPic.setDrawingCacheEnabled(true);
        Bitmap bmp = editPic.getDrawingCache();

        File f = new File(pngpath);
        if (f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        editPic.setDrawingCacheEnabled(false);
        bmp.recycle();

        MediaObject obj = null;
        try {
            obj = new MediaObject(pngpath);
            obj.setClearImageDefaultAnimation(true);
            obj.setBackgroundVisiable(false);
        } catch (InvalidArgumentException e1) {
            e1.printStackTrace();
            Intent data = new Intent();
            ArrayList<MediaObject> alMedia = new ArrayList<MediaObject>();
            alMedia.add(null);
            data.putParcelableArrayListExtra("extra_media_list", alMedia);
            data.putExtra("extra_media_objects", (Parcelable) null);
            data.putExtra("extra_media_objects_ext_isextpic", 1);
            data.putExtra("extra_ext_pic_info", picInfo);
            setResult(Activity.RESULT_OK, data);
            finish();
            obj = null;
        }

        Intent data = new Intent();

        // Editing updates the ExtPicInfo received at launch; a new text builds one from the view's
        // current state.
        if (picInfo != null) {
            picInfo.text = editPic.getText().toString();
            picInfo.posX = editPic.posX;
            // editPic.posY is written into fillColor, and editPic.posX into posX; onCreate later
            // passes posX to setBgColor and fillColor to setTextColor.
            picInfo.fillColor = editPic.posY;
            picInfo.fontPath = editPic.fontPath;
            picInfo.sideIndex = editPic.sideIndex;
            picInfo.ttfPosition = ttfPosition;
            picInfo.bgColor = bgColor;
            picInfo.textColor = textColor;
        } else {
            picInfo = new ExtPicInfo(editPic.posX, editPic.posY, editPic.getText().toString(), editPic.fontPath,
                    editPic.sideIndex, ttfPosition, bgColor, textColor);
        }

        // Both the list extra and the single extra hold the same obj reference.
        ArrayList<MediaObject> alMedia = new ArrayList<MediaObject>();
        alMedia.add(obj);
        data.putParcelableArrayListExtra("extra_media_list", alMedia);
        data.putExtra("extra_media_objects", obj);
        data.putExtra("extra_media_objects_ext_isextpic", 1);
        data.putExtra("extra_ext_pic_info", picInfo);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Exactly one of the three panels (font grid, text colours, background colours) is left
     * visible, and the keyboard is hidden so the panel is not covered.
     */
    public RadioGroup.OnCheckedChangeListener typeChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checked) {
            InputUtls.hideKeyboard(editPic);
            if (checked == R.id.rbTTF) {
                textColorPicker.setVisibility(View.GONE);
                bgColorPicker.setVisibility(View.GONE);
                fontGrid.setVisibility(View.VISIBLE);
            } else if (checked == R.id.rbTextColor) {
                textColorPicker.setVisibility(View.VISIBLE);
                bgColorPicker.setVisibility(View.GONE);
                fontGrid.setVisibility(View.GONE);
            } else if (checked == R.id.rbBackgroundColor) {
                bgColorPicker.setVisibility(View.VISIBLE);
                textColorPicker.setVisibility(View.GONE);
                fontGrid.setVisibility(View.GONE);
            }
        }
    };

    /**
     * sideIndex codes are 0 for centre, 1 for left and 2 for right; the restore in onCreate maps
     * the same codes back to the radio buttons.
     */
    public RadioGroup.OnCheckedChangeListener sideChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checked) {
            InputUtls.hideKeyboard(editPic);
            if (checked == R.id.rbLeftSide) {
                editPic.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                editPic.sideIndex = 1;
            } else if (checked == R.id.rbMidSide) {
                editPic.setGravity(Gravity.CENTER);
                editPic.sideIndex = 0;
            } else if (checked == R.id.rbRightSide) {
                editPic.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                editPic.sideIndex = 2;
            }
        }
    };

    public View.OnClickListener saveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Routes through the static helper, which simply calls saveResult on this activity.
            Text_Activity.saveFromView(Text_Activity.this);
        }
    };
    public BroadcastReceiver fontReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the position extra falls back to position 0; the path may be
            // null or empty, in which case loadTypeface keeps the current typeface.
            String path = intent.getStringExtra("ttf_item");
            ttfPosition = intent.getIntExtra("ttf_item_position", 0);
            loadTypeface(path);
        }
    };

    public static void saveFromView(Text_Activity sSaveClick) {
        sSaveClick.saveResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getString(R.string.blackboard_text);
        bounds = new Rect();
        setContentView(R.layout.activity_text);

        // Null when started through launchForResult, which sends no extras; the restore block
        // below then does nothing.
        picInfo = getIntent().getParcelableExtra("extra_ext_pic_info");

        editPic = (ExtEditPic) findViewById(R.id.etEditPic);

        typeGroup = (RadioGroup) findViewById(R.id.rgMainType);
        sideGroup = (RadioGroup) findViewById(R.id.rgTextSide);
        textColorPicker = (ExtColorPicker) findViewById(R.id.txColorPicker);
        bgColorPicker = (ExtColorPicker) findViewById(R.id.bgColorPicker);
        fontGrid = (GridView) findViewById(R.id.gvTTF);

        // Only the background picker gets a starting slot before its first draw.
        bgColorPicker.colorListener = bgColorListener;
        bgColorPicker.position = defaultPickerSize;
        bgColorPicker.invalidate();
        textColorPicker.colorListener = textColorListener;

        ImageView btnLeft = (ImageView) findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(backClickListener);

        ImageView btnRight = (ImageView) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(saveClickListener);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        typeGroup.setOnCheckedChangeListener(typeChangeListener);
        sideGroup.setOnCheckedChangeListener(sideChangeListener);

        editPic.addTextChangedListener(textWatcher);
        editPic.setOnKeyListener(new KeyEventHandler(this));
        UIConfiguration uiConfig = AppManager.getInstance().uiConfig;
        String font = uiConfig.fontDirectory;
        fontHelper = new FontGridController(fontGrid, fontSelectListener, false, font);


        // Outer preview follows the clip aspect ratio only when it is landscape
        PreviewFrameLayout previewLayout1 = (PreviewFrameLayout) findViewById(R.id.rlPreviewLevel1);
        PreviewFrameLayout previewLayout2 = (PreviewFrameLayout) findViewById(R.id.rlPreview);

        // The inner preview always takes the clip ratio, so a portrait or square clip sits inside
        // an outer frame shaped by ConfigStore.defaultRatio.
        previewLayout2.setAspectRatio(ClipEdit_Activity.aspectRatio);
        if (ClipEdit_Activity.aspectRatio > 1) {
            previewLayout1.setAspectRatio(ClipEdit_Activity.aspectRatio);
        } else {
            previewLayout1.setAspectRatio(ConfigStore.defaultRatio);
        }


        // Runs 100 ms later on the UI thread, after onCreate has returned; setText here triggers
        // textWatcher, whose fitting reads the view's current width and height.
        editPic.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (picInfo != null) {
                    editPic.setText(picInfo.text);
                    // posX and fillColor are read as the colour values themselves, while bgColor
                    // and textColor below restore only the picker slots.
                    editPic.setBgColor(picInfo.posX);
                    loadTypeface(picInfo.fontPath);
                    editPic.setTextColor(picInfo.fillColor);
                    editPic.sideIndex = picInfo.sideIndex;

                    // Any other sideIndex checks no button and leaves the view's gravity as it is.
                    if (picInfo.sideIndex == 1) {
                        sideGroup.check(R.id.rbLeftSide);
                    } else if (picInfo.sideIndex == 2) {
                        sideGroup.check(R.id.rbRightSide);
                    } else if (picInfo.sideIndex == 0) {
                        sideGroup.check(R.id.rbMidSide);
                    }
                    ttfPosition = picInfo.ttfPosition;
                    bgColor = picInfo.bgColor;
                    textColor = picInfo.textColor;

                    // Marks the saved font in the grid; the typeface itself was already applied by
                    // loadTypeface above.
                    FontGridAdapter adapter = fontHelper.adapter;
                    adapter.selectedIndex = ttfPosition;
                    adapter.notifyDataSetChanged();
                    textColorPicker.position = textColor;
                    textColorPicker.invalidate();
                    bgColorPicker.position = bgColor;
                    bgColorPicker.invalidate();

                    // A further 100 ms wait before placing the cursor at the end of the restored
                    // text; empty text is skipped.
                    editPic.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            if (!TextUtils.isEmpty(picInfo.text)) {
                                editPic.setSelection(picInfo.text.length());
                            }
                        }
                    }, 100);

                }
            }
        }, 100);

        metrics = CoreUtils.getMetrics();

        filter = new IntentFilter("action_ttf");
        // Registered here and unregistered in onDestroy, so font broadcasts reach loadTypeface
        // only while this activity exists.
        registerReceiver(fontReceiver, filter);
        editPic.postDelayed(new DeleteClickListener(this), 200);
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        analytics.logEvent("VM_EDIT_TEXT_ACT", bundle);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver from onCreate and releases the font grid controller before the
        // base class tears down.
        unregisterReceiver(fontReceiver);
        fontHelper.release();
        super.onDestroy();

    }
}

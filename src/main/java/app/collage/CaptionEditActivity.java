package app.collage;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.utils.InputUtls;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.caption.CaptionAnimation;
import com.alvaza.models.caption.CaptionObject;
import com.alvaza.models.Scene;
import com.dordavia.demo.Video_Effect_Filter_Activity;
import com.dordavia.model.WordInfo;
import com.dordavia.ui.CaptionDrawRect;
import com.valnotec.master.R;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.editor.Timeline;
import app.editor.adapter.SubtitleAdapter;
import app.editor.data.SubtitleManager2;
import app.editor.listener.ItemClickCallback;
import app.editor.loader.FontLoader;
import app.editor.media.AlertDialogHelper;
import app.editor.media.CollageUtils;
import app.editor.model.FontItem;
import app.editor.model.MediaItem;
import app.gallery.picker.OnlineItemAdapter;
import app.main.media.CollageProject;

/**
 * The caption editor (a panel, despite its name): the captions of the project in a list and on the
 * timeline. Add puts a new caption at the current time (two seconds long) and opens its edit menu:
 * the text (an empty text is refused), a style of the online list (setting "subtitle_url"), a font
 * of the font list (setting "font_url"), both downloaded when first picked, the size, the place
 * (top, middle, bottom) and the alignment (the frame's middle handle); apply to all copies what
 * was changed to the other captions. On the preview the caption can be moved, scaled and turned.
 * The captions are the timeline's words; back puts back those the editor opened with.
 */
public class CaptionEditActivity extends RecognizePresenter<WordInfo, SubtitleAdapter, CollageProject.MusicLoadCancel> {
    /** Where the project's scenes come from (the timeline's thumbnails are taken from them). */
    public SceneProvider sceneProvider;
    public List<Scene> scenes;
    public Video_Effect_Filter_Activity.EmptyCallback emptyCallback;

    public EditText inputView;
    /** The size label over the scale bar. */
    public TextView wordLabel;
    public SeekBar sizeBar;
    public SeekBar scaleSeekBar;
    public SeekBar progressBar;
    /** The range (s) and size factor the time and size bars set for the caption. */
    public float wordStart, wordEnd, wordSize = 1f;
    /** The preview's size (px): touches on it move the caption by these fractions. */
    public float scaleX = 1, scaleY = 1;
    /** What was changed on the edited caption since it was opened or since "apply to all". */
    public boolean fontChanged, styleChanged, strokeChanged, textStyleChanged, scaleChanged, positionChanged, animChanged;
    public int positionIndex = -1;
    public FontList fontList = new FontList();
    public PositionHelper layoutHelper = new PositionHelper();
    public AnimationPicker animationPicker = new AnimationPicker();
    /** The project the captions are shown in. */
    public com.alvaza.VirtualVideo virtualVideo;
    public CaptionDrawRect drawRect;
    public OnlineItemAdapter styleAdapter = new OnlineItemAdapter();
    public OnlineItemAdapter fontAdapter = new OnlineItemAdapter();
    /** Copies of the captions when the editor opened (the edits change the captions in place). */
    public final ArrayList<WordInfo> originals = new ArrayList<>();
    /** The caption in the edit menu is a new one, not yet in the list; keptText is its text before. */
    public boolean isNew;
    public String keptText;

    /** 1: the styles are listed; 2: the fonts; 5694: captions changed (apply to all). */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                styleAdapter.items.clear();
                styleAdapter.items.addAll((ArrayList<MediaItem>) msg.obj);
                styleAdapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                fontAdapter.items.clear();
                fontAdapter.items.addAll((ArrayList<MediaItem>) msg.obj);
                fontList.items = fontAdapter.items;
                fontAdapter.notifyDataSetChanged();
            } else if (msg.what == 5694) {
                listAdapter.notifyDataSetChanged();
                host.refreshEditor();
            }
        }
    };

    public static CaptionEditActivity newInstance(String url, String typeUrl, boolean goneBottomMenu) {
        CaptionEditActivity fragment = new CaptionEditActivity();
        fragment.setArguments(arguments(url, typeUrl, goneBottomMenu));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_caption, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputView = (EditText) findView(R.id.etCaptionText);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                applyCaptionText(s.toString());
            }
        });
        wordLabel = (TextView) findView(R.id.tvCaptionScale);
        scaleSeekBar = (SeekBar) findView(R.id.sbCaptionScale);
        scaleSeekBar.setOnSeekBarChangeListener(barListener);
        scaleSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new SeekBarAlignListener(this, scaleSeekBar));
        sizeBar = (SeekBar) findView(R.id.sbCaptionSize);
        sizeBar.setOnSeekBarChangeListener(barListener);
        progressBar = (SeekBar) findView(R.id.sbCaptionTime);
        progressBar.setOnSeekBarChangeListener(barListener);
        findView(R.id.tvCaptionApply).setOnClickListener(new WordApplyListener(this));
        findView(R.id.tvCaptionRange).setOnClickListener(new WordProgressClickListener(this));
        findView(R.id.tvCaptionOk).setOnClickListener(new OwnerClickListener(this));
        findView(R.id.tvCaptionBack).setOnClickListener(new BackClickListener(this));
        findView(R.id.tvCaptionAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CaptionSyncRunnable(CaptionEditActivity.this).run();
            }
        });
        int[] places = {R.id.tvCaptionTop, R.id.tvCaptionMiddle, R.id.tvCaptionBottom};
        for (int i = 0; i < places.length; i++) {
            final int place = i;
            findView(places[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    placeCaption(place);
                }
            });
        }
        bindList((RecyclerView) findView(R.id.rvCaptionStyle), styleAdapter, new ItemClickCallback() {
            @Override
            public void onItemClick(int position, Object item) {
                if (((MediaItem) item).downloaded) {
                    onItemDownloaded(position);
                } else {
                    SubtitleManager2.getInstance().download((MediaItem) item, position);
                }
            }
        });
        bindList((RecyclerView) findView(R.id.rvCaptionFont), fontAdapter, new ItemClickCallback() {
            @Override
            public void onItemClick(int position, Object item) {
                if (((MediaItem) item).downloaded) {
                    onTtfDownloaded(((MediaItem) item).path);
                } else {
                    fontList.download(getContext(), (MediaItem) item);
                }
            }
        });
        playerStateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host.isPlaying()) {
                    host.pause();
                    playerStateIcon.setImageResource(R.drawable.edit_music_play);
                } else {
                    exitEditMode();
                    host.start();
                    playerStateIcon.setImageResource(R.drawable.edit_music_pause);
                }
            }
        });
    }

    public void bindList(RecyclerView list, RecyclerView.Adapter adapter, ItemClickCallback listener) {
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ((OnlineItemAdapter) adapter).listener = listener;
        list.setAdapter(adapter);
    }

    public SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar == scaleSeekBar) {
                // 0 to 100 is a scale of 0.8 to 10.8, the range the frame's handles allow.
                float scale = 0.8f + progress * 10f / 100f;
                wordLabel.setText(String.format("%.1f", scale));
                if (fromUser && currentItem != null) {
                    currentItem.setScale(scale);
                    scaleChanged = true;
                    refreshCaption();
                }
            } else if (seekBar == sizeBar) {
                wordSize = progress / 100f;
            } else if (fromUser) {
                wordStart = progress * 8f / 100f;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @Override
    public void initData() {
        SubtitleManager2.getInstance().attach(getContext());
        virtualVideo = host.getVirtualVideo();
        originals.clear();
        for (WordInfo word : Timeline.instance.words) {
            originals.add(new WordInfo(word));
        }
        items.clear();
        items.addAll(Timeline.instance.words);
        captions().setData(items, -1);
        setupTimeline();
        thumbNailLine.setScenes(scenes != null || sceneProvider == null ? scenes : sceneProvider.getScenes());
        for (WordInfo word : items) {
            thumbNailLine.addPendingSub(word.getStart(), word.getEnd(), word.text, word.id);
        }
        thumbNailLine.clearSelection();
        refreshEmptyState();
        titleText.setText(R.string.subtitle);
        final String url = getArguments() == null ? null : getArguments().getString("param_url");
        final Context context = getContext().getApplicationContext();
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<MediaItem> styles = SubtitleManager2.getInstance().loadStyles(url);
                if (styles != null) {
                    handler.obtainMessage(1, styles).sendToTarget();
                }
                ArrayList<MediaItem> fonts = fontList.load(context);
                if (fonts != null) {
                    handler.obtainMessage(2, fonts).sendToTarget();
                }
            }
        });
    }

    public SubtitleAdapter captions() {
        return (SubtitleAdapter) listAdapter;
    }

    @Override
    public SubtitleAdapter createAdapter() {
        return new SubtitleAdapter();
    }

    @Override
    public IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter("at least 1 downloading");
        filter.addAction("Caption_download_success");
        filter.addAction("action_ttf");
        return filter;
    }

    @Override
    public boolean isAutoRecognition() {
        return false;
    }

    /** Add: a new caption at the current time, two seconds long, in the edit menu. */
    @Override
    public void onItemAdded() {
        host.pause();
        exitEditMode();
        int start = host.getCurrentPosition();
        int end = Math.min(start + 2000, host.getDuration());
        WordInfo word = new WordInfo();
        word.caption = new CaptionObject();
        word.caption.setVirtualVideo(host.getVirtualVideo(), host.getPlayer());
        word.caption.setTimelineRange(CollageUtils.intMsToSeconds(start), CollageUtils.intMsToSeconds(Math.max(end, start + 1)));
        isNew = true;
        editWord(word);
    }

    /** Delete: the selected caption, once confirmed. */
    @Override
    public void onItemRemoved() {
        if (currentItem == null) {
            return;
        }
        AlertDialogHelper.createDialog(getContext(), getString(R.string.dialog_tips), getString(R.string.caption_delete),
                getString(R.string.cancel), new NoOpDialogListener2(this),
                getString(R.string.sure), new DeleteCaptionDialogListener(this)).show();
    }

    /** A caption of the list: it is selected (edit and delete take it). */
    @Override
    public void onItemChanged(int position, WordInfo item) {
        exitEditMode();
        currentItem = item;
        captions().setChecked(-1, position);
        delButton.setVisibility(View.VISIBLE);
        thumbNailLine.selectSub(item.id);
        host.seekTo(item.getStart() + 1);
    }

    /** Opens the edit menu for a caption, its frame on the preview. */
    public void editWord(WordInfo word) {
        currentItem = word;
        keptText = word.text;
        // The changes "apply to all" copies are those made to this caption.
        fontChanged = styleChanged = strokeChanged = textStyleChanged = scaleChanged = positionChanged = animChanged = false;
        positionIndex = -1;
        wordStart = word.caption.getTimelineStart();
        wordEnd = word.caption.getTimelineEnd();
        inputView.setText(word.text);
        scaleSeekBar.setProgress((int) ((word.getScale() - 0.8f) * 100f / 10f));
        sizeBar.setProgress((int) (wordSize * 100));
        try {
            word.caption.editCaptionMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewGroup wordLayout = host.getPlayer().getWordLayout();
        scaleX = Math.max(1, wordLayout.getWidth());
        scaleY = Math.max(1, wordLayout.getHeight());
        if (drawRect == null) {
            drawRect = new CaptionDrawRect(getContext(), null);
            drawRect.captionListener = new CaptionListener(this);
            drawRect.transformListener = new CaptionTouchListener(this);
            drawRect.styleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subtitle_effect_mid_new);
            drawRect.handle0Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.caption_done);
            drawRect.handle2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.caption_turn);
        }
        if (drawRect.getParent() == null) {
            wordLayout.addView(drawRect, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setEditing(true);
        setControlsVisible(true);
        refreshCaption();
    }

    /** The edited caption's text, shown as it is typed. */
    public void applyCaptionText(String text) {
        if (currentItem != null) {
            currentItem.text = text;
            currentItem.caption.setText(text);
            refreshCaption();
        }
    }

    /** Redraws the edited caption and its frame. */
    public void refreshCaption() {
        if (currentItem == null) {
            return;
        }
        currentItem.caption.onResume();
        if (drawRect != null) {
            drawRect.points = currentItem.caption.getListPoint();
            drawRect.invalidate();
        }
    }

    /**
     * OK in the edit menu: the caption takes its text and is shown on the preview; a new one joins
     * the list. An empty text is refused: a new caption is dropped, an old one keeps its text.
     */
    public static void commitCaption(CaptionEditActivity editor) {
        WordInfo word = editor.currentItem;
        if (word == null) {
            return;
        }
        if (word.text.trim().isEmpty()) {
            AlertDialogHelper.showMessage(editor.getContext(), 0, R.string.caption_empty, 0);
            if (editor.isNew) {
                word.caption.quitEditCaptionMode(false);
                word.caption.removeCaption();
                editor.currentItem = null;
                return;
            }
            word.text = editor.keptText;
        }
        word.caption.setText(word.text);
        word.caption.quitEditCaptionMode(true);
        if (editor.isNew) {
            editor.items.add(word);
            editor.thumbNailLine.addPendingSub(word.getStart(), word.getEnd(), word.text, word.id);
            editor.isNew = false;
        } else {
            editor.thumbNailLine.updateSub(word.id, word.getStart(), word.getEnd());
        }
        editor.syncTimeline();
    }

    /** Leaves the edit menu; a new caption that was not committed is dropped. */
    public void exitEditMode() {
        WordInfo word = currentItem;
        if (word != null && word.caption.isEditing()) {
            word.caption.quitEditCaptionMode(!isNew);
            if (isNew) {
                word.caption.removeCaption();
            }
        }
        isNew = false;
        currentItem = null;
        delButton.setVisibility(View.GONE);
        setEditing(false);
        setControlsVisible(false);
        InputUtls.hideKeyboard(inputView);
        captions().setData(items, -1);
        thumbNailLine.clearSelection();
        refreshEmptyState();
    }

    /** The caption's frame on the preview. */
    public void setEditing(boolean editing) {
        if (drawRect != null) {
            drawRect.setEditing(editing);
            drawRect.setVisibility(editing ? View.VISIBLE : View.GONE);
        }
    }

    /** The edit menu in place of the add/delete bar. */
    public void setControlsVisible(boolean visible) {
        menuLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        subtitleAddLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /** Drops a caption (confirmed delete). */
    public void removeWord(WordInfo word) {
        items.remove(word);
        thumbNailLine.removeSub(word.id);
        captions().setData(items, -1);
        syncTimeline();
    }

    /** The timeline's words are the editor's captions. */
    public void syncTimeline() {
        Timeline.instance.words.clear();
        Timeline.instance.words.addAll(items);
        handler.sendEmptyMessage(5694);
    }

    /** A font for the caption: its file, and its key to find it again. */
    public void applyFontItem(MediaItem item, WordInfo word) {
        word.fontKey = item.label;
        word.setTypeface(item.path);
    }

    /** Top, middle or bottom of the frame. */
    public void placeCaption(int place) {
        if (currentItem != null) {
            currentItem.caption.setCenter(layoutHelper.computeCenter(currentItem.caption.getCaptionDisplayRectF(), place));
            positionIndex = place;
            positionChanged = true;
            refreshCaption();
        }
    }

    /** A downloaded caption style for the edited caption: the colours of its file. */
    @Override
    public void onItemDownloaded(int position) {
        styleAdapter.notifyDataSetChanged();
        MediaItem style = position >= 0 && position < styleAdapter.items.size() ? styleAdapter.items.get(position) : null;
        if (style == null || currentItem == null || !style.downloaded) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(style.path).toPath()), StandardCharsets.UTF_8));
            currentItem.styleId = style.id;
            currentItem.setColor((int) Long.parseLong(json.getString("color").substring(1), 16));
            currentItem.strokeEnabled = true;
            currentItem.setStrokeColor((int) Long.parseLong(json.getString("strokeColor").substring(1), 16));
            styleChanged = true;
            strokeChanged = true;
            refreshCaption();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A downloaded font (its file) for the edited caption. */
    @Override
    public void onTtfDownloaded(String ttfId) {
        fontAdapter.notifyDataSetChanged();
        int index = fontList.indexOfPath(ttfId);
        if (currentItem != null && index >= 0) {
            applyFontItem(fontList.getItem(index), currentItem);
            fontChanged = true;
            refreshCaption();
        }
    }

    @Override
    public void onDownloadingChanged(boolean downloading) {
        hintView.setVisibility(downloading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearSelection() {
        captions().setChecked(listAdapter.selected, -1);
    }

    @Override
    public void hideSpecialMenu() {
        exitEditMode();
    }

    /** Leaves the editor: the captions it opened with are put back. */
    @Override
    public void closeEditor() {
        exitEditMode();
        for (WordInfo word : items) {
            if (!originals.contains(word)) {
                word.caption.removeCaption();
            }
        }
        for (WordInfo word : originals) {
            if (!items.contains(word)) {
                word.caption.apply(true);
            }
        }
        Timeline.instance.words.clear();
        Timeline.instance.words.addAll(originals);
        host.refreshEditor();
        host.cancelEdit();
    }

    /** Back: out of the edit menu, else out of the editor. */
    public void onBack() {
        handleBack();
    }

    /** Keeps the captions (a caption in the edit menu is committed first). */
    public void save() {
        if (currentItem != null) {
            commitCaption(this);
        }
        exitEditMode();
        syncTimeline();
        host.confirmEdit();
    }

    /** Captions come from the user here: there is no recognition to start. */
    @Override
    public void startRecognize() {
        toast(getString(R.string.auto_recognition_none));
    }

    /** The edit button: the selected caption in the edit menu. */
    @Override
    public void stopRecognize() {
        if (currentItem != null) {
            isNew = false;
            editWord(currentItem);
        }
    }

    /** The bar's done button. */
    @Override
    public void toggleMode() {
        save();
    }

    @Override
    public void onPanelShown() {
    }

    @Override
    public void onReceiverReady() {
    }

    /** The fonts of the font list, as items: a font is found by its code (label) or its file. */
    public static class FontList {
        public ArrayList<MediaItem> items = new ArrayList<>();

        public ArrayList<MediaItem> load(Context context) {
            ArrayList<FontItem> fonts = FontLoader.loadAll(context, null);
            if (fonts == null) {
                return null;
            }
            ArrayList<MediaItem> list = new ArrayList<>();
            for (FontItem font : fonts) {
                MediaItem item = new MediaItem();
                item.id = font.index;
                item.label = font.code;
                item.url = font.url;
                item.downloaded = font.isAvailable();
                item.path = item.downloaded ? font.localName : null;
                list.add(item);
            }
            return list;
        }

        public int indexOf(String key) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).label.equals(key)) {
                    return i;
                }
            }
            return -1;
        }

        public int indexOfPath(String path) {
            for (int i = 0; i < items.size(); i++) {
                if (path != null && path.equals(items.get(i).path)) {
                    return i;
                }
            }
            return -1;
        }

        /** The font at index, or null when there is none there or it is not downloaded. */
        public MediaItem getItem(int index) {
            return index >= 0 && index < items.size() && items.get(index).downloaded ? items.get(index) : null;
        }

        /** Downloads a font into the app's font folder; "action_ttf" tells its file. */
        public void download(final Context context, final MediaItem item) {
            File file = FontLoader.fontFile(context, item.label);
            file.getParentFile().mkdirs();
            new com.alvaza.base.downfile.utils.DownLoadUtils(context, item.id, item.url, file.getAbsolutePath())
                    .DownFile(new com.alvaza.base.downfile.utils.IDownFileListener() {
                        @Override
                        public void onProgress(long taskId, int progress) {
                        }

                        @Override
                        public void Finished(long taskId, String path) {
                            item.path = path;
                            item.downloaded = true;
                            context.sendBroadcast(new android.content.Intent("action_ttf").putExtra("ttf_item", path));
                        }

                        @Override
                        public void Canceled(long taskId) {
                        }
                    });
        }
    }

    /** The centre (fractions of the preview) that puts a caption at the top, middle or bottom. */
    public static class PositionHelper {
        public PointF computeCenter(RectF frame, int place) {
            float half = Math.min(0.5f, frame.height() / 2);
            float y = place == 0 ? 0.05f + half : place == 1 ? 0.5f : 0.95f - half;
            return new PointF(0.5f, y);
        }
    }

    /** The caption animation picked (none while no animation view is selected). */
    public static class AnimationPicker {
        public View selectedView;

        public CaptionAnimation createAnimation(RectF frame, int viewId) {
            return viewId == R.id.anim_none ? null : new CaptionAnimation(viewId, 0.5f, 0.5f);
        }
    }
}

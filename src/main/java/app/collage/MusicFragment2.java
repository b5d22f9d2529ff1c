/*
 * Music panel of the editor, built from a horizontal list and two volume bars. Rows 0–3 are fixed
 * modes (0 toggles the original sound, 1 removes the music, 2 and 3 open pickers for a result with
 * request code 1000), and each row from 4 on is a server song. onAttach takes the host as
 * ActionListener and OptionsProvider and snapshots mode, title, volume and mute state so the
 * cancel button can restore them. onCreateView wires the views and starts loading the list. Picks
 * arrive in switchMode through ListViewListener and picker results arrive in onActivityResult, and
 * both put the chosen music into the shared Timeline.instance, after which the host reloads, seeks
 * to 0 and plays.
 */
package app.collage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alvaza.Music;
import com.alvaza.VirtualVideo;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dordavia.MoreMusicActivity;
import com.dordavia.Music_online_act;
import com.dordavia.VideoMaker_Activity;
import com.dordavia.model.AudioMusicInfo;
import com.dordavia.model.CloudAuthorizationInfo;
import com.dordavia.ui.HorizontalListViewFresco;
import com.valnotec.master.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.editor.ActionListener;
import app.editor.Timeline;
import app.editor.utils.AppPrefs;
import app.editor.media.ClipParams;
import app.editor.media.CollageUtils;
import app.editor.media.OptionsProvider;
import app.editor.media.SettingsHolder;
import app.editor.model.LookupFilterBase;
import app.editor.tracking.EventTracker;

public class MusicFragment2 extends BaseFragment {


    /**
     * Modes from 4 upward are server songs: mode i plays onlineItems.get(i - 4).
     */
    public int mode = 0;//0原声 ，1无背景音乐,2手机中音乐,3背景音乐

    public HorizontalListViewFresco musicList;
    public SeekBar factorBar;

    /**
     * btnVoice2 is shown only when this is 2 and hideVoice2 is false.
     */
    public int entryPoint = 1;
    public boolean allowOriginal = true;
    public boolean hideVoice2 = false;
    public boolean voiceAvailable = false;
    /**
     * When true, onCreateView shows the original-voice volume row, and cancel writes originalVoice
     * back to both the settings and the editor.
     */
    public boolean voiceForbidden = false;


    public ActionListener host;
    public SettingsHolder settings;
    public MusicCallback musicCallback;
    public CloudAuthorizationInfo authInfo;

    public HorizontalListViewFresco.ItemListener listListener = null;

    /**
     * lastMode is the mode last applied and is used to reselect a row after a picker is cancelled;
     * savedMode, savedMixFactor and savedOriginal are the snapshot from onAttach that cancel
     * restores.
     */
    public int lastMode = 0, savedMode, savedMixFactor;
    public boolean savedOriginal;

    public String musicPath = "";
    public String savedTitle;
    public String title;

    public LinearLayout voiceVolumeLayout;
    public SeekBar factorBarVoice;
    public int originalVoice;


    /**
     * List rows, stored as long, whose server songs have started downloading. Once this is
     * non-null, onDestroyView cancels all downloads.
     */
    public ArrayList<Long> downloadIds = null;
    public Handler handler = null;

    public boolean loading = false;
    /** A server song's download failed for want of a network: the list tells so. */
    public boolean showWifiTip;
    public ArrayList<LookupFilterBase> onlineItems = new ArrayList<>();
    public TextView factorLabel;
    public Music currentMusic;
    public boolean firstRun = true;
    /**
     * A value of 0 or less makes applyMusic fall back to 800 ms, converted to seconds, for both
     * the fade-in and the fade-out.
     */
    public float fadeDuration;

    public static MusicFragment2 newInstance() {
        Bundle args = new Bundle();
        MusicFragment2 fragment = new MusicFragment2();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Debounce for the row-0 toggle: it is set when a toggle starts and cleared by the handler 500
     * ms later, and a toggle made while it is set is ignored.
     */
    public boolean switching = false;

    private static final int MSG_LOAD_VIEW = 510;


    /**
     * Flags the project as changed, sets the fade and installs the music in the shared timeline,
     * then reloads. If setting the fade throws, the exception is only printed, the timeline keeps
     * its old music, and the editor still reloads.
     */
    public final void applyMusic(final Music music, boolean forceReBuild) {
        host.setMusicChanged(true);


        try {
            if (fadeDuration > 0) {
                music.setFadeInOut(fadeDuration, fadeDuration);
            } else {
                float def = CollageUtils.intMsToSeconds(800);
                music.setFadeInOut(def, def);
            }
            Timeline.instance.music = music;
        } catch (Exception e) {
            e.printStackTrace();
        }

        refreshEditor(forceReBuild);
    }

    /**
     * Expects {"result":{"bgmusic":[{"url","name","icon"},…]}}. If "result" or "bgmusic" is
     * missing, the old list is kept, because the list is cleared only once the array is found. A
     * missing key throws a JSONException, which stops parsing and keeps the items read so far. The
     * local path is the music directory plus the MD5 of the URL plus ".mp3", so the same URL
     * always maps to the same file, and switchMode uses that file's presence to skip the download.
     */
    public final void parseOnlineMusic(String json) {
        try {
            JSONObject result = new JSONObject(json).optJSONObject("result");
            if (result != null) {
                JSONArray musicArray = result.optJSONArray("bgmusic");
                if (musicArray != null) {
                    int count = musicArray.length();
                    onlineItems.clear();
                    for (int index = 0; index < count; index++) {
                        JSONObject item = musicArray.getJSONObject(index);
                        if (item != null) {
                            String url = item.getString("url");
                            String name = item.getString("name");
                            String localPath = (AppPrefs.musicPath + "/" + MD5.getMD5(url) + ".mp3").trim();
                            onlineItems.add(new LookupFilterBase(name, url, item.getString("icon"), localPath, 0L));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: the project is rebuilt first, then playback is rewound to 0 and started,
     * so the new music plays from the beginning.
     */
    public final void refreshEditor(boolean forceReBuild) {
        host.reload(forceReBuild);
        host.seekTo(0);
        host.play();
    }


    public interface MusicCallback {

    }

    /**
     * Must be called before onCreateView, which reads hideVoice2 and entryPoint; fadeDuration is
     * read later by applyMusic. A null or empty title is stored as "".
     */
    public void configure(boolean voiceable,
                          float fadeDuration,
                          String title,
                          int entryPoint,
                          MusicCallback callback,
                          String movieid,
                          String defaultMusic,
                          boolean isAdminor,
                          boolean allowOriginal,
                          boolean hideVoice2,
                          CloudAuthorizationInfo authorizationInfo) {
        this.voiceAvailable = voiceable;
        this.fadeDuration = fadeDuration;
        this.musicCallback = callback;
        this.entryPoint = entryPoint;
        this.allowOriginal = allowOriginal;
        this.hideVoice2 = hideVoice2;
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        this.title = title.trim();
        if (!TextUtils.isEmpty(defaultMusic))
            defaultMusic = defaultMusic.trim();
        if (!TextUtils.isEmpty(movieid))
            movieid = movieid.trim();
        this.authInfo = authorizationInfo;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers use request code 1000. The volume bar is re-enabled first, because mode 1
        // disables it.
        if (requestCode == 1000) {
            if (factorBar != null)
                factorBar.setEnabled(true);
            if (resultCode == Activity.RESULT_OK) {
                AudioMusicInfo mOnLineSong = data.getParcelableExtra("musicinfo.....");//获取intent中序列化的对象


                ((ClipParams) settings).volume = factorBar.getProgress();
                // The picked song's title becomes the label of the selected row and the music name
                // saved in the settings.
                musicPath = mOnLineSong.title;
                if (musicList != null) {
                    musicList.setItemText(musicList.selectedIndex, musicPath);

                    // Choosing from one picker resets the other picker's row to its default label:
                    // a result in mode 2 resets row 3, and a result in mode 3 resets row 2. The
                    // isAdded check guards getString, which needs an attached fragment.
                    if (mode == 2) {
                        FragmentActivity a = getActivity();
                        if (isAdded() && (null != a)) {
                            musicList.setItemText(3, getString(R.string.music_yun));
                        }
                    } else if (mode == 3) {
                        FragmentActivity a = getActivity();
                        if (isAdded() && (null != a)) {
                            musicList.setItemText(2, getString(R.string.local));
                        }
                    }
                }

                ClipParams params = (ClipParams) settings;
                params.mode = mode;
                params.musicName = musicPath;
                lastMode = mode;


                // The song's start and end, in milliseconds, become the clip's time range in
                // seconds, and its mix factor is the current volume.
                Music m = VirtualVideo.createMusic(mOnLineSong.path);
                m.setTimeRange(CollageUtils.intMsToSeconds(mOnLineSong.start),
                        CollageUtils.intMsToSeconds(mOnLineSong.end));
                m.setMixFactor(((ClipParams) settings).volume);
                applyMusic(m, false);
                // Row 0 is shown in its original-off state, and the callback is told
                // onMusicToggled(false) in step with it.
                musicList.setItemIconText(0,

                        R.drawable.original_off, R.string.video_voice_p);

                if (musicCallback != null)
                    ((VideoMaker_Activity.MusicListener) musicCallback).onMusicToggled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switching = false;
                    }
                }, 500);
            } else {
                // When the picker is cancelled or fails and the last applied mode was not 0, the
                // previous row is reselected without firing a change, lastMode takes the current
                // mode, and the editor reloads and replays. When lastMode is 0, nothing is done.
                if (lastMode != 0) {
                    if (musicList != null && lastMode != mode) {
                        musicList.selectItem(lastMode, false);
                    }
                    lastMode = mode;
                    host.reload(false);
                    host.seekTo(0);
                    host.play();
                }
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.host = (ActionListener) context;
        this.settings = ((OptionsProvider) context).getSettings();
        this.mode = ((ClipParams) this.settings).mode;
        this.savedTitle = ((ClipParams) this.settings).musicName;
        lastMode = mode;
        savedMode = lastMode;


        savedOriginal = ((ActionListener) context).isOriginalMuted();
        savedMixFactor = ((ClipParams) this.settings).volume;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.music_fragment, container, false);

        factorBar = findView(R.id.sbFactor);
        factorLabel = findView(R.id.tvFactorType);
        factorLabel.setText(R.string.music);

        // With no music clip in the timeline, the panel treats the state as mode 1 (no music) for
        // both lastMode and the cancel snapshot, whatever the settings say.
        currentMusic = Timeline.instance.getMusicClip();

        if (currentMusic == null) {
            lastMode = 1;
            savedMode = 1;
        }

        musicPath = ((ClipParams) settings).musicName;
        factorBar.setProgress(((ClipParams) settings).volume);
        // The clip is fetched when a touch starts, so setProgress calls made in code do nothing
        // while no touch has happened. A user drag updates the volume live, and the release writes
        // it once more.
        factorBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            Music music;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                if (music == null) {
                    return;
                }
                if (fromUser) {
                    ((ClipParams) settings).volume = progress;
                    music.setMixFactor(((ClipParams) settings).volume);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                music = Timeline.instance.getMusicClip();

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (music == null) {
                    return;
                }

                ((ClipParams) settings).volume = seekBar.getProgress();
                music.setMixFactor(((ClipParams) settings).volume);
            }
        });


        factorBarVoice = (SeekBar) findView(R.id.sb_voice);
        voiceVolumeLayout = (LinearLayout) findView(R.id.ll_voice_volume);
        if (voiceForbidden) {
            voiceVolumeLayout.setVisibility(View.VISIBLE);
        }
        // The voice bar runs from 0 to 100, and each user change is written to the settings and
        // applied to the editor's original-sound mix factor straight away.
        factorBarVoice.setMax(100);
        this.originalVoice = ((ClipParams) settings).voice;
        factorBarVoice.setProgress(((ClipParams) settings).voice);
        factorBarVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                if (fromUser) {

                    ((ClipParams) settings).voice = progress;

                    host.getEditor().setOriginalMixFactor(((ClipParams) settings).voice);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // When shown, the button moves the owning VideoMaker_Activity's menu to the audio tab
        // through the callback's owner.
        View btnVoice2 = findView(R.id.btnVoice2);
        if (hideVoice2 || entryPoint != 2) {
            btnVoice2.setVisibility(View.GONE);
        } else {
            btnVoice2.setVisibility(View.VISIBLE);
            btnVoice2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (musicCallback != null) {
                        VideoMaker_Activity owner = ((VideoMaker_Activity.MusicListener) musicCallback)
                                .owner;
                        owner.menuState.checkedId = R.id.rb_audio;
                        owner.menuController.select();
                    }
                }
            });
        }


        // Cancel restores, in order: the volume bar; the music, or none with a full rebuild; mode
        // and title; the list selection; the mute state (by toggling row 0 only when it differs
        // from the snapshot, which the switching debounce can skip); and the voice level. It then
        // calls host.onBack.
        View splitBtn = findView(R.id.ivCancel);
        splitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                factorBar.setProgress(savedMixFactor);
                if (currentMusic == null) {
                    lastMode = 1;

                    Timeline.instance.music = currentMusic;

                    refreshEditor(true);
                } else {
                    applyMusic(currentMusic, true);
                }

                ClipParams params = (ClipParams) settings;
                params.mode = savedMode;
                params.musicName = savedTitle;
                musicList.selectItem(savedMode, savedMode > 3);
                if (savedOriginal != host.isOriginalMuted()) {
                    switchMode(0, true);
                }

                if (voiceForbidden) {
                    ((ClipParams) settings).voice = originalVoice;
                    host.getEditor().setOriginalMixFactor(((ClipParams) settings).voice);
                }

                host.onBack();
            }
        });

        // Confirm only calls host.onSure, so whatever the panel last applied is kept.
        View okBtn = findView(R.id.ivSure);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onSure();

            }
        });

        TextView titleView = findView(R.id.tvBottomTitle);
        titleView.setText(R.string.music);


        // The handler runs on the main thread. listListener is attached before the load message
        // and the background MusicDataLoader start, so picks made once the list fills reach
        // switchMode.
        handler = new ThumbnailHandler(this, Looper.getMainLooper());
        listListener = new ListViewListener(this);
        musicList = findView(R.id.lvListView);
        musicList.showSelection = true;
        musicList.itemListener = listListener;
        musicList.singleSelect = true;
        musicList.autoScroll = true;


        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_LOAD_VIEW);
            msg.sendToTarget();
        }
        ThreadPoolUtils.execute(new MusicDataLoader(this));

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        firstRun = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every download in DownLoadUtils, not only the ones started here, and then drops
        // the handler and listener references.
        if (downloadIds != null) {
            DownLoadUtils.forceCancelAll();
            downloadIds.clear();
        }
        handler = null;
        listListener = null;
    }

    /**
     * i is the row, and changed tells whether the pick changed the selection; mode takes i at once
     * and the volume bar is re-enabled, whatever the row.
     */
    public final void switchMode(int i, boolean changed) {
        this.mode = i;
        factorBar.setEnabled(true);
        if (i == 0) {

            if (changed && !switching) {
                switching = true;
                // The current mute flag chooses the row's icon and text and is passed to
                // onMusicToggled.
                boolean off = host.isOriginalMuted();
                musicList.setItemIconText(i,
                        off ? R.drawable.original_on : R.drawable.original_off,
                        off ? R.string.video_voice_n : R.string.video_voice_p);

                if (musicCallback != null)
                    ((VideoMaker_Activity.MusicListener) musicCallback).onMusicToggled(off);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switching = false;
                    }
                }, 500);
            }

        } else if (i == 1) {
            // Row 1 always clears the mode and music name. Only a real change resets the labels of
            // rows 2 and 3, sets the bar to 50, removes the timeline music, rebuilds fully and
            // highlights row 1's label.
            ClipParams params = (ClipParams) settings;
            params.mode = i;
            params.musicName = "";
            if (changed) {

                try {
                    musicList.setItemText(2, getString(R.string.local));
                    musicList.setItemText(3, getString(R.string.music_yun));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                factorBar.setProgress(50);
                factorBar.setEnabled(false);

                Timeline timeline = Timeline.instance;
                if (timeline.music != null) {
                    timeline.music = null;
                }
                refreshEditor(true);


                HorizontalListViewFresco.ItemHolder holder = musicList.itemHolders.get(i);
                if (holder != null) {
                    holder.label.setTextColor(musicList.selectedTextColor);
                }

                if (firstRun)
                    firstRun = false;
            }
            // The bar stays disabled even when row 1 is picked again without a change.
            factorBar.setEnabled(false);

            lastMode = i;

        } else if (i == 2) {

            // Row 2 starts its picker through MoreMusicActivity's static helper with the activity;
            // row 3 starts Music_online_act from this fragment. Both use request code 1000.
            if (changed) {
                EventTracker.getInstance().track(context);
                MoreMusicActivity.startForResult(getActivity(), 1000);
            }

        } else if (i == 3) {

            if (changed) {
                EventTracker.getInstance().track(context);
                startActivityForResult(new Intent(getActivity(), Music_online_act.class), 1000);
            }
        } else if (changed) {
            // A song of the server (rows from 4 on) is applied once its file is here; else it is
            // downloaded first (messages 55, 54, then 56 selects it again).
            LookupFilterBase item = onlineItems.get(i - 4);
            // Example: picking row 5 takes onlineItems.get(1); if its file exists, it plays at
            // once at the current volume and becomes the saved mode and name.
            if (new File(item.localPath).exists()) {
                ClipParams params = (ClipParams) settings;
                params.mode = i;
                params.musicName = item.name;
                lastMode = i;
                Music music = VirtualVideo.createMusic(item.localPath);
                music.setMixFactor(params.volume);
                applyMusic(music, false);
            } else {
                if (downloadIds == null) {
                    downloadIds = new ArrayList<>();
                }
                // The row index is recorded, message 55 is posted with the row as arg1, and the
                // download is keyed by that same index.
                downloadIds.add((long) i);
                handler.obtainMessage(55, i, 0).sendToTarget();
                new DownLoadUtils(context, i, item.url, item.localPath).DownFile(new MusicDownloadListener(this));
            }
        }
    }
}

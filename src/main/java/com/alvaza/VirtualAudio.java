/*
 * Collects music tracks as Music wrappers and matching engine AudioObjects, plays them through a
 * preview editor and exports them through a second editor. addMusic turns seconds into
 * milliseconds, checks the timeline range, and files each object into originalAudios or
 * musicAudios. The same object is also linked to its Music in musics. build() must run after
 * tracks are added, because it hands only the objects present at that moment to a fresh player.
 * Filter and volume setters change both the AudioObjects and the Music wrappers, so the two views
 * stay in step. export() clones the current objects into a separate editor, and only one export
 * may run at a time.
 */
package com.alvaza;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvaza.base.auth.AlvaZaAuth;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.AudioConfig;
import com.alvaza.models.MusicFilterType;
import com.alvaza.utils.MiscUtils;
import com.alvaza.utils.p028do.MediaObjectConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VirtualAudio implements PlayerControl {
    public Context context;
    /**
     * Every accepted Music, in insertion order, is listed here whether or not it is original; its
     * AudioObject sits in exactly one of the two lists below.
     */
    public List<Music> musics;
    public List<AudioObject> originalAudios;
    public List<AudioObject> musicAudios;
    /**
     * Only the list-wide setMusicFilter with the NORMAL type writes this, clamped to 0..1; reset()
     * sets it back to 0.
     */
    public float filterLevel;
    public boolean autoRepeat;
    public EnhanceVideoEditor playerEditor;
    public EnhanceVideoEditor exportEditor;
    /**
     * Noise-suppression level, 0..3 as checked by setAudioNsLevel; both build() and export() read
     * it.
     */
    public int audioNsLevel;

    public VirtualAudio(Context context) {
        // A missing initialization is only logged, so the object is still built; export() checks
        // again and refuses.
        if (!AlvaZa.isInitialized()) {
            LogUtil.e("VirtualAudio", "AlvaZa  not be initialized....");
        }
        this.context = context;
        musics = new ArrayList<Music>();
        originalAudios = new ArrayList<AudioObject>();
        musicAudios = new ArrayList<AudioObject>();
    }

    public Music addMusic(String musicpath) throws InvalidArgumentException {
        // Whole-file defaults: trim 0..0, timeline 0..0, volume 100, speed 1 and the NORMAL
        // filter, added as non-original music.
        return addMusic(musicpath, 0f, 0f, 100);
    }

    public Music addMusic(String musicPath, boolean isOriginal)
            throws InvalidArgumentException {
        // Goes through the seven-argument overload, so the zero seconds land in the timeline range
        // rather than the trim range.
        return addMusic(musicPath, 0f, 0f, 100, 1.0f,
                MusicFilterType.MUSIC_FILTER_NORMAL, isOriginal);
    }

    public Music addMusic(String musicPath, float fromTimeS, float toTimeS, int mixFactor)
            throws InvalidArgumentException {
        return addMusic(musicPath, fromTimeS, toTimeS, mixFactor,
                MusicFilterType.MUSIC_FILTER_NORMAL);
    }

    public Music addMusic(String musicPath, float fromTimeS, float toTimeS, int mixFactor,
                          MusicFilterType filterType) throws InvalidArgumentException {
        // The given seconds become the trim range, and the timeline range is left at 0..0, which
        // addMusic(Music, boolean) accepts.
        return buildMusic(musicPath, fromTimeS, toTimeS, 0, 0, mixFactor, 1f,
                filterType, 0f, false);
    }

    public Music addMusic(String musicPath, float fromTimeS, float toTimeS,
                          int mixFactor, MusicFilterType filterType, float factor)
            throws InvalidArgumentException {
        return buildMusic(musicPath, fromTimeS, toTimeS, 0, 0, mixFactor, 1f,
                filterType, factor, false);
    }

    public Music addMusic(String musicPath, float fromTimeS, float toTimeS,
                          int mixFactor, float speed, boolean isOriginal)
            throws InvalidArgumentException {
        return addMusic(musicPath, fromTimeS, toTimeS, mixFactor, speed,
                MusicFilterType.MUSIC_FILTER_NORMAL, isOriginal);
    }

    /**
     * @param musicPath   音乐路径 <br>
     * @param fromTimeS   起始时间(s) <br>
     * @param toTimeS     结束时间(s) <br>
     * @param mixFactor   设置音乐的音量 <br>
     * @param speed       设置指定音乐的播放速度<br>
     * @param filterType  音频滤镜 <br>
     * @param isOriginal  是否作为原音添加 <br>
     * @return 返回Music对象 <br>
     * @throws InvalidArgumentException <br>
     */
    public Music addMusic(String musicPath, float fromTimeS, float toTimeS,
                          int mixFactor, float speed, MusicFilterType filterType,
                          boolean isOriginal)
            throws InvalidArgumentException {
        // The from/to seconds here are placed on the timeline, not used as a trim, and the trim
        // range is passed as 0..0. For example, (p, 2, 5, 100, 1f, NORMAL, false) places the track
        // from 2 s to 5 s on the timeline.
        return buildMusic(musicPath, 0, 0, fromTimeS, toTimeS, mixFactor,
                speed, filterType, 0f, isOriginal);
    }

    /**
     * @param musicPath   音乐路径
     * @param fromTmieS   音乐起始时间(s)
     * @param toTimeS     音乐结束时间(s)
     * @param timelineFromS 音乐在时间轴上的起始时间(s) <br>
     * @param timelineToS   音乐在时间轴上的结束时间(s) <br>
     * @param mixFactor   设置音乐的音量 <br>
     * @param Speed       设置指定音乐的播放速度<br>
     * @param isOriginal  是否作为原音添加
     * @return 返回Music对象
     * @throws InvalidArgumentException
     */

    public Music addMusic(String musicPath, float fromTmieS, float toTimeS,
                          float timelineFromS, float timelineToS, int mixFactor,
                          float Speed, boolean isOriginal) throws InvalidArgumentException {
        return buildMusic(musicPath, fromTmieS, toTimeS, timelineFromS,
                timelineToS, mixFactor, Speed, MusicFilterType.MUSIC_FILTER_NORMAL,
                0f, isOriginal);
    }

    private Music buildMusic(String musicPath, float fromTmieS, float toTimeS,
                             float timlineFromS, float timelineToS, int mixFactor, float Speed,
                             MusicFilterType filterType, float factor,
                             boolean isOriginal) throws InvalidArgumentException {
        // The Music is configured first and registered afterwards. If addMusic(Music, boolean)
        // skips it for an inverted timeline range, this Music is still returned but is not in
        // musics and has no AudioObject.
        Music music = VirtualVideo.createMusic(musicPath);
        music.setTimeRange(fromTmieS, toTimeS);
        music.setTimelineRange(timlineFromS, timelineToS);
        music.setMixFactor(mixFactor);
        music.setSpeed(Speed);
        music.setMusicFilter(filterType, factor);
        addMusic(music, isOriginal);
        return music;
    }

    public void setAutoRepeat(boolean repeat) {
        // With a player already built, the flag goes straight to it. Otherwise it is kept in
        // autoRepeat and applied by the next build().
        if (playerEditor != null) {
            playerEditor.setAutoRepeat(repeat);
        } else {
            autoRepeat = repeat;
        }
    }

    @Override
    public void build() {
        // Any earlier player is released before being replaced, so each build() leaves exactly one
        // live preview editor.
        if (playerEditor != null) {
            playerEditor.release();
        }
        playerEditor = new EnhanceVideoEditor(context);
        playerEditor
                .setOnPreparedListener(new EnhanceVideoEditor.PreparedListener() {

                    @Override
                    public void onPrepared(EnhanceVideoEditor mp) {
                        // The listener fields are read when each callback fires, not when it is
                        // registered, so listeners set after build() still receive events.
                        if (playerListener != null) {
                            playerListener.onPlayerPrepared();
                        }
                    }
                });

        playerEditor
                .setOnErrorListener(new EnhanceVideoEditor.ErrorListener() {

                    @Override
                    public boolean onError(EnhanceVideoEditor mp, int what, int extra) {
                        // With no listener attached, false is returned to the editor.
                        return playerListener != null ? playerListener.onPlayerError(what, extra) : false;
                    }
                });

        playerEditor
                .setOnCompletionListener(new EnhanceVideoEditor.CompletionListener() {

                    @Override
                    public void onCompletion(EnhanceVideoEditor mp) {
                        if (playerListener != null) {
                            playerListener.onPlayerCompletion();
                        }
                    }
                });

        playerEditor
                .setOnInfoListener(new EnhanceVideoEditor.InfoListener() {

                    @Override
                    public boolean onInfo(EnhanceVideoEditor mp, int what,
                                          int extra, Object oo) {
                        if (infoListener != null) {
                            infoListener.onInfo(what, extra, oo);
                        }
                        // Info events are forwarded but always reported back as unhandled.
                        return false;
                    }
                });
        playerEditor.setOnSeekCompleteListener(new EnhanceVideoEditor.SeekCompleteListener() {
            @Override
            public void onSeekComplete(EnhanceVideoEditor mp, int timestamp) {

            }
        });

        // Original sound is added before music. The list objects themselves are passed, whereas
        // export() passes clones.
        for (AudioObject obj : originalAudios) {
            playerEditor.addDataSource(obj);
        }

        for (AudioObject obj : musicAudios) {
            playerEditor.addDataSource(obj);
        }

        playerEditor.setAudioNsLevel(audioNsLevel);
        playerEditor.setAutoRepeat(autoRepeat);
        // prepare() comes last so the noise level and repeat flag are already set; preparation is
        // announced through onPlayerPrepared.
        playerEditor.prepare();

    }

    @Override
    public float getDuration() {
        // The editor reports milliseconds, converted here to seconds (12500 gives 12.5); -1 means
        // no player has been built.
        return playerEditor != null ? playerEditor.getDuration() / 1000f : -1;
    }

    @Override
    public float getCurrentPosition() {
        return playerEditor != null ? playerEditor.getCurrentPostion() / 1000f
                : -1;
    }

    @Override
    public void seekTo(float timeS) {
        if (playerEditor != null) {
            // Seconds are truncated to whole milliseconds: 1.2345 s seeks to 1234.
            playerEditor.seekTo((int) (timeS * 1000));
        }
    }

    @Override
    public boolean isPlaying() {
        return playerEditor != null ? playerEditor.isPlaying() : false;
    }

    @Override
    public void start() {
        if (playerEditor != null) {
            playerEditor.start();
            // Starts the progress loop, which reschedules itself while playback continues.
            handler.post(progressUpdater);
        }
    }

    @Override
    public void pause() {
        if (playerEditor != null) {
            playerEditor.pause();
            // Removing the pending updater stops position reports while paused; start() posts it
            // again.
            handler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        if (playerEditor != null) {
            playerEditor.stop();
            handler.removeCallbacks(progressUpdater);
        }
    }

    public void getCadenceTime(CadenceTimeCallback callback) {
        // Uses a default sensitivity of 0.5.
        getCadenceTime(0.5f, callback);
    }

    public interface CadenceTimeCallback {
        void onGetCadenceTime(List<Float> cadenceTimes);
    }

    public void getCadenceTime(float sensitivity, CadenceTimeCallback callback) {
        requestCadenceTimes(musics, sensitivity, callback);
    }

    /**
     * Static so cadence times can be computed for any Music list, not only this instance's.
     */
    public static void requestCadenceTimes(final List<Music> musics, final float sensitivity,
                                           final CadenceTimeCallback callback) {
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {

            // Filled only on the pool's background side and handed to the callback in onEnd, after
            // the sort.
            final List<Float> cadences = new ArrayList<Float>();

            @Override
            public void onBackground() {
                for (Music music : musics) {
                    // Tracks that were never accepted by addMusic have no AudioObject and are
                    // skipped.
                    final AudioObject media = music.getAudioObject();
                    if (null != media) {
                        int[] times = media.getCadenceTime(sensitivity);
                        if (null != times) {
                            for (int time : times) {
                                // Beat times from the media are in milliseconds of source audio.
                                // They are divided by the speed, shifted by the track's timeline
                                // start and turned into seconds. Example: a beat at 4000 with
                                // speed 2 and a timeline start of 1000 gives 2000 + 1000 = 3000,
                                // reported as 3.0.
                                int currentVideo = (int) (time / media.getSpeed());
                                cadences.add((media.getTimelineFrom() + currentVideo) / 1000f);
                            }
                        }
                    }
                }
                // Beats from all tracks are merged and then sorted ascending into one
                // timeline-ordered list.
                Collections.sort(cadences);
            }

            @Override
            public void onEnd() {
                // The callback must be non-null. It receives an empty list when no track yields
                // beats.
                callback.onGetCadenceTime(cadences);
            }

        });
    }

    public VirtualAudio addMusic(Music music) throws InvalidArgumentException {
        return addMusic(music, false);
    }

    public VirtualAudio addMusic(Music music, boolean isOriginal)
            throws InvalidArgumentException {
        if (music == null) {
            throw new InvalidArgumentException("null music object.");
        }

        // Duplicates are detected with contains(), that is by equals(), and ignored without error.
        if (musics.contains(music)) {
            return this;
        }

        String filePath = music.getMusicPath();
        // Building the engine object from the file path happens before any check, so an unreadable
        // or non-audio file fails here or at the type check below.
        M eitor_object = EnhanceVideoEditor.createMediaObject(null, filePath, true);

        if (!(eitor_object instanceof AudioObject)) {
            throw new InvalidArgumentException("Add invalid music..");
        }

        AudioObject audio = (AudioObject) eitor_object;
        // Music stores seconds and the engine uses milliseconds, so trim, timeline and fades all
        // go through s2ms.
        audio.setTimeRange(MiscUtils.s2ms(music.getTrimStart()),
                MiscUtils.s2ms(music.getTrimEnd()));

        audio.setTimelineRange(MiscUtils.s2ms(music.getTimelineStart()),
                MiscUtils.s2ms(music.getTimelineEnd()));

        // an empty timeline range (0, 0) is accepted as well
        if (audio.getTimelineFrom() >= audio.getTimelineTo()
                && !(audio.getTimelineTo() == 0 && audio.getTimelineFrom() == 0)) {
            // An inverted or zero-length non-zero range is dropped silently; the Music is not
            // added and gets no AudioObject.
            return this;
        }

        audio.setMixFactor(music.getMixFactor());
        audio.setSpeed(music.getSpeed());
        audio.setFadeInOut(MiscUtils.s2ms(music.getFadeInTime()),
                MiscUtils.s2ms(music.getFadeOutTime()));
        if (music.getMusicFilter() != null) {
            AudioObject.EffectParams filter = null;
            // Reverb and echo settings are built only for the NORMAL type. Any other filter gets a
            // null parameter block.
            if (music.getMusicFilter() == MusicFilterType.MUSIC_FILTER_NORMAL) {
                filter = MediaObjectConverter.buildReverbSettings(
                        music.getFilterLevel(), music.getEchoParam(), music.getReverbParam());
            }
            // The filter is passed as its enum ordinal, so the engine depends on the declaration
            // order of MusicFilterType.
            audio.setAudioFilterType(music.getMusicFilter().ordinal(), filter);
        }

        music.setAudioObject(audio);
        if (isOriginal) {
            originalAudios.add(audio);
        } else {
            musicAudios.add(audio);
        }
        // The flag is stored on the Music so setMusicMixFactor and setOriginalMixFactor can later
        // choose between music and original tracks.
        music.isOriginal = isOriginal;
        musics.add(music);
        return this;
    }

    public VirtualAudio setMusicFilter(MusicFilterType filteType) {
        return setMusicFilter(filteType, 0f);
    }

    public VirtualAudio setMusicFilter(MusicFilterType filteType, float level) {
        return setMusicFilter(filteType, level, null, null);
    }

    public VirtualAudio setMusicFilter(MusicFilterType filteType, float level,
                                       MusicFilterType.MusicReverbOption[] reverbOptions, MusicFilterType.MusicReverbOption[] echoOptions
    ) {

        // A null type falls back to NORMAL.
        if (filteType == null)
            filteType = MusicFilterType.MUSIC_FILTER_NORMAL;

        boolean ischange = filteType == MusicFilterType.MUSIC_FILTER_NORMAL;

        if (ischange) {
            // Only NORMAL updates the shared level, clamped into 0..1: 1.5 becomes 1.0 and -0.2
            // becomes 0. For other types the previous filterLevel is kept and still passed to each
            // Music below.
            filterLevel = Math.min(1.0f, Math.max(0.0f, level));
        }

        for (int i = 0; i < originalAudios.size(); i++) {
            AudioObject audio = originalAudios.get(i);
            // A new settings block is built for every AudioObject, so no two tracks share one
            // parameter object.
            audio.setAudioFilterType(
                    filteType.ordinal(),
                    (ischange ? MediaObjectConverter.buildReverbSettings(
                            filterLevel, reverbOptions, echoOptions) : null));
        }

        for (int i = 0; i < musicAudios.size(); i++) {
            AudioObject audio = musicAudios.get(i);
            audio.setAudioFilterType(
                    filteType.ordinal(),
                    (ischange ? MediaObjectConverter.buildReverbSettings(
                            filterLevel, reverbOptions, echoOptions) : null));
        }

        for (int i = 0; i < musics.size(); i++) {
            // The Music wrappers get the same type and level, which keeps them consistent with
            // their engine objects.
            musics.get(i).setMusicFilter(filteType, filterLevel);
        }
        return this;
    }

    public VirtualAudio setMusicFilter(String musicPath,
                                       MusicFilterType filterType) {
        setMusicFilter(musicPath, filterType, 0f);
        return this;
    }

    public VirtualAudio setMusicFilter(String musicPath,
                                       MusicFilterType filterType, float level) {
        return setMusicFilter(musicPath, filterType, level, null, null);
    }

    public VirtualAudio setMusicFilter(String musicPath,
                                       MusicFilterType filterType, float level,
                                       MusicFilterType.MusicReverbOption[] reverbOptions, MusicFilterType.MusicReverbOption[] echoOptions
    ) {
        // A null or empty path changes nothing.
        if (TextUtils.isEmpty(musicPath)) {
            return this;

        }
        if (filterType == null) {
            filterType = MusicFilterType.MUSIC_FILTER_NORMAL;
        }
        // NaN as the level means NORMAL with no reverb parameters. The level is not clamped here
        // and does not touch filterLevel.
        boolean ischange = (filterType == MusicFilterType.MUSIC_FILTER_NORMAL)
                && !Float.isNaN(level);

        for (int i = 0; i < musicAudios.size(); i++) {
            AudioObject audio = musicAudios.get(i);
            // Matching is exact string equality on the file path, so every track added from that
            // same path is changed.
            if (musicPath.equals(audio.getMediaFilePath())) {
                audio.setAudioFilterType(
                        filterType.ordinal(),
                        (ischange ? MediaObjectConverter.buildReverbSettings(level,
                                reverbOptions, echoOptions) : null));
            }
        }

        for (int i = 0; i < originalAudios.size(); i++) {
            AudioObject audio = originalAudios.get(i);
            if (musicPath.equals(audio.getMediaFilePath())) {
                audio.setAudioFilterType(
                        filterType.ordinal(),
                        (ischange ? MediaObjectConverter.buildReverbSettings(level, reverbOptions, echoOptions) : null));
            }
        }

        for (int i = 0; i < musics.size(); i++) {
            Music music = musics.get(i);
            if (musicPath.equals(music.getMusicPath())) {
                music.setMusicFilter(filterType, level);
            }
        }
        return this;
    }

    /**
     * 设置音乐的音量（针对于添加的音乐）
     *
     * @param mixFactor <br>设置音乐的音量
     */

    public void setMusicMixFactor(int mixFactor) {
        // Changes only added music. Original-sound tracks keep their volume.
        for (int i = 0; i < musicAudios.size(); i++) {
            musicAudios.get(i).setMixFactor(mixFactor);
        }
        for (int i = 0; i < musics.size(); i++) {
            Music music = musics.get(i);
            if (!music.isOriginal) {
                music.setMixFactor(mixFactor);
            }
        }
    }

    /**
     * 设置原音声音大小
     *
     * @param mixFactor <br>设置原音的音量
     */
    public void setOriginalMixFactor(int mixFactor) {
        for (int i = 0; i < originalAudios.size(); i++) {
            originalAudios.get(i).setMixFactor(mixFactor);
        }

        for (int i = 0; i < musics.size(); i++) {
            Music music = musics.get(i);
            // Only Music added as original gets the new volume, mirroring the originalAudios loop
            // above.
            if (music.isOriginal) {
                music.setMixFactor(mixFactor);
            }
        }
    }

    /**
     * Like the list-wide version but limited to original tracks whose path equals origPath; an
     * empty path does nothing.
     */
    public void setOriginalMixFactor(String origPath, int mixFactor) {
        if (!TextUtils.isEmpty(origPath)) {
            for (int i = 0; i < originalAudios.size(); i++) {
                AudioObject audio = originalAudios.get(i);
                if (origPath.equals(audio.getMediaFilePath())) {
                    audio.setMixFactor(mixFactor);
                }
            }

            for (int i = 0; i < musics.size(); i++) {
                Music music = musics.get(i);
                if (music.isOriginal) {
                    if (origPath.equals(music.getMusicPath())) {
                        music.setMixFactor(mixFactor);
                    }
                }
            }
        }
    }

    public boolean setAudioNsLevel(int level) {
        // Levels outside 0..3 inclusive are rejected with false and leave the stored level
        // unchanged.
        if (level < 0 || level > 3) {
            return false;
        }
        audioNsLevel = level;
        // A built player is updated at once; otherwise the stored level is used by the next
        // build() or export().
        if (playerEditor != null) {
            playerEditor.setAudioNsLevel(audioNsLevel);
        }

        return true;
    }

    public int getAudioNsLevel() {
        return audioNsLevel;
    }

    private void releaseExport() {
        if (exportEditor != null) {
            // The export editor is nulled after release, which is what lets the next export() pass
            // its concurrency check.
            exportEditor.reset();
            exportEditor.release();
            exportEditor = null;
        }
    }

    @Override
    public synchronized void reset() {
        // Every AudioObject is recycled and both lists are cleared, so AudioObjects from before
        // reset() are no longer tracked here.
        for (AudioObject obj : originalAudios) {
            obj.recycle();
        }
        originalAudios.clear();

        for (AudioObject obj : musicAudios) {
            obj.recycle();
        }
        musicAudios.clear();

        for (Music m : musics) {
            // Each Music is detached from its recycled object, so a later addMusic of the same
            // Music builds a new one.
            m.setAudioObject(null);
        }
        musics.clear();
        if (exportEditor != null) {
            exportEditor.release();
            exportEditor = null;
        }
        filterLevel = 0f;
        if (playerEditor != null) {
            // The progress loop is removed before the player is released, so no posted updater
            // polls a released editor. audioNsLevel, autoRepeat and listeners keep their values.
            handler.removeCallbacks(progressUpdater);
            playerEditor.release();
            playerEditor = null;
        }
        // 调用GC方法释放由于reset当前工程创建的java资源
        System.gc();
    }

    public VirtualAudio cancelExport() {
        if (exportEditor != null) {
            // Does nothing when no export is running.
            exportEditor.cancelSave();
        }
        return this;
    }

    /**
     * If AlvaZa is not initialized, reports -10 and returns. An empty path throws. Missing parent
     * directories are created. config must be non-null. Sources are cloned, so later edits to the
     * lists do not reach a running export.
     */
    public VirtualAudio export(Context context, String exportPath, AudioConfig config,
                               final ExportListener exportListener) {

        if (!AlvaZa.isInitialized()) {
            LogUtil.e("AlvaZa not be initialized.................");
            if (exportListener != null) {
                exportListener.onExportEnd(-10);
            }
            return this;
        }
        if (TextUtils.isEmpty(exportPath)) {
            throw new IllegalArgumentException("Export file path is null.");
        }

        File file = new File(exportPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        // A second concurrent export is refused; -2 is reported when a listener is given.
        if (exportEditor != null) {
            if (exportListener != null) {
                exportListener.onExportEnd(-2);
            }
            return this;
        }

        exportEditor = new EnhanceVideoEditor(context);

        AlvaZaAuth.checkExport();

        for (AudioObject obj : originalAudios) {
            // Each clone is given to the export editor, so the preview player and the export never
            // share an AudioObject.
            exportEditor.addDataSource(obj.clone());
        }

        for (AudioObject obj : musicAudios) {
            exportEditor.addDataSource(obj.clone());
        }

        exportEditor.setAudioNsLevel(audioNsLevel);

        // config is dereferenced here. The return value reports only whether saving could begin;
        // the outcome arrives through onSavePost.
        int result = exportEditor.save(exportPath,
                null, null, config.getAudioConfiguration(), false,
                new EnhanceVideoEditor.SaveListener() {
                    // Set once a cancel has been requested, so cancelSave is asked for at most
                    // once per cause and no further progress is reported.
                    boolean isCancelled;

                    @Override
                    public void onSaveStart(EnhanceVideoEditor mp) {
                        if (exportListener != null) {
                            exportListener.onExportStart();
                        }
                    }

                    @Override
                    public void onSaving(EnhanceVideoEditor mp, int currentFrameIndex, final int totalFrameCount) {
                        if (isCancelled) {
                            return;
                        }

                        if (exportListener != null) {
                            // A false return from onExporting is the listener's way to cancel the
                            // export.
                            if (!exportListener.onExporting(currentFrameIndex,
                                    totalFrameCount)) {
                                isCancelled = true;
                                exportEditor.cancelSave();
                            }
                        }

                        // Authorization is checked again on every progress step, so an export can
                        // be stopped while it runs.
                        if (!AlvaZaAuth.exportEnable()) {
                            isCancelled = true;
                            exportEditor.cancelSave();
                        }
                    }

                    @Override
                    public void onSavePost(EnhanceVideoEditor mp, int returnCode) {
                        // The editor is released before the listener is told, so the listener may
                        // start a new export from inside onExportEnd.
                        releaseExport();
                        if (exportListener != null) {
                            // When export is no longer authorized, -2002 replaces the editor's
                            // return code.
                            if (AlvaZaAuth.exportEnable()) {
                                exportListener.onExportEnd(returnCode);
                            } else {
                                exportListener.onExportEnd(-2002);
                            }
                        }
                    }
                });

        // A failed start is reported with the editor's own code, and the editor is released either
        // way, even with no listener.
        if (result < VirtualVideo.RESULT_SUCCESS) {
            releaseExport();
            if (exportListener != null) {
                exportListener.onExportEnd(result);
                return this;
            }
        }
        return this;
    }

    @Deprecated
    public void setOnPlaybackListener(
            VirtualVideoView.VideoViewListener mTextureRenderView) {
        // The VideoViewListener is stored in the same playerListener field as the non-deprecated
        // setter uses, so it gets the same playback callbacks.
        this.playerListener = mTextureRenderView;
    }

    @Deprecated
    public void setOnInfoListener(VirtualVideo.OnInfoListener playbackListener) {
        this.infoListener = playbackListener;
    }

    public PlayerListener playerListener;
    public OnSeekCompleteListener seekCompleteListener;
    public OnInfoListener infoListener;

    /**
     * Integer division gives 16 ms, about 60 position reports per second.
     */
    public long progressIntervalMs = 1000 / 60;
    /**
     * Bound to the main looper, so onGetCurrentPosition always runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            // Without a playback listener the loop ends after this run. It also ends once
            // isPlaying() is false, after one last position report.
            if (playerListener != null) {
                playerListener.onGetCurrentPosition(getCurrentPosition());
                if (isPlaying()) {
                    handler.postDelayed(this, progressIntervalMs);
                }

            }

        }
    };

    @Override
    public void setOnPlaybackListener(PlayerListener listener) {
        this.playerListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void cleanUp() {
        // Does everything reset() does and also drops all three listeners, so no callbacks reach
        // the caller afterwards.
        reset();
        playerListener = null;
        infoListener = null;
        seekCompleteListener = null;
    }
}

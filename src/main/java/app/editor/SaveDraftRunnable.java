/*
 * Saves the VideoMaker editor's current project as a draft. State is gathered from three places:
 * the activity fields, its clipParams and the shared Timeline.instance lists. Whether the database
 * row is inserted or updated depends on whether activity.draftInfo is null. When that object is
 * present, it is reused, so its draftId, draftDir and version carry over between saves. Media
 * paths are rewritten to point inside the draft folder before ca.draftToJson serializes the info,
 * so the stored JSON refers to the relocated files.
 */
package app.editor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import com.alvaza.Music;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.utils.MiscUtils;
import com.dordavia.VideoMaker_Activity;
import com.dordavia.fragment.AudioInfo;
import com.dordavia.model.CollageInfo;
import com.dordavia.model.GraffitiInfo;
import com.dordavia.model.MOInfo;
import com.dordavia.model.ShortVideoInfoImp;
import com.dordavia.model.SoundInfo;
import com.dordavia.model.StickerInfo;
import com.dordavia.model.VideoOb;
import com.dordavia.model.VideoObjectPack;

import app.editor.data.DraftDatabase;
import app.editor.media.CollageUtils;
import app.editor.media.FilterRegistry;
import app.editor.utils.AppPrefs;

import e.g.b.c.g.g.ca;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Background thread that persists the current project as a draft.
 * <p>
 * Steps:
 * <ol>
 *   <li>Build a {@link ShortVideoInfoImp} snapshot from all in-memory state.</li>
 *   <li>Create (or update) a per-draft directory and move all media there.</li>
 *   <li>Insert/update a row in {@link DraftDatabase}.</li>
 *   <li>Send message 58 through {@link VideoMaker_Activity#handler}.</li>
 * </ol>
 */
public class SaveDraftRunnable implements Runnable {

    public final VideoMaker_Activity activity;
    /**
     * Changes none of the save steps. It is autoboxed into the obj of the final handler message,
     * so the handler receives it as a Boolean.
     */
    public final boolean finishAfterSave;

    public SaveDraftRunnable(VideoMaker_Activity activity, boolean finishAfterSave) {
        this.activity = activity;
        this.finishAfterSave = finishAfterSave;
    }

    @Override
    public void run() {
        // totalTimeMs is converted by CollageUtils into the float duration kept in the draft.
        float duration = CollageUtils.intMsToSeconds(activity.totalTimeMs);

        // ── 1. Build or update the draft info object ──────────────────────
        ShortVideoInfoImp info = activity.draftInfo;
        // A first save builds a new info stamped with the current time. A later save reuses
        // activity.draftInfo and refreshes duration and createTime, so createTime ends up as the
        // time of the latest save.
        if (info == null) {
            info = new ShortVideoInfoImp(System.currentTimeMillis(), duration);
        } else {
            info.duration   = duration;
            info.createTime = System.currentTimeMillis();
        }

        // info.scenes is the activity's sceneList itself, so entries replaced below also
        // change the editor's list.
        info.scenes      = activity.sceneList;
        // These lists come from the shared Timeline singleton as it stands when the save runs, not
        // from the activity.
        info.words       = Timeline.instance.getWordsAtTime();
        info.stickers    = Timeline.instance.getStickersAtTime();
        info.overlays    = Timeline.instance.getOverlaysAtTime();
        info.audios      = Timeline.instance.getAudiosAtTime();
        info.sounds      = Timeline.instance.getSoundsAtTime();
        // Canvas size and ratio mode are copied from the activity, while the clip fields below
        // come from clipParams.
        info.canvasWidth  = activity.canvasWidth;
        info.canvasHeight = activity.canvasHeight;
        info.canvasMode   = activity.ratioMode;
        info.transitionMode = activity.clipParams.transitionMode;
        info.clipSpeed    = activity.clipParams.clipSpeed;
        info.clipEnabled  = activity.clipParams.clipEnabled;

        int   clipWidth   = activity.clipParams.clipWidth;
        int   clipHeight  = activity.clipParams.clipHeight;
        boolean clipFlipped  = activity.clipParams.clipFlipped;
        int   clipRotation = activity.clipParams.clipRotation;
        Music music       = Timeline.instance.getMusicClip();
        String sourcePath = activity.clipParams.sourcePath;

        info.clipWidth  = clipWidth;
        info.clipHeight = clipHeight;
        info.flipped    = clipFlipped;
        info.rotation   = clipRotation;
        info.music      = music;
        info.sourcePath = sourcePath;

        // editMode and zoom are read from the activity itself rather than from clipParams.
        int   editMode = activity.editMode;
        float zoom     = activity.zoom;
        info.editMode = editMode;
        info.zoom     = zoom;

        int   cropX         = activity.clipParams.cropX;
        int   cropY         = activity.clipParams.cropY;
        VisualFilterConfig filterConfig = activity.clipParams.filterConfig;
        info.cropX        = cropX;
        info.cropY        = cropY;
        info.filterConfig = filterConfig;

        int     filterIndex = activity.clipParams.filterIndex;
        boolean mirrored    = activity.clipParams.mirrored;
        info.filterIndex = filterIndex;
        info.mirrored    = mirrored;

        info.collages      = Timeline.instance.getCollagesUntilNow();
        info.graffitis     = activity.clipParams.graffitiList;
        info.extraJson     = activity.clipParams.extraJson;
        info.captionObject = activity.clipParams.caption;

        // ── 2. Create the draft directory ──────────────────────────────────
        if (info.version != 1) {
            // An info whose version is not 1 gets a new random UUID subfolder under
            // AppPrefs.draftPath, created through AppPrefs.ensureDir. Setting version to 1 makes
            // later saves keep that folder.
            info.version = 1;
            String folderId = UUID.randomUUID().toString();
            String draftDir;
            if (TextUtils.isEmpty(folderId)) {
                draftDir = AppPrefs.draftPath;
            } else {
                File folder = new File(AppPrefs.draftPath, folderId);
                AppPrefs.ensureDir(folder, false);
                draftDir = folder.getAbsolutePath();
            }
            info.draftDir = draftDir;
        }
        // mkdirs runs whenever the folder is absent, so a reused draftDir whose folder has gone is
        // recreated before anything is moved into it.
        File dir = new File(info.draftDir);
        if (!dir.exists()) dir.mkdirs();

        // ── 3. Move all media assets into the draft directory ──────────────
        // Each branch moves a different kind of asset to the draft folder.

        int sceneCount = info.scenes.size();
        for (int i = 0; i < sceneCount; i++) {
            // Media lists are taken per scene from getAllMedia, and a null or empty list skips
            // that scene.
            List<MediaObject> mediaList = info.scenes.get(i).getAllMedia();
            if (mediaList != null && mediaList.size() > 0) {
                int count = mediaList.size();
                MediaObject mo;
                for (int j = 0; j < count; j++) {
                    mo = mediaList.get(j);
                    // Move cache images (not videos) into the draft folder.
                    if (mo.getMediaType() == MediaType.MEDIA_IMAGE_TYPE
                            && new File(mo.getMediaPath()).getName().startsWith("cache_media")) {
                        // The list slot is replaced only when moveToDraft returns a non-null
                        // object different from the original, so an unchanged or null result
                        // leaves the old entry in place.
                        MediaObject moved = mo.moveToDraft(info.draftDir);
                        if (mo != moved && moved != null) {
                            mediaList.set(j, moved);
                        }
                    }
                    // Tag each effect with the name registered for its filter id.
                    ArrayList<EffectInfo> effects = mo.getEffectInfos();
                    if (effects != null && effects.size() > 0) {
                        for (int k = 0; k < effects.size(); k++) {
                            EffectInfo fx = effects.get(k);
                            // The name comes from scanning fr.filterIds for the first entry whose
                            // value equals the effect's filter id. Example: with {"warm"=3,
                            // "cool"=5} and filter id 5, the tag becomes "cool". An id with no
                            // entry, or -1, leaves the tag null.
                            if (fx.getFilterId() != -1) {
                                FilterRegistry fr = FilterRegistry.getInstance();
                                int cfgId   = fx.getFilterId();
                                Set<Map.Entry<String, Integer>> entries = fr.filterIds.entrySet();
                                String name = null;
                                if (entries != null) {
                                    for (Map.Entry<String, Integer> entry : entries) {
                                        if (entry.getValue().intValue() == cfgId) {
                                            name = entry.getKey();
                                            break;
                                        }
                                    }
                                }
                                fx.setTag(name);
                            } else {
                                fx.setTag(null);
                            }
                        }
                    }
                    // Move video-overlay objects to the draft folder.
                    Object tag = mo.getTag();
                    if (tag instanceof VideoOb) {
                        VideoObjectPack pack = ((VideoOb) tag).pack;
                        if (pack != null) {
                            // With moveOnSave, the scene's own media object is moved and swapped
                            // into the list. Otherwise only the pack's separate media, if any, is
                            // moved, and pack.media takes whatever moveToDraft returns.
                            if (pack.moveOnSave) {
                                MediaObject moved2 = mo.moveToDraft(info.draftDir);
                                if (moved2 != null) {
                                    mediaList.set(j, moved2);
                                }
                            } else if (pack.media != null) {
                                MediaObject moved3 = pack.media.moveToDraft(info.draftDir);
                                pack.media = moved3;
                            }
                        }
                    }
                }
            }
        }

        if (info.words != null && info.words.size() > 0) {
            int count = info.words.size();
            for (int i = 0; i < count; i++) {
                // Each word's caption is passed to moveToDraft with the draft folder, and the
                // returned object is not stored back.
                info.words.get(i).caption.moveToDraft(info.draftDir);
            }
        }

        if (info.stickers != null && info.stickers.size() > 0) {
            int count = info.stickers.size();
            for (int i = 0; i < count; i++) {
                StickerInfo si = info.stickers.get(i);
                if (si != null) {
                    String draftDir = info.draftDir;
                    int capCount = si.captions.size();
                    for (int j = 0; j < capCount; j++) {
                        CaptionLiteObject cap = si.captions.get(j);
                        // Sticker captions are replaced one by one with the moved object whenever
                        // moveToDraft returns non-null. A null sticker entry is skipped.
                        CaptionLiteObject moved = cap.moveToDraft(draftDir);
                        if (moved != null) {
                            si.captions.set(j, moved);
                        }
                    }
                }
            }
        }

        if (info.audios != null && info.audios.size() > 0) {
            int count = info.audios.size();
            for (int i = 0; i < count; i++) {
                AudioInfo ai = info.audios.get(i);
                if (ai != null) {
                    String draftDir = info.draftDir;
                    // Audio files are copied, not moved, and only when the draft folder exists and
                    // musicPath does not already contain it, so a repeat save skips files already
                    // copied. Example: musicPath /sdcard/a/song.mp3 with draftDir /drafts/x
                    // becomes /drafts/x/song.mp3, and ai.music is set to null.
                    if (FileUtils.isExist(draftDir) && !ai.musicPath.contains(draftDir)) {
                        File srcFile = new File(ai.musicPath);
                        File dstFile = new File(draftDir, srcFile.getName());
                        FileUtils.syncCopyFile(srcFile, dstFile, null);
                        ai.music = null;
                        ai.musicPath = dstFile.getAbsolutePath();
                    }
                }
            }
        }

        if (info.sounds != null && info.sounds.size() > 0) {
            // Sound entries move themselves through SoundInfo.moveToDraft, and null entries are
            // skipped.
            for (SoundInfo si : info.sounds) {
                if (si != null) {
                    si.moveToDraft(info.draftDir);
                }
            }
        }

        // extraSounds is not set in this method, so it only holds what a reused draft info already
        // carried.
        if (info.extraSounds != null && info.extraSounds.size() > 0) {
            for (SoundInfo si : info.extraSounds) {
                if (si != null) {
                    si.moveToDraft(info.draftDir);
                }
            }
        }

        if (info.overlays != null && info.overlays.size() > 0) {
            int count = info.overlays.size();
            for (int i = 0; i < count; i++) {
                MOInfo mi = info.overlays.get(i);
                if (mi != null) {
                    // Each non-null overlay's media is moved, and the returned object is not
                    // stored.
                    mi.media.moveToDraft(info.draftDir);
                }
            }
        }

        if (info.collages != null && info.collages.size() > 0) {
            int count = info.collages.size();
            for (int i = 0; i < count; i++) {
                CollageInfo ci = info.collages.get(i);
                if (ci != null) {
                    String draftDir = info.draftDir;
                    // The collage image file is copied on the same rule as audio. The collage
                    // media is then always moved and ci.media replaced by the result, even when
                    // the copy was skipped.
                    if (FileUtils.isExist(draftDir) && !ci.path.contains(draftDir)) {
                        File srcFile = new File(ci.path);
                        File dstFile = new File(draftDir, srcFile.getName());
                        FileUtils.syncCopyFile(srcFile, dstFile, null);
                        ci.path = dstFile.getAbsolutePath();
                    }
                    ci.media = ci.media.moveToDraft(draftDir);
                }
            }
        }

        if (info.captionObject != null) {
            // A non-null result replaces the caption object, so the cover chosen below uses the
            // moved caption's path.
            CaptionLiteObject cap = info.captionObject.moveToDraft(info.draftDir);
            if (cap != null) {
                info.captionObject = cap;
            }
        }

        if (info.graffitis != null && info.graffitis.size() > 0) {
            int count = info.graffitis.size();
            for (int i = 0; i < count; i++) {
                GraffitiInfo gi = info.graffitis.get(i);
                if (gi != null) {
                    String draftDir = info.draftDir;
                    // Graffiti files follow the same copy rule, and refresh runs only after a
                    // copy, once gi.path points at the new file.
                    if (FileUtils.isExist(draftDir) && !gi.path.contains(draftDir)) {
                        File srcFile = new File(gi.path);
                        File dstFile = new File(draftDir, srcFile.getName());
                        FileUtils.syncCopyFile(srcFile, dstFile, null);
                        gi.path = dstFile.getAbsolutePath();
                        gi.refresh();
                    }
                }
            }
        }

        // ── 4. Set the cover image ────────────────────────────────────────
        if (info.captionObject != null) {
            // A caption object, when present, supplies the cover path directly, and no snapshot is
            // taken.
            info.coverPath = info.captionObject.getPath();
        } else {
            Rect rect = new Rect();
            // fixZoomTarget fills rect from the preview size, and its width and height become the
            // snapshot bitmap size.
            MiscUtils.fixZoomTarget(activity.previewWidth, activity.previewHeight, rect, 200);

            VirtualVideo vv = activity.createVirtualVideo();
            // Bitmap.createBitmap rejects zero sizes, so a zero width or height falls back to a
            // 100 by 100 bitmap.
            Bitmap snapshot = (rect.width() == 0 || rect.height() == 0)
                    ? Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
                    : Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);

            // The cover is written, the bitmap recycled and coverPath set only when getSnapshot
            // reports success. Otherwise coverPath keeps any earlier value.
            if (vv.getSnapshot(activity, 0.2f, snapshot)) {
                String coverPath = AppPrefs.buildFilePath(info.draftDir, "cover", "jpg");
                ca.saveBitmap(snapshot, coverPath, false);
                snapshot.recycle();
                info.coverPath = coverPath;
            }
        }

        // ── 5. Update extraInfo and persist to the database ───────────────
        info.extraInfo = activity.clipParams.extraInfo;

        // A null activity.draftInfo leads to a new row being inserted. Otherwise the row whose _id
        // equals info.draftId is updated. Both paths write _ver 0, the JSON from ca.draftToJson
        // and _ctime.
        if (activity.draftInfo == null) {
            SQLiteDatabase db = DraftDatabase.getInstance().helper.getWritableDatabase();
            try {
                ContentValues cv = new ContentValues();
                cv.put("_ver", (Integer) 0);
                cv.put("_data", ca.draftToJson(info));
                cv.put("_ctime", info.createTime);
                db.insert("draftInfo", null, cv);
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SQLiteDatabase db = DraftDatabase.getInstance().helper.getWritableDatabase();
            try {
                ContentValues cv = new ContentValues();
                cv.put("_ver", (Integer) 0);
                cv.put("_data", ca.draftToJson(info));
                cv.put("_ctime", info.createTime);
                db.update("draftInfo", cv, "_id = ? ", new String[]{Integer.toString(info.draftId)});
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // ── 6. Notify UI ──────────────────────────────────────────────────
        activity.handler.obtainMessage(58, finishAfterSave).sendToTarget();
    }
}

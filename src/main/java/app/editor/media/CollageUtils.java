/*
 * Static helpers for the collage editor: geometry, unit conversion, media preparation, storage
 * setup and change detection. setCanvasRect and remapRect together move normalized rectangles
 * between aspect ratios. rescaleProject applies that remap to the collages and overlays held by
 * Timeline.instance, then resizes captions, reloads media info and resyncs stickers before
 * notifying the draft listener. initStorage chooses a storage root, fills
 * StorageUtils.storageRoots and sets the AppPrefs directory paths, including tempPath and logPath.
 * isCollageSame and isGraffitiSame compare two lists entry by entry in index order.
 */
package app.editor.media;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.StringRes;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.caption.CaptionObject;
import com.alvaza.utils.MiscUtils;
import com.dordavia.model.CollageInfo;
import com.dordavia.model.GraffitiInfo;
import com.dordavia.model.MOInfo;
import com.dordavia.model.StickerInfo;
import com.dordavia.model.WordInfo;
import com.dordavia.utils.IMediaParamImp;
import com.valnotec.master.R;

import app.editor.Timeline;
import app.editor.listener.IUpdateFxDraft;
import app.editor.data.StickerManager;
import app.editor.model.MediaItem;
import app.editor.sticker.StickerUpdater;
import app.editor.store.MediaItemFactory;
import app.editor.store.StickerStore;
import app.editor.utils.AppPrefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class CollageUtils {
    public static final StringBuilder formatBuilder = new StringBuilder();

    static {
        new Formatter(formatBuilder, Locale.getDefault());
    }

    /**
     * Keeps the last six digits of the millisecond clock, so the result lies in 0..999999 and
     * repeats every 1,000,000 ms; a clock string ending in "042317" yields 42317.
     */
    public static int timeSuffixId() {
        final String curTime = String.valueOf(System.currentTimeMillis());
        return Integer.parseInt(curTime.substring(curTime.length() - 6, curTime.length()));
    }

    /**
     * rect is in normalized 0..1 units and is scaled in place, so callers pass a copy. It becomes
     * pixels on the original ratio's canvas, is re-centred at the same normalized centre on the
     * target canvas with the same pixel size, is pushed inside the edges and is normalized again.
     * Example: 16:9 (640x360) to 1:1 (640x640), rect (0.25,0.25,0.75,0.75) is 320x180 px; centred
     * at 320,320 it spans 160..480 by 230..410, giving (0.25,0.359,0.75,0.641).
     */
    public static RectF remapRect(final float originalRatio, final float targetRatio, RectF rect) {
        RectF original = new RectF();
        setCanvasRect(originalRatio, original);
        final float originalWidth = original.width();
        final float originalHeight = original.height();
        // The centre is read before the scaling below, so it stays normalized and can be reapplied
        // to the target canvas size.
        final float centerX = rect.centerX();
        final float centerY = rect.centerY();
        rect.left *= originalWidth;
        rect.top *= originalHeight;
        rect.right *= originalWidth;
        rect.bottom *= originalHeight;

        RectF target = new RectF();
        setCanvasRect(targetRatio, target);
        final float targetWidth = target.width();
        final float targetHeight = target.height();
        RectF newRect = new RectF(centerX * targetWidth, centerY
                * targetHeight, centerX * targetWidth, centerY * targetHeight);
        // A negative inset grows the zero-size rect at the centre outward by half the pixel width
        // and half the pixel height on each side.
        newRect.inset(-rect.width() / 2, -rect.height() / 2);

        // These checks only shift and never resize. A rect larger than the target in one direction
        // ends flush with the right or bottom edge, because those checks run last.
        if (newRect.left < 0) {
            newRect.offset(-newRect.left, 0);
        }
        if (newRect.top < 0) {
            newRect.offset(0, -newRect.top);
        }
        if (newRect.right > targetWidth) {
            newRect.offset(targetWidth - newRect.right, 0);
        }
        if (newRect.bottom > targetHeight) {
            newRect.offset(0, targetHeight - newRect.bottom);
        }
        newRect.left /= targetWidth;
        newRect.top /= targetHeight;
        newRect.right /= targetWidth;
        newRect.bottom /= targetHeight;
        return newRect;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(final View v, final int id) {
        return (T) v.findViewById(id);
    }

    public static int secondsToMs(final float seconds) {
        // The cast truncates toward zero: 2.5 s gives 2500, and 0.0019 s gives 1 ms.
        return (int) (seconds * 1000.0f);
    }

    public static float intMsToSeconds(final int ms) {
        return ms / 1000.0f;
    }

    public static float longMsToSeconds(final long ms) {
        // float holds integers exactly only up to 16,777,216, so longer durations lose millisecond
        // precision.
        return ms / 1000.0f;
    }

    /**
     * 图片宽或高超过1920时缩小并另存为jpg
     *
     * @return 缩小后的MediaObject，否则原对象
     */
    public synchronized static MediaObject downscaleImage(MediaObject ms) {
        // synchronized on the class, so concurrent calls run one at a time. Only images qualify,
        // and only when one side is over 1920: 3000x1000 is scaled, 1920x1920 is not.
        final boolean preScale = ms.getMediaType() == MediaType.MEDIA_IMAGE_TYPE
                && (ms.getWidth() > 1920 || ms
                .getHeight() > 1920);
        if (preScale) {
            MediaObject ret = null;
            final Bitmap bitmap = MiscUtils.getBitmapByMedia(
                    ms, 1920);
            // A null or already recycled bitmap falls through to returning the original object.
            if (bitmap != null && !bitmap.isRecycled()) {
                // The temp name depends on the bitmap instance's hash code.
                String newFile = AppPrefs.getTempPath("cache_media_"
                        + bitmap.hashCode(), "jpg");
                // A failed save is only printed; building the MediaObject from newFile is still
                // attempted afterwards.
                try {
                    BitmapUtils.saveBitmapToFile(bitmap, false,
                            100, newFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Recycled right after saving; the returned MediaObject refers to the file, not to
                // this bitmap.
                bitmap.recycle();
                try {
                    ret = new MediaObject(newFile);
                    return ret;
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return ms;
    }

    /**
     * Renders one frame, at 1.0 s, of a throwaway single-scene VirtualVideo into a bitmap fitted
     * to 400 by fixZoomTarget. It returns the file path, or null if the snapshot fails. The file
     * name carries the time, so each call writes a new thumbnail.
     */
    public static String createThumbnail(Context context, MediaObject ms) {

        String ret = AppPrefs.getTempPath("Temp_imix_thumb", "png");
        final VirtualVideo cache = new VirtualVideo();
        final Scene scene = VirtualVideo.createScene();
        scene.addMedia(ms);
        cache.addScene(scene);
        final Rect rt = new Rect();
        // fixZoomTarget fills rt from the media's width, height and the 400 bound, and the bitmap
        // is allocated at exactly that size.
        MiscUtils.fixZoomTarget(ms.getWidth(), ms.getHeight(), rt, 400);
        final Bitmap bitmap = Bitmap.createBitmap(rt.width(),
                rt.height(), Bitmap.Config.ARGB_8888);
        if (cache.getSnapshot(context, 1.0f,
                bitmap)) {
            BitmapUtils.saveBitmapToFile(bitmap, true, 100, ret);
        } else
            ret = null;
        // The bitmap and the temporary VirtualVideo are freed on both outcomes, after any save.
        bitmap.recycle();
        cache.release();
        return ret;
    }

    /**
     * Returns an empty list for a null param. Otherwise the first entry is param.filterConfig after
     * resetParams, keeping its previous default value, or a new config built from param.filterId with a
     * NaN default. A second config is added only when param.vignetteStyle is not -1.
     */
    public static List<VisualFilterConfig> buildFilterConfigs(
            IMediaParamImp param) {
        final List<VisualFilterConfig> ret = new ArrayList<>();
        if (param != null) {
            float originalValue = Float.NaN;
            VisualFilterConfig filter = param.filterConfig;
            // A reused config is param.filterConfig itself, so the adjustments below change the
            // caller's object in place.
            if (filter != null) {

                // Captured before resetParams and written back below, so the config keeps the
                // default value it had on entry.
                originalValue = filter.getDefaultValue();
                filter.resetParams();
            } else
                filter = new VisualFilterConfig(param.filterId);
            // The five adjustments are copied from param in the same way whether the config was
            // reused or newly built.
            filter.setBrightness(param.brightness);
            filter.setContrast(param.contrast);
            filter.setSaturation(param.saturation);
            filter.setSharpen(param.sharpen);
            filter.setWhiteBalance(param.temperature);
            filter.setDefaultValue(originalValue);
            ret.add(filter);
            if (param.vignetteStyle != -1) {
                final VisualFilterConfig adjustFilter = new VisualFilterConfig(
                        65553);
                adjustFilter.setDefaultValue(param.vignette);
                ret.add(adjustFilter);
            }
        }
        return ret;
    }
    /**
     * Remaps saved positions from originalRatio to toRatioWidth:toRatioHeight, then applies the
     * preview size newWidth x newHeight to captions and stickers and reports through
     * iUpdateFxDraft. The geometry steps run only when the two ratios differ as floats. The media
     * refresh, caption, sticker and callback steps run on every call.
     */
    public static void rescaleProject(float originalRatio, int toRatioWidth, int toRatioHeight,
                                      List<CollageInfo> collages, IUpdateFxDraft iUpdateFxDraft, int newWidth, int newHeight,
                                      VirtualVideo virtualVideo, VirtualVideoView videoView) {
        // The 1.0f factor forces float division: 16 and 9 give 1.777..., where int division would
        // give 1.
        final float newRatio = toRatioWidth / (toRatioHeight * 1.0f);
        if (originalRatio != newRatio && collages != null) {
            final int count = collages.size();
            for (int i = 0; i < count; i++) {
                final CollageInfo info = collages.get(i);
                final RectF source = info.media.getShowRectF();

                // Each show rect is remapped from a copy, because remapRect scales its argument in
                // place.
                info.media.setShowRectF(remapRect(originalRatio, newRatio,
                        new RectF(source)));
            }
            // Timeline's collage list is then refilled from the passed list.
            final Timeline timeline = Timeline.instance;
            timeline.collages.clear();
            timeline.collages.addAll(collages);
        }


        final ArrayList<MOInfo> moinfos = Timeline.instance
                .getOverlaysAtTime();
        // Overlays returned by getOverlaysAtTime are remapped and then replace
        // timeline.overlays as a whole.
        if (originalRatio != newRatio) {
            final ArrayList<MOInfo> tmp = new ArrayList<>();
            final int count = moinfos.size();
            for (int i = 0; i < count; i++) {
                final MOInfo info = moinfos.get(i);
                info.showRect = remapRect(originalRatio, newRatio,
                        new RectF(info.showRect));
                final DewatermarkObject object = info.media;
                // The overlay's media object takes the same remapped rect as the MOInfo.
                object.setShowRectF(info.showRect);
                if (object.getType() == DewatermarkObject.Type.mosaic
                        || object.getType() == DewatermarkObject.Type.blur) {
                    // Mosaic and blur regions also take the ratio numbers as their parent size and
                    // are re-applied. A failed apply is only printed, and the overlay is still
                    // kept.
                    object.setParentSize(toRatioWidth, toRatioHeight);
                    try {
                        object.apply();
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }
                tmp.add(info);
            }
            final Timeline timeline = Timeline.instance;
            timeline.overlays.clear();
            timeline.overlays.addAll(tmp);
        }

        // The new preview size is stored in TimeUtil before media info and captions are refreshed.
        TimeUtil.previewWidth = newWidth;
        TimeUtil.previewHeight = newHeight;

        refreshMediaInfo(MediaItemFactory.getInstance().items);
        refreshMediaInfo(MediaItemFactory.getInstance().customItems);

        final ArrayList<WordInfo> infos = Timeline.instance.words;
        final int count = infos.size();
        for (int i = 0; i < count; i++) {
            final WordInfo info = infos.get(i);
            final CaptionObject caption = info.caption;
            try {
                // Each caption is rebound to the current video and view. It takes the matching
                // style's disf when styleId resolves, is sized to the new preview and is applied.
                // A failure in any step is only printed, and the loop goes on.
                caption.setVirtualVideo(virtualVideo, videoView);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            final MediaItem item = MediaItemFactory.getInstance().findItem(info.styleId);
            if (item != null)
                caption.updateStyleDisf(item.disf);
            caption.setParentSize(newWidth, newHeight);
            try {
                caption.apply(false);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }

        // Local stickers are loaded only while that list is empty. Each item is marked
        // PlayMode.SLIDESHOW, and media info is read only for items with a path.
        if (StickerStore.getInstance().localStickers == null
                || StickerStore.getInstance().localStickers.size() == 0) {
            StickerStore.getInstance().localStickers.clear();
            ArrayList<MediaItem> temp = StickerManager.getInstance().getList(true);
            for (int i = 0; i < temp.size(); i++) {
                MediaItem tmpItem = temp.get(i);
                if (!TextUtils.isEmpty(tmpItem.path)) {
                    TimeUtil.loadMediaInfo(new File(
                            tmpItem.path), tmpItem);
                }
                tmpItem.mode = TimeUtil.PlayMode.SLIDESHOW;
                StickerStore.getInstance().localStickers.add(tmpItem);
            }
            temp.clear();
        }
        refreshMediaInfo(StickerStore.getInstance().stickers);
        refreshMediaInfo(StickerStore.getInstance().localStickers);

        // sync sticker
        final ArrayList<StickerInfo> stickinfos = Timeline.instance.stickers;
        // Timeline's stickers are handed to a StickerUpdater built with the new preview size and
        // run with a null argument.
        StickerUpdater stickerUpdater = new StickerUpdater(videoView.getContext(),
                stickinfos, newWidth, newHeight);
        stickerUpdater.update(null);
        // The draft listener is notified last, after every layer has been updated.
        iUpdateFxDraft.onUpdate();
    }

    /**
     * Fits a 640-pixel reference canvas to ratio. Ratios of 4/3 or more keep width 640, ratios of
     * 3/4 or less keep height 640, and anything in between uses a 640 square. Examples: 16/9 gives
     * 640x360, 9/16 gives 360x640 and 1 gives 640x640; left and top are always 0.
     */
    public static void setCanvasRect(float ratio, RectF rect) {

        if (ratio >= 4.0f / 3) { // keep width
            final float newWidth = 640.0f;
            final float newHeight = newWidth / ratio;
            rect.set(0, 0, newWidth, newHeight);
        } else if (ratio <= 3.0f / 4) {
            final float newHeight = 640.0f;
            final float newWidth = newHeight * ratio;
            rect.set(0, 0, newWidth, newHeight);
        } else
            rect.set(0, 0, 640.0f,
                    640.0f);

    }

    public static void showToastRes(Context c, @StringRes int res) {
        // Resolves the string resource and shows it through showToastText.
        showToastText(c, c.getString(res));
    }

    /**
     * Picks a storage root and stores it in StorageUtils.customRoot when more than one candidate
     * exists. It then creates the app folder tree under camerafile and records the paths in
     * AppPrefs. A non-empty customRoot argument becomes that base folder instead of the app's
     * external "ve" folder.
     */
    public static void initStorage(Context context, String customRoot) {
        File camerafile = null;
        if (!TextUtils.isEmpty(customRoot)) {
            camerafile = new File(customRoot);
        }

        // From API 23, a missing write permission stops setup with IllegalAccessError before any
        // folder is touched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isperm = (context
                    .checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            if (!isperm)
                throw new IllegalAccessError(
                        "Can`t get READ_EXTERNAL_STORAGE permission. ");
        }

        String sdcard = "/sdcard";
        // The roots are rebuilt on each call, so entries from earlier calls are dropped.
        StorageUtils.storageRoots = new ArrayList<String>(10);
        String raw = System.getenv("EXTERNAL_STORAGE");
        // When EXTERNAL_STORAGE sits beside the platform's external storage directory, the
        // platform's own path replaces it.
        if (!TextUtils.isEmpty(raw)
                && new File(raw).getParentFile().equals(Environment
                        .getExternalStorageDirectory().getParentFile())) {
            raw = Environment.getExternalStorageDirectory().toString();
        }
        if (!TextUtils.isEmpty(raw))
            StorageUtils.storageRoots.add(raw);
        raw = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(raw)) {
            // For a secondary volume the app's Android/data/<package>/files folder on it is used,
            // and it is created if missing.
            File file = new File(raw, "/Android/data/" + context.getPackageName()
                    + "/files/");
            if (!file.exists())
                file.mkdirs();
            raw = file.getAbsolutePath();
            StorageUtils.storageRoots.add(raw);
        }
        boolean firstIsPhysical = false;
        // This fallback runs when neither variable is set. It starts from /mnt/sdcard plus mount
        // points from /proc/mounts, then keeps only those also named in vold.fstab.
        if (StorageUtils.storageRoots.size() == 0) {
            firstIsPhysical = true;
            final ArrayList<String> physical = new ArrayList<String>(10);
            StorageUtils.storageRoots.add("/mnt/sdcard");
            physical.add("/mnt/sdcard");
            try {
                final File file = new File("/proc/mounts");
                if (file.exists()) {
                    Scanner scanner = new Scanner(file);
                    while (scanner.hasNext()) {
                        String line = scanner.nextLine();
                        // Only vold block devices and fuse mounts are taken, and the second
                        // space-separated field is the mount point.
                        if (line.startsWith("/dev/block/vold/")
                                || line.startsWith("/dev/fuse")) {
                            final String[] split = line.split(" ");
                            final String name = split[1];
                            if (!name.equals("/mnt/sdcard"))
                                StorageUtils.storageRoots.add(name);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                final File file = new File("/system/etc/vold.fstab");
                if (file.exists()) {
                    Scanner scanner = new Scanner(file);
                    while (scanner.hasNext()) {
                        final String line = scanner.nextLine();
                        if (line.startsWith("dev_mount")) {
                            final String[] split = line.split(" ");
                            // The third field is the mount path, and anything after a colon is cut
                            // off: "/mnt/ext:auto" becomes "/mnt/ext".
                            String name = split[2];
                            if (name.contains(":")) {
                                name = name.substring(0, name.indexOf(":"));
                            }
                            if (!name.equals("/mnt/sdcard"))
                                physical.add(name);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // keep only mount points that are also listed in vold.fstab
            for (int k = 0; k < StorageUtils.storageRoots.size(); k++) {
                final String set = StorageUtils.storageRoots.get(k);
                if (!physical.contains(set)) {
                    // k is stepped back after each removal so the entry that slides into slot k is
                    // still checked. /mnt/sdcard is in both lists and always survives.
                    StorageUtils.storageRoots.remove(k);
                    k--;
                }
            }
            physical.clear();
        }

        boolean isWritable;
        // With several roots, fallback mode first drops /mnt/sdcard at index 0. The first
        // existing, writable directory then becomes customRoot with a trailing slash. With one
        // root or none, customRoot keeps its previous value.
        if (StorageUtils.storageRoots.size() > 1) {
            if (firstIsPhysical)
                StorageUtils.storageRoots.remove(0);
            for (int k = 0, count = StorageUtils.storageRoots.size(); k < count; k++) {
                final File f = new File(StorageUtils.storageRoots.get(k));
                isWritable = f.exists() && f.isDirectory() && f.canWrite();

                if (!isWritable) {
                    continue;
                }

                try {
                    sdcard = new File("/sdcard").getCanonicalPath();
                } catch (final IOException ioe) {
                }

                if (StorageUtils.storageRoots.get(k).equals(sdcard)) {
                }

                StorageUtils.customRoot = StorageUtils.storageRoots.get(k).endsWith("/") ? StorageUtils.storageRoots.get(k) : (StorageUtils.storageRoots.get(k) + "/");
                break;
            }
        }
        if (camerafile == null) {
            // By default the base is the app-specific external "ve" folder.
            camerafile = context.getExternalFilesDir("ve");
        }
        AppPrefs.ensureDir(camerafile, false);
        AppPrefs.rootPath = camerafile.toString();

        File veFile = new File(AppPrefs.rootPath, "log/");
        AppPrefs.ensureDir(veFile, false);
        AppPrefs.logPath = veFile.toString();

        veFile = new File(AppPrefs.rootPath, "videos/");
        AppPrefs.ensureDir(veFile, false);
        veFile.toString();

        veFile = new File(context.getExternalFilesDir("DCIM"), "shotImages/");
        AppPrefs.ensureDir(veFile, false);
        veFile.toString();

        veFile = new File(AppPrefs.rootPath, "temp/");
        AppPrefs.ensureDir(veFile, false);
        AppPrefs.tempPath = veFile.toString();

        veFile = new File(AppPrefs.rootPath, "asset/");
        AppPrefs.ensureDir(veFile, false);
        AppPrefs.assetPath = veFile.toString();

        veFile = new File(AppPrefs.rootPath, "download/");
        AppPrefs.ensureDir(veFile, false);
        AppPrefs.downloadDir = veFile.toString();

        // getDir returns an internal private folder, used for logs when external storage is not
        // ready.
        veFile = context.getDir("log", Context.MODE_PRIVATE);
        if (!veFile.exists()) {
            veFile.mkdirs();
        }
        AppPrefs.privateLogPath = veFile.toString();

        veFile = new File(AppPrefs.rootPath, "specail/");
        AppPrefs.ensureDir(veFile, false);
        AppPrefs.specialPath = veFile.toString();

        veFile = new File(AppPrefs.rootPath, "subs/");
        AppPrefs.ensureDir(veFile, false);
        AppPrefs.subtitlePath = veFile.toString();

        veFile = new File(AppPrefs.rootPath, "ttf/");
        AppPrefs.ensureDir(veFile, false);
        AppPrefs.fontPath = veFile.toString();

        veFile = new File(AppPrefs.rootPath, "theme/");
        AppPrefs.ensureDir(veFile, false);
        veFile.toString();

        veFile = new File(AppPrefs.rootPath, "faceu/");
        AppPrefs.ensureDir(veFile, false);
        veFile.toString();

        veFile = new File(AppPrefs.rootPath, "mv/");
        AppPrefs.ensureDir(veFile, false);
        veFile.toString();

        veFile = new File(AppPrefs.rootPath, "ae/");
        AppPrefs.ensureDir(veFile, false);
        AppPrefs.aePath = veFile.toString();

        veFile = new File(AppPrefs.rootPath, "filter/");
        AppPrefs.ensureDir(veFile, false);
        AppPrefs.filterPath = veFile.toString();

        veFile = new File(AppPrefs.rootPath, "transition/");
        AppPrefs.ensureDir(veFile, false);
        AppPrefs.transitionPath = veFile.toString();

        veFile = new File(AppPrefs.rootPath, "music/");
        AppPrefs.ensureDir(veFile, false);
        AppPrefs.musicPath = veFile.toString();

        veFile = new File(AppPrefs.rootPath, "draft/");
        AppPrefs.ensureDir(veFile, false);
        AppPrefs.draftPath = veFile.toString();

        CoreUtils.init(context);
        // isStorageReady reads the customRoot chosen above. Logs go to rootPath/log only when that
        // root is usable as a directory, otherwise to the private folder.
        if (StorageUtils.isStorageReady(false)) {
            AppPrefs.ensureDir(new File(AppPrefs.logPath), false);
            LogUtils.logPath = AppPrefs.logPath;
        } else {
            AppPrefs.ensureDir(new File(AppPrefs.privateLogPath), false);
            LogUtils.logPath = AppPrefs.privateLogPath;
        }
        // Dimens is created once and reused on later calls.
        if (Dimens.instance == null) {
            Dimens.instance = new Dimens(context);
        }
    }

    public static void insertVideoToGallery(Context context, String filePath,
                                            int durationMs, int width, int height) {
        // Registers an existing MP4 with MediaStore. The app name fills title, artist and
        // description, DATA holds the file path, and DATE_TAKEN holds the current time in
        // milliseconds as a string.
        final ContentValues values = new ContentValues();
        String appname = context.getString(R.string.app_name);
        values.put(MediaStore.Video.Media.TITLE, appname);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, filePath);
        values.put(MediaStore.Video.Media.ARTIST, appname);
        values.put(MediaStore.Video.Media.DATE_TAKEN,
                String.valueOf(System.currentTimeMillis()));
        values.put(MediaStore.Video.Media.DESCRIPTION, appname);
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        ContentResolver resolver = context.getContentResolver();
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void fillVideoSize(VideoConfig vc, MediaObject mediaObject)
    {
        // Probes the file into vc first, so the width and height read next are the stored,
        // unrotated size.
        VirtualVideo.getMediaInfo(mediaObject.getMediaPath(), vc);
        int width = vc.getVideoWidth();
        int height = vc.getVideoHeight();

        // Rotations of 90 or 270 swap width and height so the stored size matches the displayed
        // orientation: a 1920x1080 file at angle 90 becomes 1080x1920. Other angles keep the
        // probed size.
        if (mediaObject.getAngle() == 90 || mediaObject.getAngle() == 270) {
            int t = width;
            width = height;
            height = t;
        }
        vc.setVideoSize(width, height);
    }

    public static void deleteFileIfExists(String path){
        // Nothing happens for a null or empty path or a missing file.
        if (!TextUtils.isEmpty(path)){
            File file = new File(path);
            if (file.exists()){
                file.delete();
            }
        }
    }

    /**
     * 重新读取文件存在的项的媒体信息
     */
    public static void refreshMediaInfo(ArrayList<MediaItem> arrayList){
        if (arrayList!=null && arrayList.size()>0){
            for (MediaItem mediaItem:arrayList) {
                String path = mediaItem.path;
                // Items whose refreshable flag is false are skipped even when their file exists.
                if (!TextUtils.isEmpty(path) && FileUtils.isExist(path) && mediaItem.refreshable) {
                    TimeUtil.loadMediaInfo( new File(path), mediaItem);
                }
            }
        }
    }
    public static void showToastText(Context context,String text){
        // The text is shown through AlertDialogHelper.showMessage with a null second argument and
        // 0 as the last, not through Toast.
        AlertDialogHelper.showMessage(context, null, text, 0);
    }
    public static boolean hasVirtualBar(Activity context) {

        return CoreUtils.checkDeviceVirtualBar(context);

    }

    /**
     * Expects exactly four corners in drawing order, since the path runs 0, 1, 2, 3 and closes; a
     * null list or any other count returns false. The region is clipped to the quad's bounds
     * truncated to ints, and the test point is truncated too: (5.7, 3.2) is tested as (5, 3).
     */
    public static boolean isPointInQuad(List<PointF> points, float x, float y) {
        PointF leftTop = null, rightTop = null, rightBottom = null, leftBottom = null;
        if (points != null && points.size() == 4) {
            RectF rect = new RectF();
            Path rgn_path = new Path();//region path
            leftTop = points.get(0);
            rightTop = points.get(1);
            rightBottom = points.get(2);
            leftBottom = points.get(3);
            rgn_path.moveTo(leftTop.x, leftTop.y);
            rgn_path.lineTo(rightTop.x, rightTop.y);
            rgn_path.lineTo(rightBottom.x, rightBottom.y);
            rgn_path.lineTo(leftBottom.x, leftBottom.y);
            rgn_path.close();
            rgn_path.computeBounds(rect, true);

            Region rgn = new Region();//construct region
            rgn.setPath(rgn_path, new Region((int) rect.left, (int) rect.top,
                    (int) rect.right, (int) rect.bottom));
            boolean result = rgn.contains((int) x, (int) y);
            return result;
        }
        return false;
    }

    /**
     * Lists match only if their sizes agree and the entries at each index share media path, id,
     * timeline start and end, show rect and angle. The same collages in a different order count as
     * different.
     */
    public static boolean isCollageSame(List<CollageInfo> collages, List<CollageInfo> collages2) {
        final int count = collages.size();
        int count2 = collages2.size();
        if (count != count2) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            final CollageInfo setA = collages.get(i);
            final CollageInfo setB = collages2.get(i);
            boolean validValue = setB != null
                    && TextUtils.equals(setA.media.getMediaPath(),
                        setB.media.getMediaPath())
                    && setA.id == setB.id
                    && setA.media.getTimelineFrom() == setB.media
                    .getTimelineFrom()
                    && setA.media.getTimelineTo() == setB.media
                    .getTimelineTo()
                    && setA.media.getShowRectF().equals(
                    setB.media.getShowRectF())
                    && setA.media.getAngle() == setB.media.getAngle();
            if (!validValue)
                return false;
        }
        return true;
    }

    public static boolean isGraffitiSame(List<GraffitiInfo> infos, List<GraffitiInfo> infos2) {
        // A null first list equals an empty second list, and against a non-empty one it counts as
        // different. Otherwise entries are compared by index on start, end and path.
        if (infos == null && infos2.size() == 0) {
            return true;
        }
        if (infos == null) {
            return false;
        }
        final int countA = infos.size();
        final int countB = infos2.size();
        if (countA != countB) {
            return false;
        }
        for (int i = 0; i < countA; i++) {
            final GraffitiInfo setA = infos.get(i);
            final GraffitiInfo setB = infos2.get(i);
            final boolean valid = setB != null
                    && setA.start == setB.start
                    && setA.end == setB.end
                    && TextUtils.equals(setA.path, setB.path);
            if (!valid)
                return false;
        }
        return true;
    }
}

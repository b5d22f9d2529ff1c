/*
 * Exports a VirtualVideo and routes the result back to the calling screen. An export call builds a
 * VideoConfig, and doExport fills a fresh VirtualVideo through the VideoConfigurer, adds an
 * optional watermark and trailer, and exports to a path built by AppPrefs. ExportProgressListener
 * drives a progress dialog whose cancel asks for confirmation. When the export ends it cleans up;
 * on success it notifies StickerPanelBase and either shows the interstitial, whose AdCallback
 * finishes the activity, or finishes at once. The static activity, exportPath, lastResultPath,
 * adResultMode and interstitialAd are shared with AdCallback.
 */
package app.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.Trailer;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.Watermark;
import com.dordavia.AEPreviewActivity;
import com.dordavia.manager.ExportConfiguration;
import com.valnotec.master.R;

import app.editor.media.AlertDialogHelper;
import app.editor.utils.AppPrefs;
import app.editor.watermark.ImageWatermark;
import e.m.exportui.ExportProgressDialog;

import java.io.File;

/**
 * Exports a VirtualVideo with the configured watermark and trailer, shows a
 * progress dialog with a cancel confirmation, and on success notifies the
 * listeners and shows an interstitial ad or finishes with the result.
 */
public class VideoExporter {

    /**
     * Puts the content into the empty VirtualVideo that doExport creates; it runs before any
     * watermark or trailer is added.
     */
    public interface VideoConfigurer {
        void configure(VirtualVideo video);
    }

    public VideoConfigurer configurer;

    /**
     * Static, so every VideoExporter, its listener, showAdOrFinish and AdCallback share it;
     * constructing a new exporter replaces it for all of them.
     */
    public static Activity activity;

    public VirtualVideo virtualVideo;

    public String logTag = "ExportHandler";
    public boolean useWatermark = true;
    public float aspectRatio = 1f;
    /**
     * Set only when a generated image watermark is used; onExportEnd deletes that file and resets
     * this to null.
     */
    public String tempWatermarkPath = null;

    /**
     * Static output path, set just before each export and read at the end by onExportEnd,
     * showAdOrFinish and AdCallback.
     */
    public static String exportPath;

    public ExportConfiguration exportConfig;

    public VideoExporter(Activity activity, VideoConfigurer configurer) {
        VideoExporter.activity = activity;
        this.configurer = configurer;
        // Each construction also calls loadInterstitial on a new AdHostContext for this activity.
        new AdHostContext(activity).loadInterstitial();
    }

    /**
     * Builds a VideoConfig from the export configuration with the given aspect ratio.
     */
    public static VideoConfig createVideoConfig(float aspectRatio) {
        // Resolution, bitrate and frame rate come from the shared export configuration; only the
        // aspect ratio comes from the caller.
        ExportConfiguration config = AppManager.getConfigStore().exportConfiguration;
        VideoConfig videoConfig = new VideoConfig();
        videoConfig.setAspectRatio(config.getMaxResolution(), aspectRatio);
        // bitrateRatio is scaled by 1,000,000 and truncated, so 2.5 gives 2500000 and 4 gives
        // 4000000; the double-to-int cast caps very large values at Integer.MAX_VALUE.
        int videoEncodingBitRate = (int) (config.bitrateRatio * 1000.0 * 1000.0);
        videoConfig.setVideoEncodingBitRate(videoEncodingBitRate);
        videoConfig.setVideoFrameRate(config.frameRate);
        return videoConfig;
    }

    /** Shows the interstitial ad, or notifies the listener and finishes with the export result. */
    public static void showAdOrFinish(Activity activity) {
        // With an ad loaded, mode 1 tells AdCallback to use exportPath and send notifyShow on
        // dismissal; otherwise the same notify-and-finish happens here at once.
        if (interstitialAd != null) {
            adResultMode = 1;
            interstitialAd.show(activity);
        } else {
            String path = exportPath;
            StickerPanelBase.getInstance().notifyShow(activity, path);
            Intent intent = new Intent();
            intent.putExtra("edit_result", path);
            // The result goes to the static activity, which may differ from the activity argument
            // used for the ad and the notification.
            VideoExporter.activity.setResult(Activity.RESULT_OK, intent);
            VideoExporter.activity.finish();
        }
    }

    /** Export with the given aspect ratio and background color. */
    public void exportWithBackground(float aspectRatio, boolean useWatermark,
                                      int backgroundColor) {
        VideoConfig videoConfig = createVideoConfig(aspectRatio);
        videoConfig.setBackgroundColor(backgroundColor);
        doExport(useWatermark, videoConfig);
    }

    /** Export with explicit export type and black background. */
    public void exportWithType(int exportType, float aspectRatio, boolean useWatermark) {
        // Stored so onExportEnd can pick its success toast; values 1 to 6 each have one, and any
        // other value shows none.
        this.exportType = exportType;
        exportWithBackground(aspectRatio, useWatermark, Color.BLACK);
    }

    public int exportType = 0;

    public void doExport(boolean useWatermark, VideoConfig videoConfig) {
        this.useWatermark = useWatermark;
        // Kept for the watermark placement below, which depends on whether the ratio is above 1.
        this.aspectRatio = videoConfig.getAspectRatio();
        // A fresh VirtualVideo for each export; onExportEnd releases it and clears the field.
        virtualVideo = new VirtualVideo();
        configurer.configure(virtualVideo);

        exportConfig = AppManager.getConfigStore().exportConfiguration;

        VirtualVideo video = virtualVideo;

        // A watermark is added only when the caller asks for one and either the config enables the
        // generated image watermark or the watermark file exists.
        if (this.useWatermark) {
            if (exportConfig.showWatermark) {
                // The generated watermark gets a temporary png path derived from inputPath, and
                // onExportEnd deletes that file.
                this.tempWatermarkPath =
                        AppPrefs.getTempPath(exportConfig.inputPath, "png");
                ImageWatermark imageWatermark = new ImageWatermark(activity,
                        this.tempWatermarkPath);
                imageWatermark.text = exportConfig.watermarkText;
                imageWatermark.margin = exportConfig.watermarkMargin;
                imageWatermark.fadeFrames = exportConfig.fadeFrames;
                imageWatermark.setShowRect(exportConfig.watermarkRect);
                imageWatermark.fadeDuration = exportConfig.fadeDuration;
                video.setWatermark(imageWatermark);
            } else if (FileUtils.isExist(activity, exportConfig.watermarkPath)) {
                Watermark watermark = new Watermark(exportConfig.watermarkPath);
                // A missing rectangle is replaced by (1,1,1,1) and stored back into the shared
                // config, so later exports see it too.
                if (exportConfig.watermarkRect == null) {
                    exportConfig.watermarkRect = new RectF(1f, 1f, 1f, 1f);
                }
                RectF rectF = exportConfig.watermarkRect;
                if (rectF != null) {
                    watermark.setShowRect(rectF);
                    watermark.setUseLayoutRect(false);
                }
                // A layout rectangle overrides watermarkRect. For a ratio above 1, clipRect wins
                // over cropRect; otherwise cropRect wins. With both set, 16:9 (about 1.78) uses
                // clipRect and 1:1 uses cropRect; with neither set, watermarkRect stays.
                if (this.aspectRatio > 1f) {
                    if (exportConfig.clipRect != null) {
                        watermark.setShowRect(exportConfig.clipRect);
                        watermark.setUseLayoutRect(true);
                    } else if (exportConfig.cropRect != null) {
                        watermark.setShowRect(exportConfig.cropRect);
                        watermark.setUseLayoutRect(true);
                    }
                } else if (exportConfig.cropRect != null) {
                    watermark.setShowRect(exportConfig.cropRect);
                    watermark.setUseLayoutRect(true);
                } else if (exportConfig.clipRect != null) {
                    watermark.setShowRect(exportConfig.clipRect);
                    watermark.setUseLayoutRect(true);
                }
                watermark.setShowMode(exportConfig.watermarkMode);
                video.setWatermark(watermark);
            }
        }

        // A trailer built from outputPath, with watermarkScale and volume, is set only when that
        // file exists.
        if (FileUtils.isExist(exportConfig.outputPath)) {
            video.setTrailer(new Trailer(exportConfig.outputPath,
                    exportConfig.watermarkScale,
                    exportConfig.volume));
        }

        // Stored in the static field before the export, so the end callbacks and AdCallback read
        // the same path.
        exportPath = AppPrefs.buildExportPath(exportConfig.inputPath);
        video.export(activity, exportPath, videoConfig, exportListener);
    }

    /**
     * One listener per exporter, reused by every export it runs; onExportEnd clears its dialog
     * fields for the next one.
     */
    public ExportListener exportListener = new ExportProgressListener(this);

    public class ExportProgressListener implements ExportListener {

        public final VideoExporter exporter;
        public ExportProgressDialog progressDialog;
        public Dialog cancelDialog;
        /**
         * Set when the progress dialog is cancelled; onExporting returns its negation.
         */
        public boolean cancelled;

        public ExportProgressListener(VideoExporter exporter) {
            this.exporter = exporter;
            this.progressDialog = null;
            this.cancelDialog = null;
            this.cancelled = false;
        }

        /**
         * Used as the progress dialog's cancel hook. It asks for confirmation, and Yes cancels the
         * progress dialog, which sets cancelled through ExportCancelListener so that the next
         * onExporting call returns false.
         */
        public class CancelDialogShower implements ExportProgressDialog.CancelListener {

            public final ExportProgressListener progressListener;
            public CancelDialogShower(ExportProgressListener progressListener) {
                this.progressListener = progressListener;
            }

            @Override public void onCancel() {
                // The confirm dialog is kept so onExportEnd can close it if the export ends while
                // it is still open.
                progressListener.cancelDialog = AlertDialogHelper.showConfirm(
                        activity,
                        "",
                        getStringRes(progressListener.exporter, R.string.cancel_export),
                        getStringRes(progressListener.exporter, R.string.no),
                        new EmptyClickListener(this),
                        getStringRes(progressListener.exporter, R.string.yes),
                        new DismissClickListener(this));
            }

            /**
             * No does nothing, so the export keeps running.
             */
            public class EmptyClickListener implements DialogInterface.OnClickListener {
                public EmptyClickListener(CancelDialogShower shower) {}
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // no-op
                }
            }

            public class DismissClickListener implements DialogInterface.OnClickListener {
                public final CancelDialogShower shower;
                public DismissClickListener(CancelDialogShower shower) {
                    this.shower = shower;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses cancel, not dismiss, so the dialog's OnCancelListener runs; the null
                    // check covers a dialog already cleared by onExportEnd.
                    Dialog dialogRef = shower.progressListener.progressDialog;
                    if (dialogRef != null) {
                        dialogRef.cancel();
                    }
                }
            }
        }

        public class ExportCancelListener implements DialogInterface.OnCancelListener {
            public final ExportProgressListener progressListener;
            public ExportCancelListener(ExportProgressListener progressListener) {
                this.progressListener = progressListener;
            }
            @Override
            public void onCancel(DialogInterface dialog) {
                progressListener.cancelled = true;
            }
        }

        @Override public void onExportStart() {
            // Reset so a cancel from an earlier export does not stop this one.
            cancelled = false;
            // The dialog is built only when none exists; onExportEnd nulls it, so the next export
            // builds a new one.
            if (progressDialog == null) {
                progressDialog = AlertDialogHelper.showProgress(
                    activity,
                    getStringRes(exporter, R.string.exporting),
                    false, true,
                    new ExportCancelListener(this));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.cancelListener = new CancelDialogShower(this);
            }
            // The keep-screen-on flag is cleared in onExportEnd.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override public boolean onExporting(int current, int total) {
            if (progressDialog != null) {
                // The new total is applied after the first setProgress, then the stored progress
                // is set again so it shows against that total.
                progressDialog.setProgress(current);
                progressDialog.maxProgress = total;
                progressDialog.setProgress(progressDialog.progress);
            }
            // Tells the exporter whether to go on; the value turns false once cancelled is set.
            return !cancelled;
        }

        /**
         * Cleanup runs first, whatever the result: release the video, clear the screen flag, close
         * the dialogs and delete the temporary watermark; only then is the result handled.
         */
        @Override public void onExportEnd(int mResult) {
            VirtualVideo vv;
            if (virtualVideo != null) {
                vv = virtualVideo;
                vv.release();
                virtualVideo = null;
            }

            // 128 is the value of FLAG_KEEP_SCREEN_ON, the flag added in onExportStart.
            activity.getWindow().clearFlags(128);
            // Dialogs are closed only while the activity is not finishing; otherwise their fields
            // are left as they were.
            if (!activity.isFinishing()) {
                Dialog dialog;
                if (progressDialog != null) {
                    dialog = progressDialog;
                    dialog.dismiss();
                    progressDialog = null;
                }
                if (cancelDialog != null) {
                    dialog = cancelDialog;
                    dialog.dismiss();
                    dialog.cancel();
                    cancelDialog = null;
                }
            }

            // The temporary watermark file is removed after every export, successful or not, and
            // an exception from the delete is only printed.
            if (!TextUtils.isEmpty(tempWatermarkPath)) {
                try {
                    new File(tempWatermarkPath).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tempWatermarkPath = null;
            }
            if (mResult >= VirtualVideo.RESULT_SUCCESS) {
                if (exportType==1) {
                    Toast.makeText(activity, "Video VideoFx set Sucessfully...!", Toast.LENGTH_SHORT).show();
                } else if (exportType==2) {
                    Toast.makeText(activity, "Video Crop Sucessfully...!", Toast.LENGTH_SHORT).show();
                } else if (exportType==3) {
                    Toast.makeText(activity, "Video Toning Sucessfully...!", Toast.LENGTH_SHORT).show();
                }
                else if (exportType==4) {
                    Toast.makeText(activity, "Video Filter set Sucessfully...!", Toast.LENGTH_SHORT).show();
                }
                else if (exportType==5) {
                    Toast.makeText(activity, "Video Effect set Sucessfully...!", Toast.LENGTH_SHORT).show();
                }
                else if (exportType==6) {
                    Toast.makeText(activity, "Video Duration set Sucessfully...!", Toast.LENGTH_SHORT).show();
                }
                Activity activity = VideoExporter.activity;
                String path = VideoExporter.exportPath;
                // Listeners are told first, and lastResultPath keeps the path for AdCallback,
                // which finishes the activity in mode 0 after the ad.
                StickerPanelBase.getInstance().notifyShow(activity, path);
                lastResultPath = path;

                // With skipExportAd set, or with no ad loaded, the activity finishes at once with
                // the path under edit_result.
                if (!AEPreviewActivity.skipExportAd) {
                    if (interstitialAd != null) {
                        adResultMode = 0;
                        interstitialAd.show(activity);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("edit_result", path);
                        VideoExporter.activity.setResult(Activity.RESULT_OK, intent);
                        VideoExporter.activity.finish();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("edit_result", path);
                    VideoExporter.activity.setResult(Activity.RESULT_OK, intent);
                    VideoExporter.activity.finish();
                }
            } else {
                // The output file is deleted on every failure, including a cancel.
                new File(exportPath).delete();
                // A cancel shows no message, and a CancelAwareConfigurer is told through onCancel
                // instead. For other failures, RESULT_CORE_ERROR_LOW_DISK gets the no-free-space
                // message and every other code, -2002 included, gets export_failed.
                if (mResult != VirtualVideo.RESULT_EXPORT_CANCEL) {
                    if (mResult == -2002) {
                        String msg = getStringRes(exporter, R.string.export_failed);
                        AlertDialogHelper.showMessage(activity, "", msg, 0);
                    } else {
                        String msg = getStringRes(exporter, R.string.export_failed);
                        if (mResult == VirtualVideo.RESULT_CORE_ERROR_LOW_DISK) {
                            msg = getStringRes(exporter, R.string.export_failed_no_free_space);
                        }
                        AlertDialogHelper.showMessage(activity, "", msg, 0);
                    }
                } else if (configurer instanceof CancelAwareConfigurer) {
                    ((CancelAwareConfigurer) configurer).onCancel();
                }
            }
        }
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public static String getStringRes(VideoExporter exporter, int resId) {
        // exporter.activity names the static field, so the string always comes from the shared
        // activity, whichever exporter is passed.
        Activity host = exporter.activity;
        return host.getString(resId);
    }

    /**
     * Written on each successful export; AdCallback reads it in mode 0.
     */
    public static String lastResultPath = "";
    public static int adResultMode = 0; // 0 = ad shown after export, 1 = ad shown from showAdOrFinish
    /**
     * Shown after an export when it is not null; AdCallback sets it to null when the ad fails to
     * show.
     */
    public static InterstitialAd interstitialAd;

    /** Configurer that is notified when the export is cancelled. */
    public interface CancelAwareConfigurer extends VideoConfigurer {
        /**
         * Called only when an export ends with RESULT_EXPORT_CANCEL, after the output file has
         * been deleted.
         */
        void onCancel();
    }

}

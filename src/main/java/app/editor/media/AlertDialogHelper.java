package app.editor.media;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.editor.dialog.DownloadProgressDialog;
import e.m.exportui.ExportProgressDialog;

/**
 * The app's one dialog helper: short messages, the loading dialog, confirm dialogs, the export
 * progress dialog and a list chooser. One name per role: show a message = showMessage, loading =
 * showLoading / dismissLoading, two-button dialog = createDialog (showConfirm also shows it),
 * progress = showProgress, list = showListDialog.
 */
public class AlertDialogHelper {

    /** The loading dialog on screen, null when none. */
    public static Dialog loadingDialog;

    /**
     * Only static helpers; no instances.
     */
    private AlertDialogHelper() {
    }

    /** A short message; the title, when given, goes in front of it. 0 = short, else long past 2 s. */
    public static void showMessage(Context context, String title, String message, int durationMs) {
        // With no context or an empty message nothing is shown.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Title "Error" and message "No network" give "Error: No network".
        String text = TextUtils.isEmpty(title) ? message : title + ": " + message;
        // 2000 ms or less is short; 2001 ms is long.
        Toast.makeText(context, text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** The same with string resources (0 = no title). */
    public static void showMessage(Context context, int titleId, int messageId, int durationMs) {
        if (context == null) {
            return;
        }
        // messageId has no 0 case: it must name a string resource, or getString throws.
        showMessage(context, titleId == 0 ? null : context.getString(titleId), context.getString(messageId), durationMs);
    }

    public static Dialog showLoading(Context context, int messageId) {
        // Not cancelable, with no cancel listener.
        return showLoading(context, context.getString(messageId), false, null);
    }

    /** Shows one loading dialog at a time (an earlier one is dismissed first). */
    public static Dialog showLoading(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Dismissed before the context check, so an earlier dialog closes even when no new one can
        // be shown.
        dismissLoading();
        // The dialog needs an activity window: with another context, or a finishing activity,
        // nothing is shown.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Kept until the next showLoading or dismissLoading.
        loadingDialog = dialog;
        dialog.show();
        return dialog;
    }

    public static void dismissLoading() {
        Dialog dialog = loadingDialog;
        // Cleared before dismissing, so the field is null even if dismiss throws, and a call made
        // during dismiss finds nothing to close.
        loadingDialog = null;
        // A dialog no longer showing is only dropped.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window is already gone with its activity
            }
        }
    }

    public static Dialog createDialog(Context context, String title, String message,
                                      String negativeText, DialogInterface.OnClickListener negativeListener,
                                      String positiveText, DialogInterface.OnClickListener positiveListener) {
        // Cancelable, with no cancel listener.
        return createDialog(context, title, message, negativeText, negativeListener, positiveText, positiveListener, true, null);
    }

    /** A two-button dialog, not yet shown; an empty title or button text leaves that part out. */
    public static Dialog createDialog(Context context, String title, String message,
                                      String negativeText, DialogInterface.OnClickListener negativeListener,
                                      String positiveText, DialogInterface.OnClickListener positiveListener,
                                      boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // The message is always set, even when empty.
        builder.setMessage(message);
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        builder.setCancelable(cancelable);
        builder.setOnCancelListener(cancelListener);
        // Created but not shown; the caller shows it.
        return builder.create();
    }

    public static Dialog showConfirm(Context context, String title, String message,
                                     String negativeText, DialogInterface.OnClickListener negativeListener,
                                     String positiveText, DialogInterface.OnClickListener positiveListener) {
        // Cancelable, by the short createDialog.
        Dialog dialog = createDialog(context, title, message, negativeText, negativeListener, positiveText, positiveListener);
        dialog.show();
        return dialog;
    }

    /** The export progress dialog, shown. */
    public static ExportProgressDialog showProgress(Context context, String message, boolean indeterminate,
                                                    boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ExportProgressDialog dialog = new ExportProgressDialog(context);
        dialog.setMessage(message);
        dialog.indeterminate = indeterminate;
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /** The download progress dialog with the message of messageId, shown. */
    public static DownloadProgressDialog showProgressDialog(Context context, int messageId, boolean indeterminate,
                                                            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        DownloadProgressDialog dialog = new DownloadProgressDialog(context);
        dialog.setMessage(context.getString(messageId));
        // Indeterminate shows a moving bar and ignores the set progress.
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    public static Dialog showListDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // A tap calls listener with the item's index as which and closes the dialog.
        builder.setItems(items, listener);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}

package app.editor.util;

import android.content.Context;
import android.content.DialogInterface;

import com.valnotec.master.R;

/**
 * The scan's waiting dialog. finish() closes it and tells the listener; cancelling it (when
 * cancelable) tells the listener too.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    /** What the scan's end or cancel is reported to. */
    public interface ProgressListener {
        void onFinish();

        void onCancel();
    }

    public boolean cancelable;
    public ProgressListener listener;
    /** Set when the scan reports to a music page, which then closes the dialog. */
    public boolean hasCallback;

    public ProgressDialog(Context context) {
        // The message and the indeterminate style are set once here, not on each show.
        super(context);
        setMessage(context.getString(R.string.isloading));
        setIndeterminate(true);
    }

    @Override
    public void show() {
        // cancelable is read only here, so a change made while the dialog is showing takes effect
        // on the next show.
        setCancelable(cancelable);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The listener is read when the cancel happens, so it may be set after show().
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        super.show();
    }

    /**
     * onFinish is called even when the dialog was not showing.
     */
    public void finish() {
        if (isShowing()) {
            dismiss();
        }
        if (listener != null) {
            listener.onFinish();
        }
    }
}

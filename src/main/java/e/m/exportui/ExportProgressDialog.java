/*
 * Shows export progress in a dialog centered at 90% of screen width, with a message, a horizontal
 * bar, a one-decimal percent label and a circular bar, and lets the user cancel. Callers may set
 * message, progress and indeterminate before the dialog is shown. onCreate inflates the views,
 * logs a start event to Firebase Analytics and then replays the stored values onto them. Both the
 * cancel button and the back key go to cancelListener when one is set.
 */
package e.m.exportui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valnotec.master.AppImpl;
import com.valnotec.master.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Dialog that shows the export progress and lets the user cancel the export.
 */
public class ExportProgressDialog extends Dialog {
    public FirebaseAnalytics analytics;
    public Context context;

    public ExportProgressDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    /**
     * With no listener, back press dismisses the dialog as usual, while the cancel button only
     * logs its event.
     */
    public CancelListener cancelListener = null;
    public String message;
    public boolean indeterminate;

    public TextView messageView;
    public ProgressBar progressBar;
    public TextView progressText;
    public ImageView cancelButton;
    public CircleProgressBar circleProgress;
    /**
     * Upper bound for progress; setProgress clamps every value into 0..maxProgress.
     */
    public int maxProgress = 100;
    public int progress = 0;

    public interface CancelListener {
        void onCancel();
    }


    public void setMessage(String message) {
        this.message = message;
        // Views are null until onCreate, so an early call only stores the text for onCreate to
        // apply.
        if (messageView != null) {
            messageView.setText(message);
            // An empty or null message hides the view instead of showing a blank line.
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    public void setProgress(int progress) {
        // The clamped value is kept even before the views exist, so onCreate can replay it.
        this.progress = Math.max(0, Math.min(maxProgress, progress));
        if (progressBar != null) {
            progressBar.setMax(maxProgress);
            progressBar.setProgress(this.progress);
            progress = this.progress;
            // Converts to a percentage of maxProgress. For example, 100 of 300 gives 33.333...,
            // which BigDecimal HALF_UP rounds to 33.3 for the label "33.3%", and the int cast
            // hands 33 to the circle.
            double tempprogress = (double) progress / maxProgress * 100;

            tempprogress = new BigDecimal(tempprogress).setScale(1, RoundingMode.HALF_UP).doubleValue();
            progressText.setText(tempprogress + "%");
            circleProgress.setProgress((int) tempprogress);
        }
    }

    @Override
    public void onBackPressed() {
        if (cancelListener != null)
            cancelListener.onCancel();
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.dordavia_horizontal_progress_dialog, null);

        // Both branches fetch the same Analytics instance and differ only in the event name,
        // chosen by the debug flag.
        if (AppImpl.debugEnabled) {
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            analytics.logEvent("video_maker_VIDEOCREATING_START", bundle);
        } else {
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            analytics.logEvent("VM_EDIT_VIDEOCREATING_START", bundle);
        }


        messageView = layout.findViewById(R.id.tvMessage);
        progressBar = layout.findViewById(R.id.horiProgress);
        progressText = layout.findViewById(R.id.tvExportProgress);
        circleProgress = layout.findViewById(R.id.line_progress);
        // The circle shows a whole-number percent through PercentFormatter, while progressText
        // shows one decimal.
        circleProgress.setProgressFormatter(new PercentFormatter());

        cancelButton = layout.findViewById(R.id.ivCancelExport);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppImpl.debugEnabled) {
                    analytics = FirebaseAnalytics.getInstance(context);
                    Bundle bundle = new Bundle();

                    analytics.logEvent("video_maker_ONEXPORTCANCLE", bundle);
                } else {
                    analytics = FirebaseAnalytics.getInstance(context);
                    Bundle bundle = new Bundle();
                    analytics.logEvent("VM_EDIT_ONEXPORTCANCLE", bundle);
                }


                if (null != cancelListener) cancelListener.onCancel();

            }
        });
        // Applies any message set before creation now that messageView exists.
        setMessage(message);

        setContentView(layout);
        if (progressBar != null)
            progressBar.setIndeterminate(indeterminate);
        // Only in determinate mode is the stored progress pushed to the bar, label and circle.
        if (!indeterminate)
            setProgress(progress);
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        onWindowAttributesChanged(layoutParams);

        double width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        // Width becomes 90% of the screen width, for example 1080 px gives 972; height stays at
        // the window's current value.
        getWindow().setLayout((int) (width * 0.9), getWindow().getAttributes().height);

    }

    public static final class PercentFormatter implements CircleProgressBar.ProgressFormatter {
        @Override
        public CharSequence format(int progress, int max) {
            // Integer percent, truncated: progress 2 of max 3 gives 66.67, cut to "66%".
            return String.format("%d%%", (int) ((float) progress / (float) max * 100));
        }
    }
}

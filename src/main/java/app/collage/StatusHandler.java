/*
 * Updates the filter screen on the thread whose Looper was current when it was created.
 * LIST_REQUEST shows the loading dialog. LIST_LOADED, as sent by FilterLoadTask, hides the dialog,
 * shows the strength layout and binds host.items and host.strengthLevel to filterAdapter. Other
 * codes are ignored.
 */
package app.collage;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.editor.media.AlertDialogHelper;

import com.valnotec.master.R;

@SuppressWarnings("HandlerLeak")
public class StatusHandler extends Handler {
    public final DownloadBaseFragment host;

    public StatusHandler(DownloadBaseFragment host) {
        super();
        this.host = host;
    }


    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case DownloadBaseFragment.LIST_REQUEST:
                AlertDialogHelper.showLoading(host.context,
                        R.string.isloading);
                break;
            case DownloadBaseFragment.LIST_LOADED:
                AlertDialogHelper.dismissLoading();
                host.findView(R.id.strengthLayout).
                        setVisibility(View.VISIBLE);
                host.filterAdapter.bindData(true,
                        host.items,
                        host.strengthLevel);
                break;

            default:
                break;
        }// end switch
    }
}

package app.collage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dordavia.ui.ExtCircleSimpleDraweeView;
import com.dordavia.ui.HorizontalListViewFresco;
import com.valnotec.master.R;

import app.editor.CollageRepository;
import app.editor.media.AlertDialogHelper;
import app.editor.media.ToningSettings;
import app.model.LookupFilterBase;

/**
 * Message codes: -58, 54, 55 and 56 update rows of musicList, 510 rebuilds its fixed head, 51 and
 * 53 show and hide loading. Rows not created yet are skipped.
 */
@SuppressWarnings("HandlerLeak")
public class ThumbnailHandler extends Handler {
    public final MusicFragment2 owner;
    /**
     * Next free slot in musicList. After 510 it is 3; after 53 it is 3 plus the online item count,
     * e.g. 8 for five items.
     */
    public int index = 0;

    public ThumbnailHandler(MusicFragment2 owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -58:
                final int position = msg.arg1;

                if (owner.musicList != null) {
                    if (owner.showWifiTip) {
                        owner.toastRes(R.string.please_open_wifi);
                    }
                    // Looks up the row at arg1, then the row its d refers to, and unselects that
                    // one with colour a.
                    HorizontalListViewFresco.a_2 preView = owner.musicList.e.get(position);
                    if (preView != null) {
                        preView = owner.musicList.e.get(preView.d);
                        if (preView != null) {
                            preView.a(false);
                            preView.b.setTextColor(owner.musicList.a);
                        }
                    }
                }

                break;
            case 54:

                final int pos = msg.arg1;
                if (owner.musicList != null) {
                    // arg1 picks the row and arg2 is passed to its view's f.
                    int pr = msg.arg2;
                    HorizontalListViewFresco.a_2 item = owner.musicList.e.get(pos);
                    if (item != null) {
                        ExtCircleSimpleDraweeView preView = item.a;
                        if (preView != null) {
                            preView.f(pr);
                        }
                    }

                }

                break;

            case 55:
                final int position1 = msg.arg1;
                if (owner.musicList != null) {
                    HorizontalListViewFresco.a_2 item = owner.musicList.e.get(position1);
                    if (item != null) {
                        ExtCircleSimpleDraweeView preView = item.a;
                        if (preView != null) {
                            // Code 55 always passes 1 to f, and code 56 passes 100.
                            preView.f(1);
                        }
                    }

                }
                break;
            case 56:
                final int position3 = msg.arg1;

                if (owner.musicList != null) {
                    HorizontalListViewFresco.a_2 item = owner.musicList.e.get(position3);
                    if (item != null) {
                        ExtCircleSimpleDraweeView preView = item.a;
                        if (preView != null) {
                            preView.f(100);
                        }
                    }

                    // settings must be a ToningSettings. The row is not selected again when it
                    // already matches index.
                    if (((ToningSettings) owner.settings).index == position3)
                        break;
                    owner.musicList.d(position3, true);
                }

                break;
            case 51:
                AlertDialogHelper.showLoading(owner.context.getApplicationContext(), R.string.isloading);
                break;
            case 510:
                // 加载列表数据
                if (owner.musicList != null) {
                    // Clears all rows before re-adding the head: slot 0 is the original voice on
                    // or off, slot 1 is none.
                    owner.musicList.d.removeAllViews();
                    owner.musicList.e.clear();
                    owner.musicList.f = null;
                    owner.musicList.h = -1;
                    index = 0;
                    // 0
                    if (owner.host.isOriginalOff()) {
                        owner.musicList.b(index, R.drawable.original_off, owner.getString(R.string.video_voice_p));

                    } else {
                        owner.musicList.b(index, R.drawable.original_on, owner.getString(R.string.video_voice_n));

                    }
                    // 1
                    owner.musicList.b(++index, R.drawable.music_none, owner.getString(R.string.music_none));


                    // 2
                    int localIndex = ++index;
                    if (owner.allowOriginal) {
                        owner.musicList.b(localIndex, R.drawable.music_local, owner.getString(R.string.local));
                    }

                    index = index + 1; // 置为列表的开始索引

                }
                break;
            case 53:
                AlertDialogHelper.dismissLoading();

                if (owner.musicList != null) {
                    for (int i = 0, listlength = owner.onlineItems.size(); i < listlength; i++) {

                        LookupFilterBase bean = owner.onlineItems.get(i);

                        // The loop only counts; it adds no rows.
                        index = index + 1;

                    }
                    // With no current collage, lastMode falls back to 1.
                    if (CollageRepository.getCurrent() == null) {
                        owner.lastMode = 1;
                    }

                    // Only a lastMode above 3 passes true.
                    owner.musicList.d(owner.lastMode, (owner.lastMode <= 3) ? false : true);

                    String path;
                    // Modes 2 and 3 restore the music path on row h when one is set.
                    if (((owner.lastMode == 2) || (owner.lastMode == 3))
                            && !TextUtils.isEmpty(path = owner.musicPath)) {

                        owner.musicList.c(owner.musicList.h, path);

                    }

                }
                break;
            default:
                break;
        }
    }
}

package app.collage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dordavia.ui.ExtCircleSimpleDraweeView;
import com.dordavia.ui.HorizontalListViewFresco;
import com.valnotec.master.R;

import app.editor.media.AlertDialogHelper;
import app.editor.media.ClipParams;
import app.editor.model.LookupFilterBase;

/**
 * Message codes: -58, 54, 55 and 56 update rows of musicList (a server song's download failed,
 * moved on, started, finished), 510 rebuilds its fixed head, 51 and 53 show and hide loading (53
 * also adds the server's songs). Rows not created yet are skipped.
 */
@SuppressWarnings("HandlerLeak")
public class ThumbnailHandler extends Handler {
    public final MusicFragment2 owner;
    /**
     * Next free slot in musicList. After 510 it is 4; after 53 it is 4 plus the online item count,
     * e.g. 9 for five items.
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
                    // Looks up the row at arg1, then the row selected before it, and unselects that
                    // one with the normal colour.
                    HorizontalListViewFresco.ItemHolder preView = owner.musicList.itemHolders.get(position);
                    if (preView != null) {
                        preView = owner.musicList.itemHolders.get(preView.previousIndex);
                        if (preView != null) {
                            preView.setSelected(false);
                            preView.label.setTextColor(owner.musicList.normalTextColor);
                        }
                    }
                }

                break;
            case 54:

                final int pos = msg.arg1;
                if (owner.musicList != null) {
                    // arg1 picks the row and arg2 is passed to its view's setProgress.
                    int pr = msg.arg2;
                    HorizontalListViewFresco.ItemHolder item = owner.musicList.itemHolders.get(pos);
                    if (item != null) {
                        ExtCircleSimpleDraweeView preView = item.icon;
                        if (preView != null) {
                            preView.setProgress(pr);
                        }
                    }

                }

                break;

            case 55:
                final int position1 = msg.arg1;
                if (owner.musicList != null) {
                    HorizontalListViewFresco.ItemHolder item = owner.musicList.itemHolders.get(position1);
                    if (item != null) {
                        ExtCircleSimpleDraweeView preView = item.icon;
                        if (preView != null) {
                            // Code 55 always passes 1 to setProgress, and code 56 passes 100.
                            preView.setProgress(1);
                        }
                    }

                }
                break;
            case 56:
                final int position3 = msg.arg1;

                if (owner.musicList != null) {
                    HorizontalListViewFresco.ItemHolder item = owner.musicList.itemHolders.get(position3);
                    if (item != null) {
                        ExtCircleSimpleDraweeView preView = item.icon;
                        if (preView != null) {
                            preView.setProgress(100);
                        }
                    }

                    // The row is not selected again when it is already the music's mode; otherwise
                    // the song downloaded is applied.
                    if (((ClipParams) owner.settings).mode == position3)
                        break;
                    owner.musicList.selectItem(position3, true);
                }

                break;
            case 51:
                AlertDialogHelper.showLoading(owner.context, R.string.isloading);
                break;
            case 510:
                // 加载列表数据
                if (owner.musicList != null) {
                    // Clears all rows before re-adding the head: slot 0 is the original voice on
                    // or off, slot 1 is none.
                    owner.musicList.rowLayout.removeAllViews();
                    owner.musicList.itemHolders.clear();
                    owner.musicList.currentHolder = null;
                    owner.musicList.selectedIndex = -1;
                    index = 0;
                    // 0
                    if (owner.host.isOriginalMuted()) {
                        owner.musicList.addItem(index, R.drawable.original_off, owner.getString(R.string.video_voice_p));

                    } else {
                        owner.musicList.addItem(index, R.drawable.original_on, owner.getString(R.string.video_voice_n));

                    }
                    // 1
                    owner.musicList.addItem(++index, R.drawable.music_none, owner.getString(R.string.music_none));


                    // 2
                    int localIndex = ++index;
                    if (owner.allowOriginal) {
                        owner.musicList.addItem(localIndex, R.drawable.music_local, owner.getString(R.string.local));
                    }
                    // 3: the online songs (Music_online_act)
                    owner.musicList.addItem(++index, R.drawable.music_yun, owner.getString(R.string.music_yun));

                    index = index + 1; // 置为列表的开始索引

                }
                break;
            case 53:
                AlertDialogHelper.dismissLoading();

                if (owner.musicList != null) {
                    for (int i = 0, listlength = owner.onlineItems.size(); i < listlength; i++) {

                        LookupFilterBase bean = owner.onlineItems.get(i);

                        owner.musicList.addItem(index, R.drawable.music_server, bean.name);
                        index = index + 1;

                    }
                    // With no music on the timeline, lastMode falls back to 1.
                    if (owner.currentMusic == null) {
                        owner.lastMode = 1;
                    }

                    // Only a lastMode above 3 passes true.
                    owner.musicList.selectItem(owner.lastMode, (owner.lastMode <= 3) ? false : true);

                    String path;
                    // Modes 2 and 3 restore the music path on the selected row when one is set.
                    if (((owner.lastMode == 2) || (owner.lastMode == 3))
                            && !TextUtils.isEmpty(path = owner.musicPath)) {

                        owner.musicList.setItemText(owner.musicList.selectedIndex, path);

                    }

                }
                break;
            default:
                break;
        }
    }
}

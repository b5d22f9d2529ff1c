/*
 * Message callback for the sticker controller that runs UI updates by message code: 300 syncs the
 * page, 568 and 569 refresh the two adapters, and 1565 loads a list of MediaItem into mediaState.
 * It always returns false, so the Handler's own handleMessage still runs after it.
 */
package app.collage;

import android.os.Handler;
import android.os.Message;


import java.util.ArrayList;

import app.editor.model.MediaItem;

/**
 * 处理贴纸
 */
public class StickerMessageHandler implements Handler.Callback {

    private final StickerController stickerController;

    public StickerMessageHandler(StickerController controller) {
        super();
        this.stickerController = controller;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 300:
                // Sets the controller's page to the sticker panel's current page.
                this.stickerController.setPage(this.stickerController.stickerPanel.currentPage());
                break;
            case 568:
                // Refreshes only while the controller is attached and the adapter exists; code 569
                // does the same for listAdapter.
                if (this.stickerController.attached && this.stickerController.mediaState != null) {
                    this.stickerController.mediaState.notifyDataSetChanged();
                }

                break;
            case 569:
                if (this.stickerController.attached && this.stickerController.listAdapter != null) {
                    this.stickerController.listAdapter.notifyDataSetChanged();
                }

                break;
            case 1565:
                if (this.stickerController.mediaState != null) {
                    // msg.obj must be an ArrayList of MediaItem or null; a null or empty list
                    // leaves the current items untouched.
                    ArrayList<MediaItem> items = (ArrayList<MediaItem>) msg.obj;
                    if (items != null && items.size() > 0) {
                        // The selection is reset to 0 and the items are replaced one by one, then
                        // the list scrolls to the top.
                        this.stickerController.mediaState.selected = 0;
                        this.stickerController.mediaState.items.clear();
                        for (MediaItem item : items) {
                            this.stickerController.mediaState.items.add(item);
                        }
                        this.stickerController.mediaState.notifyDataSetChanged();
                        this.stickerController.recycler.scrollToPosition(0);

                        // A pending selection picks the position of currentItem's id and turns on
                        // editing, so currentItem must be non-null here.
                        if (this.stickerController.pendingSelect) {
                            this.stickerController.selectPosition(this.stickerController.mediaState
                                    .indexOf(this.stickerController.currentItem.id));
                            this.stickerController.setEditing(true);

                            // The position in mediaState.selected is selected again after 100 ms,
                            // posted on the stickerSelector view.
                            this.stickerController.stickerSelector.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StickerMessageHandler.this.stickerController
                                            .selectPosition(StickerMessageHandler.this.stickerController
                                                    .mediaState.selected);
                                }
                            }, 100L);
                            // The flag is cleared, so the pending selection is applied only for
                            // this load.
                            this.stickerController.pendingSelect = false;
                        }
                    }
                }
        }

        return false;
    }
}

/*
 * Pauses the shared ImageLoader while the RecyclerView is being dragged or is settling after a
 * fling, and resumes it once the list is idle, so images load only while the list is at rest. The
 * StickerController passed to the constructor is not kept.
 */
package app.collage;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ScrollStateListener extends RecyclerView.OnScrollListener {

    public ScrollStateListener(StickerController owner) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING://1
                ImageLoader.getInstance().pause();//开始滚动时暂停
                break;
            case RecyclerView.SCROLL_STATE_IDLE: {//0
                // Resuming wakes the image loads waiting while the list scrolled.
                ImageLoader.getInstance().resume();//停止滚动时恢复
                break;
            }
            // Settling, the motion after the finger lifts, also pauses, so loading waits until the
            // list has fully stopped.
            case RecyclerView.SCROLL_STATE_SETTLING://2
                ImageLoader.getInstance().pause();//开始滚动时暂停
                break;
        }
    }
}

package app.collage;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.media.loader.TaskManager;
import e.k.a.c.k_2;

public class ScrollStateListener extends RecyclerView.OnScrollListener {

    public ScrollStateListener(StickerPanelBase owner) {}
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING://1
                // Dragging and settling set the same flag; only the idle state clears it.
                TaskManager.getInstance().engine.g.set(true);//开始滚动时暂停
                break;
            case RecyclerView.SCROLL_STATE_IDLE: {//0
                k_2 engine = TaskManager.getInstance().engine;
                // The flag is cleared before notifyAll, so threads woken from engine.j see the new
                // value. notifyAll must run while holding engine.j's monitor.
                engine.g.set(false);//停止滚动时恢复
                synchronized (engine.j) {
                    engine.j.notifyAll();
                }
                break;
            }
            case RecyclerView.SCROLL_STATE_SETTLING://2
                TaskManager.getInstance().engine.g.set(true);//开始滚动时暂停
                break;
        }
    }
}

/*
 * Builds the recently used music group (group 3) for MusicPanel2: a header entry, then one entry
 * per record from MusicDatabase. Each entry is appended to owner.items and, when they exist, to
 * the adapter's entries, and message 2 is then sent to owner.handler.
 */
package app.collage;

import com.valnotec.master.R;

import java.util.ArrayList;

import app.editor.db.MusicDatabase;
import app.editor.model.DownloadTask;
import app.editor.model.MusicItem;
import app.gallery.picker.ItemAdapter;

public class RecentHistoryLoader implements Runnable {
    public final MusicPanel2 owner;

    public RecentHistoryLoader(MusicPanel2 m) {
        owner = m;
    }

    @Override
    public void run() {
        // 设置第一级所属
        owner.groupIndex = 3;
        // Positions come from owner.itemIndex, which is reset to 0 here. The header gets 0, and
        // two records get 1 and 2, leaving itemIndex at 3.
        owner.itemIndex = 0;

        // 拼装资源全部编号: 标题编号; 子编号重启, 编号更新
        final ItemAdapter.ListEntry musicEntry = new ItemAdapter.ListEntry();
        musicEntry.item = null;    // 表头不需要扩展信息
        musicEntry.type = 1;
        musicEntry.title = owner.getString(R.string.history_recently);
        musicEntry.flag = 3;
        musicEntry.group = owner.groupIndex;
        musicEntry.position = owner.itemIndex++;
        if (owner.adapter != null && owner.adapter.entries != null) {
            owner.adapter.entries.add(musicEntry);    // 列表显示
        }
        owner.items.add(musicEntry);    // 所有项目进行统一编号

        final ArrayList<DownloadTask> list = MusicDatabase.getInstance().getAll();

        final int size = list.size();
        for (int i = 0; i < size; i++) {
            final DownloadTask info = list.get(i);

            final MusicItem item = new MusicItem();

            // Each record's id, title, path and url are copied into a new DownloadTask, so list
            // entries don't share task objects with the database result.
            final DownloadTask task = new DownloadTask();
            task.id = info.id;
            task.title = info.title;    // 显示标题
            task.path = info.path;
            task.url = info.url;
            item.track = task;

            final ItemAdapter.ListEntry entry = new ItemAdapter.ListEntry();
            entry.item = item;

            entry.flag = 3;
            // Type 0 marks a track row, as opposed to type 1 for the header.
            entry.type = 0;
            entry.group = owner.groupIndex;
            entry.position = owner.itemIndex++;
            if (owner.adapter != null && owner.adapter.entries != null) {
                owner.adapter.entries.add(entry);    // 列表显示
            }
            owner.items.add(entry);    // 所有项目进行统一编号
        }
        owner.handler.sendEmptyMessage(2);    // 展示给主线程
    }
}

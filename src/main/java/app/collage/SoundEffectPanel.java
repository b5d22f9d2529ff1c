/*
 * Edits the shared Timeline.instance.sounds list directly; each add or delete calls refresh, which
 * reloads the preview and rebuilds the text rows from that list. Rows are added in list order, so
 * a row's position is also its index into sounds, and both the row tap's seek and the delete rely
 * on that. Each time the view is built, the current sounds are copied into savedSounds, which
 * cancel restores; confirm keeps the edited list.
 */
package app.collage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavia.MoreMusicActivity;
import com.dordavia.model.AudioMusicInfo;
import com.dordavia.model.SoundInfo;
import com.valnotec.master.R;

import java.io.File;
import java.util.ArrayList;

import app.editor.EditorHost;
import app.editor.Timeline;
import app.editor.media.TimeFormat;

/**
 * The sound effects of the video maker (Timeline.instance.sounds): the list of those placed, a
 * sound picked (MoreMusicActivity) is added at the preview's position for its length, the one
 * selected is removed. Cancel puts the sounds back as they were.
 */
public class SoundEffectPanel extends BaseFragment {
    /**
     * Request code for the sound picker; onActivityResult ignores results that carry any other
     * code.
     */
    public static final int REQUEST_SOUND = 1001;

    public EditorHost editorHost;
    public ListView listView;
    public ArrayAdapter<String> adapter;
    public ArrayList<SoundInfo> savedSounds = new ArrayList<>();
    /**
     * -1 means no row is chosen; it is reset on each view build and after a delete, and
     * bounds-checked before any removal.
     */
    public int selectedIndex = -1;

    public static SoundEffectPanel create() {
        return new SoundEffectPanel();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement EditorHost, or this cast throws ClassCastException
        // on attach.
        editorHost = (EditorHost) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_sound_effect, container, false);
        ((TextView) findView(R.id.tvBottomTitle)).setText(R.string.sound_effect);
        // Cleared first so a rebuilt view does not stack an older snapshot on the new one.
        savedSounds.clear();
        savedSounds.addAll(Timeline.instance.sounds);
        selectedIndex = -1;
        listView = findView(R.id.lvSoundEffect);
        listView.setEmptyView(findView(R.id.tvSoundEffectEmpty));
        adapter = new ArrayAdapter<>(getActivity(), R.layout.item_sound_effect);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                // The position indexes sounds directly, since showSounds adds one row per sound in
                // list order.
                editorHost.seekTo(Timeline.instance.sounds.get(position).start);
            }
        });
        findView(R.id.btnSoundEffectAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused before the picker opens, so the position read when the result
                // comes back is where the user stopped.
                editorHost.pause();
                startActivityForResult(new Intent(getActivity(), MoreMusicActivity.class), REQUEST_SOUND);
            }
        });
        findView(R.id.btnSoundEffectDel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIndex >= 0 && selectedIndex < Timeline.instance.sounds.size()) {
                    // remove returns the sound taken out, which is released; clearing the choice
                    // makes a second tap on delete do nothing until a row is picked again.
                    Timeline.instance.sounds.remove(selectedIndex).release();
                    selectedIndex = -1;
                    listView.clearChoices();
                    refresh();
                }
            }
        });
        findView(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editorHost.confirmEdit();
            }
        });
        findView(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy is handed over, so savedSounds itself is never given to the timeline.
                Timeline.instance.setSounds(new ArrayList<>(savedSounds));
                editorHost.reload(false);
                editorHost.cancelEdit();
            }
        });
        showSounds();
        return rootView;
    }

    /** A sound picked: placed at the preview's position, for its length within the video. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SOUND && resultCode == Activity.RESULT_OK && data != null) {
            AudioMusicInfo info = data.getParcelableExtra("musicinfo.....");
            int start = editorHost.getCurrentPosition();
            // Length is the picked range, at least 100 ms, cut at the video's end: start 9000,
            // range 2000..5000 and duration 10000 give end min(10000, 12000) = 10000.
            int end = Math.min(editorHost.getDuration(), start + Math.max(info.end - info.start, 100));
            Timeline.instance.sounds.add(new SoundInfo(info.path, start, end));
            refresh();
        }
    }

    /** The preview is built again with the sounds, and the list follows. */
    public void refresh() {
        editorHost.reload(false);
        showSounds();
    }

    public void showSounds() {
        // Cleared and refilled from the timeline's list, so the rows mirror its current order and
        // contents.
        adapter.clear();
        for (SoundInfo sound : Timeline.instance.sounds) {
            adapter.add(new File(sound.path).getName() + "  " + TimeFormat.format(sound.start) + " - "
                    + TimeFormat.format(sound.end));
        }
    }
}

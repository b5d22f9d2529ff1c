/*
 * Lists the .mp4 files in VideoPreviewActivity's publish directory as a two-column grid, where the
 * user can play or delete them or delete the account. loadVideos rereads the directory into
 * videoList on every onResume and binds a new VideoAdapter over that same list. showEmptyState
 * shows either the grid or the no-videos text, depending on whether the list is empty. Tile
 * clicks, delete icons, the back and more buttons and the account dialog go to listeners that get
 * the activity or the adapter. VideoAdapter.refresh redraws the grid and the empty state after the
 * list changes.
 */
package com.dordavia;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valnotec.master.R;

import app.editor.DeleteAccountClickListener;
import app.editor.UserVideoBackClickListener;
import app.editor.UserVideoDeleteClickListener;
import app.editor.UserVideoDismissListener;
import app.editor.UserVideoItemClickListener;
import app.editor.UserVideoMoreClickListener;
import app.editor.model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.util.io.file.comparator.FileComparator;

/**
 * The signed-in user's videos: the .mp4 files published from VideoPreviewActivity into its
 * publish directory, newest first. A tile plays the video, its delete icon removes it after a
 * confirm dialog, and the overflow menu deletes the whole account.
 */
public class UserVideoActivity extends AppCompatActivity {

    public List<VideoItem> videoList = new ArrayList<>();
    public View moreButton;
    public RecyclerView videoRecycler;
    public TextView noVideosText;
    public VideoAdapter adapter;

    /**
     * Returns false both when the file is already gone and when deleting it fails; the exists
     * check means a missing file is never passed to delete.
     */
    public static boolean deleteVideoFile(File file) {
        return file.exists() && file.delete();
    }

    /**
     * Reads the publish directory again and binds a fresh adapter.
     */
    public void loadVideos() {
        // Cleared first so reloading on each resume does not add the same files twice.
        videoList.clear();
        // listFiles returns null when the directory is missing or unreadable, which leaves the
        // list empty and shows the no-videos text.
        File[] files = new File(VideoPreviewActivity.getPublishDirectory(this)).listFiles();
        if (files != null) {
            Arrays.sort(files, FileComparator.INSTANCE);
            // Walking the sorted array from its end reverses the comparator's order.
            for (int i = files.length - 1; i >= 0; i--) {
                // Only regular files are kept, and the suffix test is case-sensitive: "clip.MP4"
                // is skipped.
                if (files[i].isFile() && files[i].getName().endsWith(".mp4")) {
                    VideoItem item = new VideoItem();
                    item.path = files[i].getAbsolutePath();
                    item.name = files[i].getName();
                    videoList.add(item);
                }
            }
        }
        // The adapter holds the same list object as videoList, so removing an item through either
        // one removes it from both.
        adapter = new VideoAdapter(this, videoList);
        videoRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        videoRecycler.setAdapter(adapter);
        showEmptyState();
    }

    public void showEmptyState() {
        noVideosText.setVisibility(videoList.isEmpty() ? View.VISIBLE : View.GONE);
        videoRecycler.setVisibility(videoList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_video);
        videoRecycler = findViewById(R.id.rv_user_video);
        noVideosText = findViewById(R.id.notcreated);
        moreButton = findViewById(R.id.more);
        // Without a stored name the title keeps the layout's text.
        String username = PreferenceManager.getDefaultSharedPreferences(this).getString("username", "");
        if (!username.isEmpty()) {
            ((TextView) findViewById(R.id.tvTitle)).setText(username);
        }
        findViewById(R.id.back).setOnClickListener(new UserVideoBackClickListener(this));
        moreButton.setOnClickListener(new UserVideoMoreClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here shows the directory as it is each time the screen returns, for example
        // after a video was published elsewhere.
        loadVideos();
    }

    /**
     * Overflow menu: "delete account" asks first, then DeleteAccountClickListener removes the
     * videos and the stored account.
     */
    public class MenuClickListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Other items are not handled here, and returning false leaves them to other handlers.
            if (item.getItemId() != R.id.delete_account) {
                return false;
            }
            Dialog dialog = new Dialog(UserVideoActivity.this);
            dialog.setContentView(R.layout.delete_done);
            // The transparent window background lets the dialog layout's own shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ((TextView) dialog.findViewById(R.id.txt_acc_delete)).setText("Are you sure to delete your Account?");
            dialog.findViewById(R.id.delete_).setOnClickListener(new DeleteAccountClickListener(UserVideoActivity.this, dialog));
            dialog.findViewById(R.id.no_).setOnClickListener(new UserVideoDismissListener(UserVideoActivity.this, dialog));
            // Not cancelable: back and outside taps do nothing, and only the two buttons close the
            // dialog.
            dialog.setCancelable(false);
            dialog.show();
            return true;
        }
    }

    public static class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

        public UserVideoActivity activity;
        public Activity context;
        public List<VideoItem> videos;

        public VideoAdapter(UserVideoActivity activity, List<VideoItem> videos) {
            this.activity = activity;
            // The same activity, kept as a plain Activity for Glide.
            this.context = activity;
            this.videos = videos;
        }

        /** Redraws the grid after the list changed. */
        public void refresh() {
            notifyDataSetChanged();
            // After the last video is removed, this swaps the empty grid for the no-videos text.
            activity.showEmptyState();
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        @NonNull
        @Override
        public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_video_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
            VideoItem item = videos.get(position);
            holder.titleView.setText(item.name);
            // Glide loads the tile's thumbnail from the file at item.path.
            Glide.with(context).load(item.path).into(holder.thumbnailView);
            // Both listeners capture the position at bind time and are replaced on each rebind.
            holder.itemView.setOnClickListener(new UserVideoItemClickListener(this, position));
            holder.deleteButton.setOnClickListener(new UserVideoDeleteClickListener(this, position));
        }

        public static class VideoHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public ImageView thumbnailView, deleteButton;

            public VideoHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.title);
                thumbnailView = view.findViewById(R.id.ivItemImage);
                deleteButton = view.findViewById(R.id.delete);
            }
        }
    }
}

/*
 * Lets the user reorder, delete and add the scenes passed in the intent_extra_scene extra, then
 * returns the edited list as the activity result. The list lives both in scenes and in the
 * adapter's items, and the adapter also holds one trailing null entry that acts as the add tile;
 * every insert and removal updates both lists so their positions stay aligned. A drag on the grid
 * shows a floating bitmap in DraggedView and a trash area, and the drop restores scrolling and
 * re-enables dragging. New media arrives from the picker through onActivityResult or from the
 * local "album_customize" broadcast, and it is inserted after selectedIndex.
 */
package com.dordavia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dordavia.model.ExtPicInfo;
import com.dordavia.model.VideoOb;
import com.dordavia.ui.DraggableGridView;
import com.dordavia.ui.DraggedTrashLayout;
import com.dordavia.ui.DraggedView;
import com.dordavia.ui.ExtListItemView;
import com.dordavia.ui.PriviewLayout;
import com.dordavia.ui.PriviewLinearLayout;
import com.valnotec.master.R;

import e.g.b.c.g.g.ca;
import app.editor.ClipOrderPressListener;
import app.editor.FbNativeAdListener;
import app.editor.ClipOrderAdListener;
import app.video.ui.creation.NativeAdLoadedListener;
import app.editor.picker.ClipOrderAdapter;
import app.editor.AppManager;
import app.editor.StickerPanelBase;
import app.editor.media.AlertDialogHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

public class ClipOrder_Activity extends BaseActivity {
    // 原场景数组
    public ArrayList<Scene> scenes;
    public PriviewLinearLayout priviewLinearLayout;
    public PriviewLayout rootPriviewLayout;
    public DraggableGridView gridView;
    public ClipOrderAdapter adapter;
    public FrameLayout adFrame;
    public NativeAdLayout nativeAdLayout;
    public RelativeLayout addLayout;
    public NativeAd nativeAd;
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Insertion anchor: new scenes go right after this position. It also drives the highlighted
     * row through adapter.selectedPosition.
     */
    public int selectedIndex = 0;
    // "添加单元"是否为单一类型。
    public boolean imageOnly;
    public DraggedView draggedView;
    public DraggedTrashLayout trashLayout;

    /**
     * A tap on any row except the last selects that scene. The last row is the add tile, which
     * either triggers the preview notice or opens the media picker.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            if (position != adapter.getCount() - 1) {
                selectedIndex = position;
                adapter.selectedPosition = selectedIndex;
                adapter.notifyDataSetChanged();
                return;
            }
            if (AppManager.getInstance().config.previewMode) {
                StickerPanelBase.getInstance().notifyPreview(ClipOrder_Activity.this);
                return;
            }
            // A maxCount of zero or less means no configured limit and leaves maxNum at -1. For
            // example, maxCount 10 with 7 scenes gives maxNum 3, while exactly 10 scenes gives 0
            // and the toast below.
            int maxCount = AppManager.getInstance().config.maxCount;
            int maxNum = -1;
            if (maxCount > 0) {
                maxNum = maxCount - scenes.size();
            }

            // 已达到限定个数不可以再添加
            if (0 == maxNum) {
                showToast(getString(R.string.media_un_exceed_num, maxCount));
                return;
            }
            // A fixed cap of 20 applies on top of maxCount, and currentCount leaves out the add
            // tile. With 15 scenes the picker is told 15 are selected and 5 remain, while 20 or
            // more stops here.
            int currentCount = adapter.getCount() - 1;
            int maxpickcount = 20 - currentCount;
            if(currentCount >= 20){
                Toast.makeText(ClipOrder_Activity.this, "Maximam 20 Items Selected.", Toast.LENGTH_SHORT).show();
                return;
            }
            SelectMedia_Activity_edit.selectedCount = currentCount;
            SelectMedia_Activity_edit.remainingCount = maxpickcount;
            SelectMedia_Activity_edit.openPicker(ClipOrder_Activity.this, false, maxNum, 1, imageOnly);
        }
    };

    public DraggableGridView.DragListener dragListener = new DraggableGridView.DragListener() {

        // Ignores drags that start on the add tile. Both listeners are cleared first, so a drag
        // whose item view or bitmap is missing leaves no drop or move handler from an earlier
        // drag.
        public void onDragStart(final int position, final View childView) {
            if (position != adapter.getCount() - 1) {
                draggedView.dropListener = null;
                draggedView.moveListener = null;
                final ExtListItemView itemView = (ExtListItemView) childView.findViewById(R.id.ivItemExt);
                if (null == itemView) {
                    return;
                }
                final Bitmap dragBitmap = ca.centerOnCanvas(itemView.getImageBitmap(), itemView.getWidth() + 16, itemView.getHeight() + 9);
                final int[] location = new int[2];
                childView.getLocationOnScreen(location);
                // While dragging, scrolling moves from the inner list to the root layout; onDrop
                // swaps both flags back.
                priviewLinearLayout.scrollEnabled = false;
                rootPriviewLayout.scrollEnabled = true;
                if (null != dragBitmap) {
                    trashLayout.setVisibility(View.VISIBLE);
                    int[] topLocation = new int[2];
                    rootPriviewLayout.getLocationOnScreen(topLocation);
                    // Converts the item's screen y into the root layout's coordinates. For
                    // example, an item at 400 inside a root at 150 gives 250.
                    final int offsetY = location[1] - topLocation[1];
                    draggedView.dropListener = draggedViewListener;
                    draggedView.postDelayed(new Runnable() {

                        public void run() {
                            draggedView.setOffset(0);
                            draggedView.setDragBitmap(dragBitmap, location[0], offsetY, location[0] + dragBitmap.getWidth(),
                                    offsetY + dragBitmap.getHeight());
                        }
                    }, 50);
                    // Each move the floating view reports is applied to the grid at once, so the
                    // order changes during the drag rather than at the drop.
                    draggedView.moveListener = new DraggedView.DragMoveListener() {

                        public void onMove(final int startIndex, final int endIndex) {
                            gridView.moveItem(startIndex, endIndex);
                        }
                    };

                }
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();

            }

        }

        // Only a drag that produced a bitmap sets dropListener, so the trash and scroll state are
        // restored just for those drags.
        public void onDragEnd() {
            draggedView.invalidate();
            if (null != draggedView.dropListener) {
                draggedView.dropListener.onDrop();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getString(R.string.preview_sort);
        setContentView(R.layout.activity_clip_order);
        Intent intent = getIntent();
        // getParcelableArrayListExtra returns null when the extra is absent, so the caller must
        // supply intent_extra_scene or the following lines throw.
        scenes = intent.getParcelableArrayListExtra("intent_extra_scene");
        imageOnly = getIntent().getBooleanExtra("image_only", false);
        scenes.remove(null);
        adapter = new ClipOrderAdapter(this, getLayoutInflater(), true);
        for (Scene scene : scenes) {
            adapter.add(scene);
        }
        // The trailing null is the add tile. Position checks compare against getCount() - 1, and
        // the OK branch of clickView strips this entry before returning.
        adapter.add(null);
        adapter.removeListener = sceneListener;
        adapter.selectedPosition = 0;
        adapter.notifyDataSetChanged();
        adapter.addEnabled = true;
        LocalBroadcastManager.getInstance(ClipOrder_Activity.this).registerReceiver(albumReceiver,
                new IntentFilter("album_customize"));
        gridView = (DraggableGridView) findViewById(R.id.gridSceneDstArray);
        draggedView = (DraggedView) findViewById(R.id.draggedView);
        trashLayout = (DraggedTrashLayout) findViewById(R.id.thelinearDraggedLayout);
        priviewLinearLayout = (PriviewLinearLayout) findViewById(R.id.priviewLayoutContent);
        rootPriviewLayout = (PriviewLayout) findViewById(R.id.rootPriviewLayout);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        findViewById(R.id.public_menu_sure).setOnTouchListener(new ClipOrderPressListener(this));
        gridView.dragListener = dragListener;
        gridView.itemClickListener = itemClickListener;
        // Both heights come from the same dimension, so maxItemHeight equals it too.
        gridView.itemHeight = Math.round(gridView.getResources().getDimension(R.dimen.priview_item_height_plus));
        gridView.itemHeightPlus = Math.round(gridView.getResources().getDimension(R.dimen.priview_item_height_plus));
        gridView.maxItemHeight = Math.max(gridView.itemHeight, gridView.itemHeightPlus);
        gridView.setAdapter(adapter);
        gridView.columnCount = 1;
        gridView.editable = true;
        // The grid receives the same list object, so later inserts and removals on scenes are
        // visible to it.
        gridView.sceneList = scenes;

        addLayout = (RelativeLayout) findViewById(R.id.add_lay);
        adFrame = findViewById(R.id.frame);

        // Without an active connection, or if the lookup throws, isNetwork stays false and no ad
        // is requested.
        boolean isNetwork = false;
        final ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
                isNetwork = false;

            } else {
                isNetwork = true;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        if (isNetwork) {
            addLayout.setVisibility(View.VISIBLE);
            nativeAdLayout = findViewById(R.id.nativeAd);
            // Requests a native ad under the placement id from Splash_activity. FbNativeAdListener
            // handles the load result.
            nativeAd = new NativeAd(ClipOrder_Activity.this, Splash_activity.carouselPlacementId2);
            FbNativeAdListener nativeAdListener = new FbNativeAdListener(ClipOrder_Activity.this);
            nativeAd.loadAd(
                    nativeAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build());
        }
        // Logs the VM_EDIT_CLIPORDER_ACT event with empty parameters each time the activity is
        // created.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        mFirebaseAnalytics.logEvent("VM_EDIT_CLIPORDER_ACT", params);


    }

    /**
     * Builds an ad request whose loaded native ad goes to NativeAdLoadedListener along with the
     * given frame, while its load events go to ClipOrderAdListener.
     */
    public final void loadNativeAd(FrameLayout adFrame) {
        AdLoader.Builder builder = new AdLoader.Builder(ClipOrder_Activity.this, Splash_activity.nativeAdId);
        builder.forNativeAd(
                new NativeAdLoadedListener(ClipOrder_Activity.this, adFrame));

        AdLoader adLoader = builder.withAdListener(
                new ClipOrderAdListener(ClipOrder_Activity.this))
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public DraggedView.DraggedViewListener draggedViewListener = new DraggedView.DraggedViewListener() {
        // Hides the trash area and hands scrolling back to the inner list. Dragging is re-enabled
        // in a posted runnable, so it takes effect only after the current event has been handled.
        public void onDrop() {
            if (View.VISIBLE == trashLayout.getVisibility()) {
                trashLayout.setVisibility(View.GONE);
            }
            rootPriviewLayout.scrollEnabled = false;
            priviewLinearLayout.scrollEnabled = true;
            rootPriviewLayout.post(new Runnable() {

                public void run() {
                    gridView.setDragEnabled(true);
                }
            });
        }

        public void onDragEnd() {
        }

    };

    public ClipOrderAdapter.RemoveListener sceneListener = new ClipOrderAdapter.RemoveListener() {

        public void onRemove(int index) {
            // The scene whose delete button was tapped (a drag moves the button, not the tap's index).
            selectedIndex = index;
            // A count of 2 means one scene plus the add tile, and that last scene is never
            // removed. The message names video or image according to the type of the scene's first
            // media.
            if (adapter.getCount() == 2) {
                List<MediaObject> mediaObjects = adapter.getItem(selectedIndex).getAllMedia();
                boolean isVideo = false;
                if (null != mediaObjects && mediaObjects.size() >= 0) {
                    MediaObject object = mediaObjects.get(0);
                    isVideo = object.getMediaType() == MediaType.MEDIA_VIDEO_TYPE;
                }
                int val = isVideo ? R.string.just_only_one_video : R.string.just_only_one_image;
                AlertDialogHelper.showMessage(ClipOrder_Activity.this, null, getString(val), 0);
                return;
            }
            // Removes the scene at selectedIndex, the tapped one.
            adapter.remove(adapter.getItem(selectedIndex));
            // Removes by index from scenes as well, so both lists stay aligned. setAdapter then
            // rebuilds the grid from the shortened adapter.
            scenes.remove(selectedIndex);
            gridView.setAdapter(adapter);
            int total = adapter.getCount();
            // Clamps the selection to the last real scene. For example, removing index 3 of 4
            // scenes leaves a total of 4 including the add tile, and 3 >= 3 sets selectedIndex to
            // 2.
            if (selectedIndex >= total - 1) {
                selectedIndex = total - 2;
            }
            adapter.selectedPosition = selectedIndex;
            adapter.notifyDataSetChanged();
        }

        public boolean canRemove(final int index) {
            // Allows removal only when the scene's first media carries a VideoOb tag with a
            // non-zero mode; an untagged media gives false.
            Scene ngScene = adapter.getItem(index);
            MediaObject object = ngScene.getAllMedia().get(0);
            VideoOb vob = (VideoOb) object.getTag();
            return vob != null && vob.mode != 0;
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy. The paths are turned into media inside
     * a runnable posted to the grid. Empty paths are skipped, and a path that throws
     * InvalidArgumentException shows a toast without stopping the remaining paths.
     */
    public BroadcastReceiver albumReceiver = new BroadcastReceiver() {
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "album_customize")) {
                final ArrayList<String> paths = intent.getStringArrayListExtra("media_path_list");
                final ArrayList<MediaObject> mediaObjects = new ArrayList<MediaObject>();
                gridView.post(new Runnable() {

                    public void run() {
                        for (String path : paths) {
                            if (!TextUtils.isEmpty(path)) {
                                try {
                                    MediaObject object = VirtualVideo.createScene().addMedia(path);
                                    if (null != object) {
                                        // Tags each new media with a VideoOb built from its path,
                                        // as canRemove expects.
                                        object.setTag(VideoOb.fromPath(object.getMediaPath()));
                                        mediaObjects.add(object);
                                    }
                                } catch (InvalidArgumentException e) {
                                    e.printStackTrace();
                                    showToast(getString(R.string.media_exception));
                                }
                            }
                        }
                        // If every path was empty or failed, the lists and the grid are left
                        // unchanged.
                        if (0 == mediaObjects.size()) {
                            return;
                        }
                        int mediaObjectSize = mediaObjects.size();
                        // Inserts the media in order after the selected scene. For example,
                        // selectedIndex 2 with two media places them at 3 and 4 in both lists,
                        // while the selection stays on index 2.
                        for (int i = 0; i < mediaObjectSize; i++) {
                            Scene scene = VirtualVideo.createScene();
                            scene.addMedia(mediaObjects.get(i));
                            scenes.add(selectedIndex + i + 1, scene);
                            adapter.items.add(selectedIndex + i + 1, scene);
                        }
                        gridView.setAdapter(adapter);
                        adapter.selectedPosition = selectedIndex;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    };

    /**
     * All three start/end pairs given to VideoOb are the media's current trim range. extmode,
     * extPicInfo and the constant 2 follow them.
     */
    public final void setVideoTag(final MediaObject object, int extmode, ExtPicInfo extPicInfo) {
        VideoOb videoOb = new VideoOb(object.getTrimStart(), object.getTrimEnd(), object.getTrimStart(), object.getTrimEnd(),
                object.getTrimStart(), object.getTrimEnd(), extmode, extPicInfo,2);
        object.setTag(videoOb);
    }

    @Override
    public void onDestroy() {

        // Unregisters before super.onDestroy so the receiver cannot run against a destroyed
        // activity.
        LocalBroadcastManager.getInstance(ClipOrder_Activity.this).unregisterReceiver(albumReceiver);
        super.onDestroy();
    }

    @Override
    public void clickView(final View view) {
        final int id = view.getId();
        // Cancel returns RESULT_CANCELED, while OK returns the adapter's list under the same extra
        // name it was received with.
        if (id == R.id.public_menu_cancel) {
            setResult(Activity.RESULT_CANCELED);
            onBackPressed();

        } else if (id == R.id.public_menu_sure) {
            Intent intent = new Intent();
            ArrayList<Scene> data = adapter.items;

            // Drops the trailing null add tile so the caller gets only scenes. data is
            // adapter.items itself, so the adapter loses that entry too.
            data.remove(data.size() - 1);
            intent.putExtra("intent_extra_scene", data);
            setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // extmode 1 reads extra_ext_pic_info once per media and stores it in that media's tag; any
        // other value tags with null. Tagging after insertion still reaches the inserted scenes,
        // because they reference the same media objects.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            ArrayList<MediaObject> mediaList = data.getParcelableArrayListExtra("extra_media_list");
            int extmode = data.getIntExtra("extra_media_objects_ext_isextpic", 0);
            int size = mediaList.size();
            for (int i = 0; i < size; i++) {
                MediaObject media = mediaList.get(i);
                Scene scene = VirtualVideo.createScene();
                scene.addMedia(media);
                scenes.add(selectedIndex + i + 1, scene);
                adapter.items.add(selectedIndex + i + 1, scene);
                if (extmode == 1) {
                    ExtPicInfo extPicInfo = data.getParcelableExtra("extra_ext_pic_info");
                    setVideoTag(media, extmode, extPicInfo);
                } else {
                    setVideoTag(media, extmode, null);
                }
            }
            // The grid is rebuilt in a posted runnable, after the insertions into both lists have
            // finished.
            gridView.post(new Runnable() {

                public void run() {
                    gridView.setAdapter(adapter);
                    adapter.selectedPosition = selectedIndex;
                    adapter.notifyDataSetChanged();

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super. Instead it finishes on a posted message, and
        // overridePendingTransition(0, 0) turns off the exit animation.
        new Handler().post(new Runnable() {
            @Override
            public void run() {


                ClipOrder_Activity.this.finish();


                overridePendingTransition(0, 0);
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}

/*
 * The launch extras (video_only, image_only, max_num, min_num) are read in onCreate and drive
 * every check. Clips picked on either page go through toggleItem, which asks checkAdd before
 * appending to selected and removes by data path when a clip is unpicked. Done goes through
 * finishSelection, which asks checkSelection and then turns each selected clip into a MediaObject.
 * checkAdd, checkSelection and getLimit are meant to be overridden: SelectMediaActivity adds
 * per-kind counts and its own minimum. A banner ad loads into its own frame and is destroyed in
 * onDestroy.
 */
package com.dordavia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alvaza.base.gallery.IVideo;
import com.alvaza.models.MediaObject;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valnotec.master.R;

import java.util.ArrayList;

import app.collage.BucketPresenter;
import app.collage.MediaPickerFragment;
import app.editor.ButtonTouchListener;
import app.editor.SelectMediaAdListener2;
import app.editor.SelectMediaBackClick;
import app.editor.SelectMediaBackClickListener;
import app.editor.SelectMediaCallback;
import app.editor.SelectMediaFirstTabClickListener;
import app.editor.SelectMediaSecondTabClickListener;
import app.gallery.picker.PhotoListAdapter;
import app.main.model.Clip;

/**
 * The editor's media picker: a photo page (BucketPresenter) and a video page
 * (MediaPickerFragment). remainingCount caps how many may be picked (with maxNum when given),
 * selectedCount is how many the editor already holds. Done returns the picked media, in picking
 * order, as "extra_media_list".
 */
public class SelectMedia_Activity_edit extends AppCompatActivity implements BucketPresenter.PhotoSelectListener,
        BucketPresenter.EditorHost, PhotoListAdapter.SelectionCallback {
    /**
     * Static, so one value is shared by every picker in the process; getLimit never lets a pick go
     * above it.
     */
    public static int remainingCount = 20;
    public static int selectedCount = 0;

    public ViewPager viewPager;
    public TextView photoTab;
    public TextView videoTab;
    public TextView countText;
    public View adLoadingView;
    public AdView adView;
    public boolean videoOnly;
    public boolean imageOnly;
    /**
     * -1 when the extra is missing; any value below 1 leaves remainingCount as the only cap.
     */
    public int maxNum;
    /**
     * checkSelection uses max(minNum, 1), so 0 or a negative value still needs one clip.
     */
    public int minNum;
    /**
     * Kept in picking order, which is the order of the returned list.
     */
    public final ArrayList<Clip> selected = new ArrayList<>();

    /**
     * The screen class is a parameter so subclasses can reuse the same extras; onCreate reads them
     * back with its own defaults.
     */
    public static Intent buildIntent(Context context, Class<?> screen, boolean videoOnly, boolean imageOnly, int maxNum, int minNum) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("video_only", videoOnly);
        intent.putExtra("image_only", imageOnly);
        intent.putExtra("max_num", maxNum);
        intent.putExtra("min_num", minNum);
        return intent;
    }

    /**
     * maxNum below 1 means only remainingCount limits the pick.
     */
    public static void openPicker(Activity activity, boolean videoOnly, int maxNum, int requestCode, boolean imageOnly) {
        activity.startActivityForResult(buildIntent(activity, SelectMedia_Activity_edit.class, videoOnly, imageOnly, maxNum, 1), requestCode);
    }

    /**
     * The context must be an Activity; anything else makes the cast throw.
     */
    public static void launchForResult(Context context, boolean imageOnly, int maxNum, int minNum, int requestCode) {
        ((Activity) context).startActivityForResult(buildIntent(context, SelectMedia_Activity_edit.class, false, imageOnly, maxNum, minNum), requestCode);
    }

    /**
     * Returns the picked media, or says how many are still needed.
     */
    public static void finishSelection(SelectMedia_Activity_edit activity) {
        // Called through the instance, so an override such as SelectMediaActivity's decides
        // whether the pick may be returned.
        String missing = activity.checkSelection();
        if (missing != null) {
            Toast.makeText(activity, missing, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<MediaObject> medias = new ArrayList<>();
        for (Clip clip : activity.selected) {
            // Each MediaObject is built from the clip's data path, in the order of selected.
            medias.add(new MediaObject(activity, clip.media.getDataPath()));
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("extra_media_list", medias);
        data.putExtra("extra_media_objects_ext_isextpic", 0);
        activity.setResult(RESULT_OK, data);
        activity.finish();
    }

    /**
     * A message when the pick cannot be returned yet, else null.
     */
    public String checkSelection() {
        // For example, minNum 3 with two clips picked gives the message, while minNum 0 still
        // needs one clip.
        return selected.size() < Math.max(minNum, 1) ? getString(R.string.select_medias) : null;
    }

    public int getLimit() {
        // With remainingCount 20: maxNum 5 gives 5, maxNum 30 gives 20, and maxNum -1 gives 20.
        return maxNum > 0 ? Math.min(maxNum, remainingCount) : remainingCount;
    }

    /**
     * A message when the flipped-on clip may not be added, else null.
     */
    public String checkAdd(Clip item) {
        boolean isVideo = item.media instanceof IVideo;
        // The kind check runs before the count check, so a video in image-only mode is refused
        // with the photo title string even when slots are left.
        if ((isVideo && imageOnly) || (!isVideo && videoOnly)) {
            return getString(isVideo ? R.string.select_media_title_photo : R.string.select_media_title_video);
        }
        // Reached when the count equals the limit; the message shows the limit.
        if (selected.size() >= getLimit()) {
            return getString(R.string.media_un_exceed_num, getLimit());
        }
        return null;
    }

    @Override
    public int toggleItem(Clip item, int position) {
        // The caller has already flipped item.selected, so true means the clip is being added.
        // Refusal returns 2 and leaves the flag as it is; onItemClick resets it itself.
        if (item.selected) {
            String refused = checkAdd(item);
            if (refused != null) {
                Toast.makeText(this, refused, Toast.LENGTH_SHORT).show();
                return 2;
            }
            selected.add(item);
        } else {
            // The loop runs backwards so removing by index does not skip entries, and it drops
            // every entry with the same data path.
            for (int i = selected.size() - 1; i >= 0; i--) {
                if (selected.get(i).media.getDataPath().equals(item.media.getDataPath())) {
                    selected.remove(i);
                }
            }
        }
        return 0;
    }

    @Override
    public void clearSelection() {
        // Each clip's flag is cleared before the list is emptied, so no clip stays marked as
        // picked.
        for (Clip clip : selected) {
            clip.selected = false;
        }
        selected.clear();
    }

    @Override
    public void refreshSelection() {
        // The count is shown against getLimit, so a subclass's limit shows here too.
        countText.setText(getString(R.string.select_media_count, selected.size(), getLimit()));
    }

    @Override
    public boolean isCameraHidden() {
        return false;
    }

    @Override
    public boolean hasCameraHeader() {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    /**
     * The add button of a photo cell picks it like a tap.
     */
    @Override
    public void onItemClick(Clip item) {
        // Null and already-picked cells are ignored; -1 stands in for the position, which
        // toggleItem does not read.
        if (item != null && !item.selected) {
            item.selected = true;
            if (toggleItem(item, -1) == 2) {
                item.selected = false;
            }
            refreshSelection();
        }
    }

    public void selectTab(int index) {
        // Exactly one tab shows as selected for index 0 or 1; any other index selects neither.
        photoTab.setSelected(index == 0);
        videoTab.setSelected(index == 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_media);
        Intent intent = getIntent();
        videoOnly = intent.getBooleanExtra("video_only", false);
        imageOnly = intent.getBooleanExtra("image_only", false);
        maxNum = intent.getIntExtra("max_num", -1);
        minNum = intent.getIntExtra("min_num", 1);

        View back = findViewById(R.id.ivSelectBack);
        back.setOnClickListener(new SelectMediaBackClick(this));
        back.setOnTouchListener(new ButtonTouchListener(this));
        View done = findViewById(R.id.btnSelectDone);
        done.setOnClickListener(new SelectMediaBackClickListener(this));
        done.setOnTouchListener(new ButtonTouchListener(this));
        photoTab = (TextView) findViewById(R.id.tvTabPhoto);
        videoTab = (TextView) findViewById(R.id.tvTabVideo);
        countText = (TextView) findViewById(R.id.tvSelectCount);
        photoTab.setOnClickListener(new SelectMediaFirstTabClickListener(this));
        videoTab.setOnClickListener(new SelectMediaSecondTabClickListener(this));

        final BucketPresenter photoPage = new BucketPresenter();
        final MediaPickerFragment videoPage = new MediaPickerFragment();
        videoPage.selectListener = new SelectMediaCallback(this);
        viewPager = (ViewPager) findViewById(R.id.vpSelectMedia);
        // Both pages are fixed instances made above, so getItem returns the same objects; only the
        // page on screen is resumed.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? photoPage : videoPage;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the user swipes between pages.
                selectTab(position);
            }
        });
        // A video-only pick opens on the video page, index 1; all others open on photos.
        int firstTab = videoOnly ? 1 : 0;
        viewPager.setCurrentItem(firstTab, false);
        selectTab(firstTab);
        // Called after maxNum is read, so the first count text uses the right limit.
        refreshSelection();

        adLoadingView = findViewById(R.id.tvAdLoading);
        adView = new AdView(this);
        adView.setAdUnitId(Splash_activity.bannerAdId);
        adView.setAdSize(AdSize.BANNER);
        ((FrameLayout) findViewById(R.id.flSelectAd)).addView(adView);
        adView.setAdListener(new SelectMediaAdListener2(this));
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The text cell (request 105) hands back a text picture in the picker's own result form, ext
     * pic info included: it is the pick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result from request 105 is passed through unchanged as this picker's own result.
        if (requestCode == 105 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Set explicitly so the caller sees a cancel rather than any result set earlier.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The banner is created in onCreate with no condition, so it exists here and is destroyed
        // before super.onDestroy.
        adView.destroy();
        super.onDestroy();
    }
}

package com.dordavia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alvaza.base.gallery.IVideo;
import com.dordavia.ae.model.AETemplateInfo;
import com.valnotec.master.R;

import app.editor.SelectMediaTabClickListener;
import app.main.model.Clip;

/**
 * The template's media picker: the same two pages as the editor's picker, limited to the
 * template's picture and video counts. Its result goes back to Online_videoactivity (601), which
 * opens AEPreviewActivity with the picked media. Pictures and videos each fill at most their
 * own count. Unless the template's maxImage is "true" (then
 * fewer may do), every slot must be filled.
 */
public class SelectMediaActivity extends SelectMedia_Activity_edit {
    public int imageCount;
    public int videoCount;
    public String projectPath;
    public String localPath;
    public String maxImage;
    public String templateTitle;

    public static void launch(Activity activity, int imageCount, int videoCount, int requestCode, String projectPath,
                              String localPath, AETemplateInfo info, String maxImage) {
        // Image-only when the template takes no videos. The maximum is every slot; the minimum is
        // also every slot unless maxImage is "true". For example, 3 pictures and 2 videos give max
        // 5 and min 5, or min 1.
        Intent intent = buildIntent(activity, SelectMediaActivity.class, false, videoCount == 0,
                imageCount + videoCount, "true".equals(maxImage) ? 1 : imageCount + videoCount);
        intent.putExtra("image_count", imageCount);
        intent.putExtra("video_count", videoCount);
        intent.putExtra("project_path", projectPath);
        intent.putExtra("local_path", localPath);
        intent.putExtra("template_title", info.getTitle());
        intent.putExtra("max_image", maxImage);
        activity.startActivityForResult(intent, requestCode);
    }

    public void setCurrentTab(int index) {
        selectTab(index);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        imageCount = intent.getIntExtra("image_count", 0);
        videoCount = intent.getIntExtra("video_count", 0);
        projectPath = intent.getStringExtra("project_path");
        localPath = intent.getStringExtra("local_path");
        maxImage = intent.getStringExtra("max_image");
        templateTitle = intent.getStringExtra("template_title");
        videoTab.setOnClickListener(new SelectMediaTabClickListener(this));
    }

    @Override
    public int getLimit() {
        // The template's slot total is the limit; the editor's remainingCount plays no part here.
        return maxNum;
    }

    /**
     * Pictures fill at most imageCount slots, videos at most videoCount.
     */
    @Override
    public String checkAdd(Clip item) {
        boolean isVideo = item.media instanceof IVideo;
        int sameKind = 0;
        for (Clip clip : selected) {
            if ((clip.media instanceof IVideo) == isVideo) sameKind++;
        }
        // The count is per kind: with imageCount 3 and three pictures already picked, a fourth
        // picture is refused even while video slots are free.
        int slots = isVideo ? videoCount : imageCount;
        if (sameKind >= slots) {
            return getString(R.string.media_un_exceed_num, slots);
        }
        // After the per-kind check, the base kind filter and the total limit still apply.
        return super.checkAdd(item);
    }

    @Override
    public String checkSelection() {
        // Unless maxImage is "true", Done stays refused until every slot is filled.
        if (!"true".equals(maxImage) && selected.size() < maxNum) {
            return getString(R.string.select_media_needed, maxNum);
        }
        return super.checkSelection();
    }
}

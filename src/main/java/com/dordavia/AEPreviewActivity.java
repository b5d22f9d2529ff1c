package com.dordavia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

import com.dordavia.ae.model.AETemplateInfo;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Preview and export of a downloaded template with the chosen media. Started with
 * {@link #launch}; hands back the exported video's path as "edit_result".
 */
public class AEPreviewActivity extends BaseActivity {
    public static final String EXTRA_TEMPLATE = "ae_template", EXTRA_MEDIAS = "ae_medias", EXTRA_PROJECT_PATH = "ae_project_path";

    public AETemplateInfo templateInfo;
    public ArrayList<Parcelable> medias;
    public String projectPath;

    public static void launch(Context context, AETemplateInfo info, ArrayList medias, String projectPath, int requestCode) {
        Intent intent = new Intent(context, AEPreviewActivity.class);
        intent.putExtra(EXTRA_TEMPLATE, new Gson().toJson(info));
        if (medias != null) {
            intent.putParcelableArrayListExtra(EXTRA_MEDIAS, medias);
        }
        intent.putExtra(EXTRA_PROJECT_PATH, projectPath);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        templateInfo = new Gson().fromJson(getIntent().getStringExtra(EXTRA_TEMPLATE), AETemplateInfo.class);
        medias = getIntent().getParcelableArrayListExtra(EXTRA_MEDIAS);
        projectPath = getIntent().getStringExtra(EXTRA_PROJECT_PATH);
        TextView title = new TextView(this);
        title.setText(templateInfo.getTitle());
        setContentView(title);
    }
}

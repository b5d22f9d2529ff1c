/*
 * Clickable text span for the more-music screen that opens the cloud info's homeUrl in a browser
 * and draws its text underlined in the transparent_white colour.
 */
package app.editor;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dordavia.model.CloudAuthorizationInfo;
import com.valnotec.master.R;

public class CloudLinkSpan extends ClickableSpan {
    public final com.dordavia.MoreMusicActivity activity;
    public final CloudAuthorizationInfo info;

    public CloudLinkSpan(com.dordavia.MoreMusicActivity activity, CloudAuthorizationInfo info) {
        this.activity=activity;
        this.info=info;
    }

    @Override
    public void onClick(View widget) {
        // A null or empty homeUrl makes the tap do nothing; otherwise an ACTION_VIEW intent lets
        // the system choose the app that handles the link.
        if (!TextUtils.isEmpty(info.homeUrl)) {
            Uri uri = Uri.parse(info.homeUrl);
            Intent browser = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(browser);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(activity.getResources().getColor(R.color.transparent_white));
        ds.setUnderlineText(true);
    }
}

package app.collage;

import android.view.View;

/**
 * 重置ViewPager页面监听的点击事件
 */
public class PagerNextListener implements View.OnClickListener {

    private final BaseEditFragment2 collageConfig;

    public PagerNextListener(BaseEditFragment2 collageConfig) {
        super();
        this.collageConfig = collageConfig;
    }


    @Override
    public void onClick(View v) {
        if (this.collageConfig.mediaCallbacks != null) {
            MediaCallbacks callbacks = this.collageConfig.mediaCallbacks;
            if (callbacks.viewPager != null) {
                callbacks.viewPager.t(callbacks.page);

                callbacks.viewPager.x(0, true);
                callbacks.viewPager.b(callbacks.page);
            }
        }
    }
}

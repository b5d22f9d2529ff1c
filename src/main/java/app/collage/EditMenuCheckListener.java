/*
 * Reacts to switches among the three top tabs of EditMenuFragment. Each tab shows or hides the
 * bottom menu items according to UIConfiguration flags and adds entries to buttonCount. That count
 * then sets one left padding that spreads the items across the screen width. Any other checked id
 * leaves visibility alone and lays out with a count of zero.
 */
package app.collage;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.alvaza.base.lib.utils.CoreUtils;
import com.valnotec.master.R;

/**
 * 视频菜单选择的监听
 */
public class EditMenuCheckListener implements RadioGroup.OnCheckedChangeListener {

    private final EditMenuFragment editMenu;

    public EditMenuCheckListener(EditMenuFragment menu) {
        super();
        this.editMenu = menu;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Some flags add to this count without touching any item, and rb_word can be shown without
        // adding to it, so the count can differ from the number of visible items.
        int buttonCount = 0;

        // Settings tab: proportion, animation type and background are always shown, and cover
        // unless config.A is set, so the count is 3 or 4.
        if (checkedId == R.id.rbSetting) {
            this.editMenu.setItemEnabled(R.id.rb_graffiti, false);
            this.editMenu.setItemEnabled(R.id.rb_effect, false);
            this.editMenu.setItemEnabled(R.id.rb_word, false);
            this.editMenu.setItemEnabled(R.id.rb_filter, false);
            this.editMenu.setItemEnabled(R.id.rb_sticker, false);
            this.editMenu.setItemEnabled(R.id.rb_audio, false);
            this.editMenu.setItemEnabled(R.id.rb_music, false);
            this.editMenu.setItemEnabled(R.id.rb_collage, false);
            this.editMenu.setItemEnabled(R.id.rb_sound_effect, false);
            this.editMenu.setItemEnabled(R.id.rb_volume, false);

            boolean isShow = !this.editMenu.config.A;
            this.editMenu.setItemEnabled(R.id.rb_cover, isShow);
            if (isShow) {
                ++buttonCount;
            }

            this.editMenu.setItemEnabled(R.id.rb_proportion, true);
            ++buttonCount;

            this.editMenu.setItemEnabled(R.id.rb_animation_type, true);
            ++buttonCount;

            this.editMenu.setItemEnabled(R.id.rb_background, true);
            ++buttonCount;

        } else if (checkedId == R.id.rbAdvancedEdit) {
            // Advanced tab: hides the settings and voice items, then shows each editing item whose
            // hide flag is false.
            this.editMenu.setItemEnabled(R.id.rb_cover, false);
            this.editMenu.setItemEnabled(R.id.rb_proportion, false);
            this.editMenu.setItemEnabled(R.id.rb_music, false);
            this.editMenu.setItemEnabled(R.id.rb_sound_effect, false);
            this.editMenu.setItemEnabled(R.id.rb_animation_type, false);
            this.editMenu.setItemEnabled(R.id.rb_background, false);
            this.editMenu.setItemEnabled(R.id.rb_audio, false);
            this.editMenu.setItemEnabled(R.id.rb_volume, false);

            // config.P adds to the count without changing any item's visibility; config.y further
            // down does the same.
            if (this.editMenu.config.P) {
                ++buttonCount;
            }
            // rb_word follows config.v but is not counted.
            this.editMenu.setItemEnabled(R.id.rb_word, !this.editMenu.config.v);

            this.editMenu.setItemEnabled(R.id.rb_filter, !this.editMenu.config.w);
            if (!this.editMenu.config.w) {
                ++buttonCount;

            }

            this.editMenu.setItemEnabled(R.id.rb_sticker, !this.editMenu.config.t);
            if (!this.editMenu.config.t) {
                ++buttonCount;

            }

            this.editMenu.setItemEnabled(R.id.rb_collage, !this.editMenu.config.z);
            if (!this.editMenu.config.z) {
                ++buttonCount;

            }

            this.editMenu.setItemEnabled(R.id.rb_effect, !this.editMenu.config.isSpecialEffectsHidden());
            if (!this.editMenu.config.isSpecialEffectsHidden()) {
                ++buttonCount;

            }

            if (!this.editMenu.config.y) {
                ++buttonCount;
            }

            this.editMenu.setItemEnabled(R.id.rb_graffiti, !this.editMenu.config.B);
            if (!this.editMenu.config.B) {
                ++buttonCount;
            }
        } else if (checkedId == R.id.rbVoice) {
            // Voice tab: hides every editing and settings item; audio, music, sound effect and
            // volume follow their own flags.
            this.editMenu.setItemEnabled(R.id.rb_cover, false);
            this.editMenu.setItemEnabled(R.id.rb_graffiti, false);
            this.editMenu.setItemEnabled(R.id.rb_effect, false);
            this.editMenu.setItemEnabled(R.id.rb_word, false);
            this.editMenu.setItemEnabled(R.id.rb_filter, false);
            this.editMenu.setItemEnabled(R.id.rb_sticker, false);
            this.editMenu.setItemEnabled(R.id.rb_proportion, false);
            this.editMenu.setItemEnabled(R.id.rb_collage, false);
            this.editMenu.setItemEnabled(R.id.rb_animation_type, false);
            this.editMenu.setItemEnabled(R.id.rb_background, false);

            // Voice-over item: hidden when config.o is set; otherwise shown and counted unless
            // config.J equals 2.
            if (this.editMenu.config.o) {
                this.editMenu.setItemEnabled(R.id.rb_audio, false);
            } else if (this.editMenu.config.J != 2) {
                this.editMenu.setItemEnabled(R.id.rb_audio, true);
                ++buttonCount;
            } else {
                this.editMenu.setItemEnabled(R.id.rb_audio, false);
            }

            // config.p both hides rb_music and, when false, counts it; here each count comes
            // before the matching setItemEnabled.
            if (!this.editMenu.config.p) {
                ++buttonCount;
            }

            this.editMenu.setItemEnabled(R.id.rb_music, !this.editMenu.config.p);
            if (!this.editMenu.config.x) {
                ++buttonCount;
            }

            this.editMenu.setItemEnabled(R.id.rb_sound_effect, !this.editMenu.config.x);
            // config.q, config.r and config.s each add one when false; only config.s also controls
            // an item (rb_volume).
            if (!this.editMenu.config.q) {
                ++buttonCount;
            }

            // The result is discarded, so the sticker list has no effect on the count.
            TextUtils.isEmpty(this.editMenu.config.stickerUrl);

            if (!this.editMenu.config.r) {
                ++buttonCount;
            }

            if (!this.editMenu.config.s) {
                ++buttonCount;
            }

            this.editMenu.setItemEnabled(R.id.rb_volume, !this.editMenu.config.s);
        }

        // rb_word is measured with unspecified specs to get its natural width, whether or not it
        // is visible.
        this.editMenu.findView(R.id.rb_word).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The first nonzero measured width is kept for later tab changes; while it is 0, each call
        // takes the new measurement.
        if (this.editMenu.buttonWidth == 0) {
            this.editMenu.buttonWidth = this.editMenu.findView(R.id.rb_word).getMeasuredWidth();
        }

        // Splits the width left after the buttons, and after a 15 dp gap per slot, evenly over
        // buttonCount + 1 slots in integer pixels, and clamps a negative result to 0. Example: a
        // 1080 px screen, 150 px buttons, 5 buttons and 15 dp of 45 px give (1080 - 750 - 270) / 6
        // = 10. With a count of 0, the whole width less one gap becomes the padding.
        int marginWidth = Math.max(0, (
                CoreUtils.getMetrics().widthPixels -
                        this.editMenu.buttonWidth * buttonCount -
                        CoreUtils.dpToPixel(15.0F) * (buttonCount + 1)) / (buttonCount + 1));

        // The same left padding goes on all fourteen items, hidden ones included.
        this.editMenu.findView(R.id.rb_cover).setPadding(marginWidth, 0, 0, 0);
        this.editMenu.findView(R.id.rb_graffiti).setPadding(marginWidth, 0, 0, 0);
        this.editMenu.findView(R.id.rb_word).setPadding(marginWidth, 0, 0, 0);
        this.editMenu.findView(R.id.rb_filter).setPadding(marginWidth, 0, 0, 0);
        this.editMenu.findView(R.id.rb_sticker).setPadding(marginWidth, 0, 0, 0);
        this.editMenu.findView(R.id.rb_effect).setPadding(marginWidth, 0, 0, 0);
        this.editMenu.findView(R.id.rb_music).setPadding(marginWidth, 0, 0, 0);
        this.editMenu.findView(R.id.rb_audio).setPadding(marginWidth, 0, 0, 0);
        this.editMenu.findView(R.id.rb_sound_effect).setPadding(marginWidth, 0, 0, 0);
        this.editMenu.findView(R.id.rb_proportion).setPadding(marginWidth, 0, 0, 0);
        this.editMenu.findView(R.id.rb_collage).setPadding(marginWidth, 0, 0, 0);
        this.editMenu.findView(R.id.rb_animation_type).setPadding(marginWidth, 0, 0, 0);
        this.editMenu.findView(R.id.rb_background).setPadding(marginWidth, 0, 0, 0);
        this.editMenu.findView(R.id.rb_volume).setPadding(marginWidth, 0, 0, 0);
    }
}

/*
 * Checks that a FaceuConfig put into a Bundle, flattened into a Parcel and rebuilt keeps its
 * filter path, enabled flag, four float levels and both item lists. The read side rewinds the
 * parcel and gives the new bundle the config's class loader before asking for the config.
 */
package com.dordavia.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.editor.model.FaceuItem;

/**
 * Job 2: the face-sticker settings, built and read back through a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceuConfigTest {

    @Test
    public void faceSettingsAndTheirItemsSurviveAParcel() {
        FaceuConfig config = new FaceuConfig();
        config.filterPath = "/sdcard/faceu/filter";
        config.enabled = true;
        config.colorLevel = 0.2f;
        config.blurLevel = 3f;
        config.cheekThinning = 0.5f;
        config.eyeEnlarging = 1.1f;
        config.beautyItems.add(new FaceuItem());
        config.stickerItems.add(new FaceuItem());
        config.stickerItems.add(new FaceuItem());
        Bundle extras = new Bundle();
        extras.putParcelable("faceu", config);
        Parcel parcel = Parcel.obtain();
        extras.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so without rewinding to 0 the bundle
        // would be read from past it.
        parcel.setDataPosition(0);
        Bundle read = Bundle.CREATOR.createFromParcel(parcel);
        // The rebuilt bundle needs a loader that can find app classes such as FaceuConfig and
        // FaceuItem to turn the stored entry back into objects.
        read.setClassLoader(FaceuConfig.class.getClassLoader());

        FaceuConfig back = read.getParcelable("faceu");
        assertEquals("/sdcard/faceu/filter", back.filterPath);
        assertTrue(back.enabled);
        assertEquals(0.2f, back.colorLevel, 0);
        assertEquals(3f, back.blurLevel, 0);
        assertEquals(0.5f, back.cheekThinning, 0);
        assertEquals(1.1f, back.eyeEnlarging, 0);
        assertEquals(1, back.beautyItems.size());
        // The lists hold 1 and 2 items, so swapping them while parceling would fail these checks.
        assertEquals(2, back.stickerItems.size());
        assertTrue(back.stickerItems.get(1) instanceof FaceuItem);
    }
}

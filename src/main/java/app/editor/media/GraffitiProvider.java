/*
 * Supplies a graffiti list together with its count and a scale value.
 */
package app.editor.media;

import com.dordavia.model.GraffitiInfo;

import java.util.ArrayList;

public interface GraffitiProvider {

    int getGraffitiCount();

    float getGraffitiScale();

    ArrayList<GraffitiInfo> getGraffitiList();
}

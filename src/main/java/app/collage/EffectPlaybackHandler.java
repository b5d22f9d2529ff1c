package app.collage;

import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;

import java.util.ArrayList;

/**
 * Lays a time effect (slow motion or reverse) over the part of the clip that plays while the
 * effect is held: it begins at the position of the press, follows the playback position, and
 * ends at the release or at the end of the clip. Each range is kept in effects.
 */
public class EffectPlaybackHandler {
    public final ArrayList<EffectInfo> effects = new ArrayList<>();
    /** The effect held, null when none. */
    public EffectType type;
    public float start;
    public float position;
    /** Playback has reached the end of the clip since it was last prepared. */
    public boolean completed;

    public void begin(EffectType type, float position) {
        this.type = type;
        this.start = position;
        this.position = position;
    }

    public void onPosition(float position) {
        this.position = position;
    }

    public void onCompletion() {
        // The end of the clip closes a held range at the last position reported.
        end();
    }

    public void onPrepared() {
        completed = false;
    }

    /** Keeps the range played since begin, when there is one. */
    public void end() {
        // A range is kept only when the position moved forward since begin; a press with no
        // progress adds nothing.
        if (type != null && position > start) {
            EffectInfo info = new EffectInfo(-1);
            info.effectType = type;
            info.setTimeRange(start, position);
            effects.add(info);
        }
        // type is cleared in every case, so a second end() adds nothing.
        type = null;
    }
}

package com.alvaza.internal.editor;

import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.ShaderEffect;

/**
 * What the engine's editor and its preview view share: data sources, audio, playback state.
 */
public interface TimelineEditor {
    int getVideoWidth();

    int getVideoHeight();

    int getAudioNsLevel();

    boolean setAudioNsLevel(int level);

    void start();

    void pause();

    void reset();

    boolean isPlaying();

    boolean addAudioSource(AudioObject source, boolean alwaysActive);

    boolean addDataSource(M source);

    int registerCustomFilter(ShaderEffect filter);

    EnhanceVideoEditor getEditor();
}

package app.main.model;

/**
 * An effect package offered for download; DownloadListener.onEffectUpdate hands one on with its
 * list position when its state changes.
 */
public class Effect {
}

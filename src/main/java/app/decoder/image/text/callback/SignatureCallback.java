package app.decoder.image.text.callback;

/**
 * Told when a SignatureTask has finished.
 */
public interface SignatureCallback {
}

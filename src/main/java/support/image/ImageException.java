package support.image;

/**
 * An image from the camera reader that cannot be used.
 */
public class ImageException extends RuntimeException {
    /**
     * Unchecked, so callers need not catch or declare it.
     */
    public ImageException(String message) {
        super(message);
    }
}

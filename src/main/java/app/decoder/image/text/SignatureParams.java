package app.decoder.image.text;

import android.graphics.Bitmap;

/**
 * Input of a SignatureTask: the password and the image holding the signature.
 */
public class SignatureParams {
    /**
     * Both fields are set once here and only read by the task.
     */
    public final String password;
    public final Bitmap image;

    public SignatureParams(String password, Bitmap image) {
        this.password = password;
        this.image = image;
    }
}

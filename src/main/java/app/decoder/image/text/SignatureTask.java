package app.decoder.image.text;

import android.content.Context;
import android.os.AsyncTask;

import app.decoder.image.text.callback.SignatureCallback;

/**
 * Background task over the splash's signature image. The image's data is hidden data that this
 * build does not decode: the task reads nothing from it and hands back no key.
 */
public class SignatureTask extends AsyncTask<SignatureParams, Void, Void> {
    public final Context context;
    public final SignatureCallback callback;

    public SignatureTask(Context context, SignatureCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(SignatureParams... params) {
        // Returns at once with no result. This class never calls the callback.
        return null;
    }
}

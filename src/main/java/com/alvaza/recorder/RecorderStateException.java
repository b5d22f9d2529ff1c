package com.alvaza.recorder;

import android.os.RemoteException;

/**
 * A recorder request refused in its current state, with the result code reported to the app.
 */
public class RecorderStateException extends RemoteException {
    public final int result;

    public RecorderStateException(String message) {
        // Without a code, result is -1.
        this(-1, message);
    }

    public RecorderStateException(int result, String message) {
        super(message);
        this.result = result;
    }

    public RecorderStateException(int result, String message, Throwable cause) {
        this(result, message);
        // initCause works only once. The constructor above leaves the cause unset, so the call is
        // allowed here.
        initCause(cause);
    }

    public int getResult() {
        return result;
    }
}

/*
 * Passes request events from any thread to the callbacks through a Handler. Each send method posts
 * a message, and handleMessage on the Looper's thread calls onStart, onSuccess, onFailure or
 * onFinish. The callbacks are empty here, so subclasses override the ones they need. A failure
 * travels as a two-element array holding the error and then the body.
 */
package com.alvaza.base.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the outcome of an asynchronous request on the thread of its Looper (the caller's
 * Looper by default): start, success with the body, failure, finish.
 */
public class AsyncHttpResponseHandler {
    public static final int START_MESSAGE = 0;
    public static final int SUCCESS_MESSAGE = 1;
    public static final int FAILURE_MESSAGE = 2;
    public static final int FINISH_MESSAGE = 3;

    public final Handler handler;

    public AsyncHttpResponseHandler() {
        // A thread without a Looper, such as a plain worker thread, falls back to the main Looper
        // so the Handler can still be built.
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public AsyncHttpResponseHandler(Looper looper) {
        // Messages one thread sends are handled in the order sent, so start, success or failure,
        // and finish keep the sender's order.
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                // Unknown message codes are ignored.
                switch (msg.what) {
                    case START_MESSAGE:
                        onStart();
                        break;
                    case SUCCESS_MESSAGE:
                        onSuccess((String) msg.obj);
                        break;
                    case FAILURE_MESSAGE:
                        Object[] failure = (Object[]) msg.obj;
                        onFailure((Throwable) failure[0], (String) failure[1]);
                        break;
                    case FINISH_MESSAGE:
                        onFinish();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void onStart() {
    }

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    public void onFinish() {
    }

    public void sendStartMessage() {
        handler.sendMessage(handler.obtainMessage(START_MESSAGE));
    }

    public void sendSuccessMessage(String content) {
        handler.sendMessage(handler.obtainMessage(SUCCESS_MESSAGE, content));
    }

    public void sendFailureMessage(Throwable error, String content) {
        handler.sendMessage(handler.obtainMessage(FAILURE_MESSAGE, new Object[]{error, content}));
    }

    public void sendFinishMessage() {
        handler.sendMessage(handler.obtainMessage(FINISH_MESSAGE));
    }
}

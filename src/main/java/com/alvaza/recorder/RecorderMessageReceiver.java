/*
 * Defines the broadcast protocol for recorder events. Static builders pack a message type, result
 * code and text into an intent with a fixed action. onReceive() unpacks such intents and
 * dispatches them to abstract callbacks that subclasses implement. Sender and receiver must agree
 * on the same action and extra keys. Some codes share a callback: 13 and 14 go to onFinished(), 9
 * and 11 go to onPrepareError(), and the record type extra splits start, stop and error events
 * into audio and video.
 */
package com.alvaza.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvaza.recorder.util.RecorderLog;

public abstract class RecorderMessageReceiver extends BroadcastReceiver {
    public static final String TAG = RecorderMessageReceiver.class.getSimpleName();

    /**
     * Every message carries this action and a type; onReceive() ignores intents with any other
     * action.
     */
    public static Intent buildIntent(int messageType) {
        Intent i = new Intent("com.rd.recorder.RECORDER_MESSAGE");
        i.putExtra("com.rd.recorder.messageType", messageType);
        return i;
    }

    public static Intent buildStartIntent(int sourceType, int startType) {
        // Type 3 reaches onVideoStarted() for record type 2 and onAudioStarted() for 1; other
        // record types are dropped.
        Intent i = buildIntent(3);
        i.putExtra("recorderSourceType", sourceType);
        i.putExtra("recordType", startType);
        return i;
    }

    public static Intent buildStoppedIntent() {
        return buildIntent(2);
    }

    public static Intent buildTypedResultIntent(int sourceType, int startType, int resultCode, String result) {
        // Type 7 is dispatched as a stop event, split by record type into onVideoStopped() or
        // onAudioStopped().
        Intent i = buildIntent(7);
        i.putExtra("recorderSourceType", sourceType);
        i.putExtra("recordType", startType);
        i.putExtra("result", resultCode);
        i.putExtra("result_info", result);
        return i;
    }

    public static Intent buildErrorIntent(String result) {
        // Type 10 is dispatched to onErrorResult() with result -2.
        Intent i = buildIntent(10);
        i.putExtra("result", -2);
        i.putExtra("result_info", result);
        return i;
    }

    public static Intent buildFailedIntent(String result) {
        // Type 13 is dispatched to onFinished() with result -23.
        Intent i = buildIntent(13);
        i.putExtra("result", -23);
        i.putExtra("result_info", result);
        return i;
    }

    public static Intent buildRecordErrorIntent(String result) {
        // Type 14 is dispatched to onFinished() with result 2.
        Intent i = buildIntent(14);
        i.putExtra("result", 2);
        i.putExtra("result_info", result);
        return i;
    }

    public static Intent buildResultIntent(int result, String resultInfo) {
        // Type 9 is dispatched to onPrepareError().
        Intent i = buildIntent(9);
        i.putExtra("result", result);
        i.putExtra("result_info", resultInfo);
        return i;
    }

    public abstract void onInit(Context context);

    public abstract void onVideoStarted(Context context, int result, String resultInfo);

    public abstract void onAudioStarted(Context context, int result, String resultInfo);

    public abstract void onVideoStopped(Context context, int result, String resultInfo);

    public abstract void onAudioStopped(Context context, int result, String resultInfo);

    public abstract void onVideoProgress(Context context, int result, int percent);

    public abstract void onStopped(Context context, int result, String resultInfo);

    public abstract void onVideoError(Context context, int result, String resultInfo);

    public abstract void onAudioError(Context context, int result, String resultInfo);

    public abstract void onRecordError(int result, String resultInfo);

    public abstract void onErrorResult(int result, String resultInfo);

    public abstract void onReset();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        try {
            final String action = intent.getAction();
            if (!"com.rd.recorder.RECORDER_MESSAGE".equals(action))
                return;

            // Missing extras fall back to type 0, which matches no case and is ignored, a result
            // of -1 and a null resultInfo.
            int messageType = intent.getIntExtra("com.rd.recorder.messageType", 0);
            int result = intent.getIntExtra("result", -1);
            String resultInfo = intent.getStringExtra("result_info");
            switch (messageType) {
                case 1:
                    onInit(context);
                    break;
                case 3:   //start
                    int recordType = intent.getIntExtra("recordType", 0);
                    if (recordType == 2)
                        onVideoStarted(context, result, resultInfo);
                    else if (recordType == 1)
                        onAudioStarted(context, result, resultInfo);
                    break;
                case 2:
                    onStopped(context, result, resultInfo);
                    break;

                case 10:
                    onErrorResult(result, resultInfo);
                    break;

                case 13:
                    onFinished(result, resultInfo);
                    break;

                case 12:
                    onRecordError(result, resultInfo);
                    break;

                case 6:
                    // Type 6 reuses the recordType extra: 2 means video and 1 means audio.
                    int recordErrorType = intent.getIntExtra("recordType", 0);
                    if (recordErrorType == 2) {
                        onVideoError(context, result, resultInfo);
                    } else if (recordErrorType == 1)
                        onAudioError(context, result, resultInfo);
                    break;

                case 14:
                    onFinished(result, resultInfo);
                    break;
                case 7:
                    final int recordType2 = intent.getIntExtra("recordType", 0);
                    if (recordType2 == 2) {
                        onVideoStopped(context, result, resultInfo);
                    } else if (recordType2 == 1)
                        onAudioStopped(context, result, resultInfo);
                    break;

                case 9:
                    onPrepareError(context, result, resultInfo);
                    break;
                case 11:
                    onPrepareError(context, result, resultInfo);
                    break;
                case 15:
                    onReset();
                    break;
            }
        } catch (Exception e) {
            RecorderLog.writeThrowable(e);
            e.printStackTrace();
        }
    }

    public abstract void onPrepareError(Context context, int result, String resultInfo);

    public abstract void onFinished(int result, String resultInfo);

}

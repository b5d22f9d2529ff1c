/*
 * Lazily created singleton that relays editor events to externally set listeners on the main
 * thread. Each notify method posts a Message to a Handler bound to the main Looper, so callers on
 * any thread reach the listener there, later. handleMessage maps the message code to a
 * GestureCallback call on videoListener, or to attach on secondaryListener. The listener fields
 * are plain Objects, so each case checks the type and drops the event on a mismatch.
 */
package app.editor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.callbacks.ContextCallback;
import app.callbacks.GestureCallback;
import com.alvaza.utils.MiscUtils;

public class StickerPanelBase {

    /**
     * Carries the context and path for the selection codes 1, 2, 7, 8 and 9; as an inner class,
     * each instance also holds a reference to its StickerPanelBase.
     */
    public class MessagePayload {
        public Context context;
        public String path;

        public MessagePayload(Context context, String str) {
            this.context = context;
            this.path = str;
        }
    }

    public static StickerPanelBase instance;
    /**
     * Target for codes 1 to 10; while it is null, the notify methods that depend on it post
     * nothing.
     */
    public Object videoListener;
    /**
     * Target for code 11 only, which reaches it only if it implements ContextCallback.
     */
    public Object secondaryListener;
    /**
     * Bound to the main Looper, so every listener call below runs on the main thread after the
     * posting call has returned.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 1, posted by notifyShow, becomes onSelect with kind 3 and the payload's
                // path.
                case 1:
                    if (videoListener instanceof GestureCallback) {
                        MessagePayload mp = (MessagePayload) msg.obj;
                        ((GestureCallback) videoListener).onSelect(mp.context,
                                3, mp.path);
                    }
                    break;
                case 2:
                    if (videoListener instanceof GestureCallback) {
                        MessagePayload mp = (MessagePayload) msg.obj;
                        ((GestureCallback) videoListener).onSelect(mp.context,
                                1, mp.path);
                    }
                    break;
                // Code 3 carries a bare Context in obj and passes arg1 and arg2 through unchanged,
                // with kind 4.
                case 3:
                    if (videoListener instanceof GestureCallback) {
                        ((GestureCallback) videoListener).onDrag((Context) msg.obj,
                                4, msg.arg1, msg.arg2);
                    }
                    break;
                case 4:
                    if (videoListener != null && videoListener instanceof GestureCallback) {
                        ((GestureCallback) videoListener).onItemChanged((Context) msg.obj,
                                msg.arg1);
                    }
                    break;
                // Codes 5 and 6 carry only a Context; code 6 comes from notifyPreview and reaches
                // onStart.
                case 5:
                    if (videoListener instanceof GestureCallback) {
                        ((GestureCallback) videoListener).onStop((Context) msg.obj);
                    }
                    break;
                case 6:
                    if (videoListener instanceof GestureCallback) {
                        ((GestureCallback) videoListener).onStart((Context) msg.obj);
                    }
                    break;
                case 7:
                    if (videoListener instanceof GestureCallback) {
                        MessagePayload mp = (MessagePayload) msg.obj;
                        ((GestureCallback) videoListener).onSelect(mp.context,
                                4, mp.path);
                    }
                    break;
                // Code 8, posted by notifyOpen, becomes onSelect with kind 5.
                case 8:
                    if (videoListener instanceof GestureCallback) {
                        MessagePayload mp = (MessagePayload) msg.obj;
                        ((GestureCallback) videoListener).onSelect(mp.context,
                                5, mp.path);
                    }
                    break;
                case 9:
                    if (videoListener instanceof GestureCallback) {
                        MessagePayload mp = (MessagePayload) msg.obj;
                        ((GestureCallback) videoListener).onSelect(mp.context,
                                2, mp.path);
                    }
                    break;
                // Message args are ints, so notifyTrim sends the trim points through
                // MiscUtils.s2ms and this case turns them back with ms2s before onDrag with kind
                // 5.
                case 10:
                    if (videoListener instanceof GestureCallback) {
                        ((GestureCallback) videoListener).onDrag((Context) msg.obj,
                                5,
                                MiscUtils.ms2s(msg.arg1),
                                MiscUtils.ms2s(msg.arg2));
                    }
                    break;
                case 11:
                    if (secondaryListener instanceof ContextCallback) {
                        ((ContextCallback) secondaryListener).attach((Context) msg.obj);
                    }
                    break;
                default:
                    break;
            }
            // Drops the reference to the Context or payload once the listener has been called.
            msg.obj = null;
        }
    };

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static StickerPanelBase getInstance() {
        if (instance == null) {
            instance = new StickerPanelBase();
        }
        return instance;
    }

    /**
     * Posts code 6, which reaches onStart; with no videoListener the event is dropped, not queued
     * for later.
     */
    public void notifyPreview(Context context) {
        if (videoListener != null) {
            Message msg = handler.obtainMessage(6);
            msg.obj = context;
            msg.sendToTarget();
        }
    }

    /**
     * Posts code 10 with both trim points converted by MiscUtils.s2ms into arg1 and arg2.
     */
    public void notifyTrim(Context context, float trimIn, float trimOut) {
        if (videoListener != null) {
            Message msg = handler.obtainMessage(10);
            msg.obj = context;
            msg.arg1 = MiscUtils.s2ms(trimIn);
            msg.arg2 = MiscUtils.s2ms(trimOut);
            msg.sendToTarget();
        }
    }

    public void notifyOpen(Context context, String path) {
        if (videoListener != null) {
            Message msg = handler.obtainMessage(8);
            msg.obj = new MessagePayload(context, path);
            msg.sendToTarget();
        }
    }

    /**
     * Guarded by secondaryListener rather than videoListener, since code 11 is delivered to that
     * field.
     */
    public void notifySecondary(Context context) {
        if (secondaryListener != null) {
            Message msg = handler.obtainMessage(11);
            msg.obj = context;
            msg.sendToTarget();
        }
    }

    /**
     * Posts code 1 with the path; onExportEnd, showAdOrFinish and AdCallback call it with the
     * export path.
     */
    public void notifyShow(Context context, String path) {
        if (videoListener != null) {
            Message msg = handler.obtainMessage(1);
            msg.obj = new MessagePayload(context, path);
            msg.sendToTarget();
        }
    }

}

/*
 * Forwards each camera face-detection callback to the given handler as one message whose obj holds
 * the detected faces array, delivered on the handler's thread.
 */
package com.alvaza.recorder;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

public class FaceListener implements Camera.FaceDetectionListener{
	
	public Handler handler;
	public FaceListener(Handler handler){
		this.handler = handler;
	}

	@Override
	public void onFaceDetection(Camera.Face[] faces, Camera camera) {
		Message message = handler.obtainMessage();
		// face detection event
		message.what = 501;
		message.obj = faces;
		message.sendToTarget();
	}

}

/*
 * Declares the contract for a camera preview object. It is set up once with a context, a config
 * holding size and flags, a callback and a target SurfaceView, then started and stopped, and
 * finally destroyed. Listeners report preparation, raw frames and camera events back to the
 * caller. The setters that return the previewer can be chained.
 */
package com.alvaza.recorder.api;

import android.content.Context;
import android.view.SurfaceView;

import com.alvaza.recorder.ICameraZoomHandler;

import java.util.List;

public interface ICameraPreviewer {


	/**
	 * Receives the previewer's events, and each method gets the previewer that raised it, so one
	 * listener can serve several previewers.
	 */
	interface ICameraPreviewerCallback {
		/**
		 * 准备完成的回调
		 * 
		 * @param pCamera
		 * @param flag
		 * @param info
		 */
		void onPrepared(ICameraPreviewer pCamera, int flag, String info);

		/**
		 * Delivers a raw frame as a byte array, together with the width and height it was captured
		 * at.
		 */
		void onPreviewFrame(ICameraPreviewer pCamera, int flag, byte[] data, int oriWidth, int oriHeight);
		
		/**
		 * 在调用类内部回调，调用了摄像机和聚焦等
		 * @param pCamera
		 * @param where
		 * @param path
		 */
		void onCamera(ICameraPreviewer pCamera, int where, String path);

	}
	/**
	 * 配置属性
	 *
	 */
	class PreviewerConfig {
		public int outputWidth;// 输出宽度
		public int outputHeight;// 输出高度
		public boolean enableAutoFocus;// 是否开启自动聚焦
		public boolean isEnableFront;// 是否开启前置

		/**
		 * Only the output size is set here; auto focus and the front camera stay false until the
		 * chained setters turn them on.
		 */
		public PreviewerConfig(int pWidth, int pHeight) {
			outputWidth = pWidth;
			outputHeight = pHeight;
		}

		public PreviewerConfig setEnableAutoFocus(boolean pEnableAutoFocus) {
			enableAutoFocus = pEnableAutoFocus;
			return this;
		}

		public PreviewerConfig setEnableFront(boolean pIsEnableFront) {
			isEnableFront = pIsEnableFront;
			return this;
		}
	}

	/**
	 * 初始化摄像头
	 *
	 */
	void initialize(Context pContext, PreviewerConfig pConfig, ICameraPreviewerCallback pPreviewCallBack, SurfaceView pOutputSurface);

    /**
     * Returns the previewer so the call can be chained with the other setters.
     */
    ICameraPreviewer enableBeautify(boolean pEnable);

    ICameraPreviewer setCameraZoomHandler(ICameraZoomHandler handler);

	void startPreview();

	void stopPreview();

	void onDestroy();

	/**
	 * 是不是前置摄像头
	 *
	 * @return true前置 false:后置
	 */
	boolean isFacingFront();

	/**
	 * 切换前后置摄像头
	 *
	 * @return
	 */
	boolean switchCamera();

	/**
	 * 摄像头数据回调
	 *
	 * @param pCallBack
	 */
	ICameraPreviewer setPreviewCallBack(IRecorderPreivewCallBack pCallBack);

	ICameraPreviewer setTextureCallBack(IRecorderTextureCallBack pCallBack);

	/**
	 * 设置滤镜
	 *
	 * @param pColorName
	 */

	ICameraPreviewer setColorEffect(String pColorName);

	ICameraPreviewer setColorEffect(String pName,
							String pAcvFilePath, double progress);

	List<String> getSupportedColorEffects();
	/**
	 * 聚焦
	 */
	void cameraAutoFocus();

	ICameraPreviewer setBeautifyLevel(int pLevel);

	boolean isBeautifyEnabled();

	boolean getFlashMode();

	boolean setFlashMode(boolean pIsOn);

	/**
	 * 设置曝光补偿
	 * 
	 * @param compensation
	 *            曝光补偿
	 * @return true：设置成功，false：设置失败
	 */
	boolean setExposureCompensation(int compensation);

	/**
	 * 获取最大曝光补偿
	 * 
	 * @return 曝光补偿
	 */
	int getMaxExposureCompensation();

	/**
	 * 获取最小曝光补偿
	 * 
	 * @return 曝光补偿
	 */
	int getMinExposureCompensation();

	/**
	 * 获取当前曝光补偿
	 * 
	 * @return 曝光补偿
	 */
	int getExposureCompensation();

}

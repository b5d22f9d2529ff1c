/*
 * Offers the recorder's public API as static methods that hold no state of their own. Every call
 * except getAudioNsMaxLevel is forwarded to the single RecorderManager instance from
 * getInstance(), so all callers share one recorder. A few methods check or convert their arguments
 * first: startRecord validates the output path and ratio, and the two-string setColorEffect parses
 * IDs. setAudioFilter drops null, and setAudioNsLevel enforces the 0 to 3 range. The integer
 * constants name preset filter IDs and the two source types.
 */
package com.alvaza.recorder.api;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.alvaza.recorder.ICameraZoomHandler;
import com.alvaza.recorder.OSDBuilder;
import com.alvaza.recorder.RecorderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * VECore摄像机
 *
 */
public final class RecorderCore {
	/**
	 * 未设置滤镜ID
	 */
	public static final int BASE_FILTER_ID_NORMAL = 0;

	/**
	 * 灰度滤镜ID
	 */
	public static final int BASE_FILTER_ID_GRAY = 1;

	/**
	 * 黑白滤镜ID
	 */
	public static final int BASE_FILTER_ID_SEPIA = 2;

	/**
	 * 冷色滤镜ID
	 */
	public static final int BASE_FILTER_ID_COLD = 3;
	/**
	 * 暖色滤镜ID
	 */
	public static final int BASE_FILTER_ID_WARM = 4;

	/**
	 * 自定义acv滤镜的起始ID
	 */
	public static final int CUSTOM_ACV_FILTER_ID_START = 111;

	/**
	 * 美颜滤镜ID
	 */
	public static final int BASE_FILTER_ID_BEAUTIFY = 65538;


	/**
	 * 相机录制的视频源
	 */
	public static final int RECORDER_SOURCE_TYPE_CAMERA = 0;

	/**
	 * 自定义数据录制的视频源
	 */
	public static final int RECORDER_SOURCE_TYPE_CUSTOM = 2;


	/**
	 *
	 * @param context
	 * @param pKey
	 * @param secret
	 * @param pLogName
	 */
	public static boolean initialize(Context context, String pKey,String secret, String pLogName) {

		// Passes null as the app name.
		return initialize(context, pKey, secret, null, pLogName);
	}


	/**
	 * 初始化
	 *
	 * @param context
	 * @param pAppKey
	 * @param secret
	 * @param appName
	 * @param pLogName
	 */
	public static boolean initialize(Context context, String pAppKey,String secret,String appName, String pLogName) {

		// Uses false for the validity-check flag.
		return initialize(context, pAppKey, secret,appName, pLogName, false);
	}

	/**
	 * 初始化
	 *
	 * @param context
	 * @param pAppKey
	 * @param secret
	 * @param appName
	 * @param pLogName
	 * @param isCheckValid 是否完全执行检查验证
	 */
	public static boolean initialize(Context context, String pAppKey,
									 String secret,String appName, String pLogName,boolean isCheckValid) {
		return RecorderManager.getInstance().init(context,
				pAppKey, secret, pLogName, appName, false);
	}

	/**
	 * 设置调试模式
	 *
	 * @param pDebugable
	 */
	public static void setDebugable(boolean pDebugable) {
		// Sets debug mode on the shared manager, so it applies to every caller.
		RecorderManager.getInstance().setDebugEnabled(pDebugable);
	}

	/**
	 * 配置
	 *
	 * @param pConfig
	 */
	public static void setEncoderConfig(RecorderConfig pConfig) {
		RecorderManager.getInstance().applyConfig(pConfig);
	}

	/**
	 * 删除所有外部已经添加的滤镜，可能返回false
	 *
	 */
	public static boolean unregisterAllColorEffect() {
		return RecorderManager.getInstance().clearFileIds();
	}

	/**
	 * 注册滤镜
	 *
	 * @param pSearchPath
	 *            acv素材的存放目录
	 * @return 滤镜ID
	 */
	public static String registerColorEffect(Context mContext,
											 String pSearchPath) {
		// Returns the ID string the manager assigns to the filters found under the search path.
		return RecorderManager.getInstance().getFileId(mContext, pSearchPath);
	}

	/**
	 * 根据滤镜名来删除外部已经添加的滤镜
	 *
	 * @param name
	 * @return true 则成功
	 */
	public static boolean unregisterColorEffect(String name) {
		return RecorderManager.getInstance().removeFileId(name);
	}


	/**
	 * 设置滤镜
	 *
	 * @param pAssertColorName
	 *            滤镜名
	 */
	public static void setColorEffect(String pAssertColorName) {
		// The single-name form passes the name on unparsed, unlike the overload below.
		RecorderManager.getInstance().setColorEffect(pAssertColorName);
	}

	/**
	 * 设置滤镜2，名字无法解析为整数时按0处理
	 *
	 * @param pName
	 *            滤镜ID（整数字符串）
	 * @param pAcvFilePath
	 *            第二个滤镜ID（整数字符串）
	 * @param pProgress
	 *            效果程度
	 */
	public static void setColorEffect(String pName, String pAcvFilePath,
									  double pProgress) {
		// Both IDs default to 0 and keep it when parsing fails. Integer.parseInt throws
		// NumberFormatException for null or non-numeric text, and the catch absorbs it. For
		// example, ("3", "abc", 0.5) queues (3, 0, 0.5).
		int tmpId = 0, filter = 0;
		try {
			tmpId = Integer.parseInt(pName);
		} catch (Exception ignored) {

		}
		try {
			filter = Integer.parseInt(pAcvFilePath);
		} catch (Exception ignored) {

		}
		RecorderManager.getInstance().queueEvent(tmpId, filter, pProgress);
	}

	/**
	 * 获取所有支持的滤镜
	 *
	 */

	public static List<String> getSupportedColorEffects() {
		return RecorderManager.getInstance().getKeywords();
	}


	/**
	 * 手动聚焦
	 *
	 * @param pX
	 *            x坐标
	 * @param pY
	 *            y坐标
	 */
	public static void cameraFocus(int pX, int pY, AutoFocusCallback pCallback) {
		// The coordinates and callback go straight to the manager; nothing here checks that they
		// fall inside the preview.
		RecorderManager.getInstance().setAutoFocus(pX, pY, pCallback);
	}

	/**
	 * 聚焦
	 */
	public static void cameraAutoFocus() {
		RecorderManager.getInstance().cameraAutoFocus();
	}

	/**
	 * 创建摄像头预览器
	 */
	public static ICameraPreviewer createCameraPreviewer() {
		return RecorderManager.getInstance().createPreviewer();
	}

	/**
	 * 回收相机显示窗口
	 *
	 */
	public static void recycleCameraView() {
		RecorderManager.getInstance().releaseBackend();
	}


	/**
	 * 设置美颜度
	 *
	 */
	public static void setBright(float pBright) {
		// setBright passes to setBeautifyRatio and setTon to setBrightnessLevel; getBright and
		// getTon read back getBeautifyRatio and getBrightnessRatio.
		RecorderManager.getInstance().setBeautifyRatio(pBright);
	}

	/**
	 * 设置美颜白度
	 *
	 */
	public static void setTon(float pTon) {
		RecorderManager.getInstance().setBrightnessLevel(pTon);
	}


	/**
	 * 获取美颜度
	 *
	 */
	public static float getBright() {
		return RecorderManager.getInstance().getBeautifyRatio();
	}

	/**
	 * 获取色调
	 */
	public static float getTon() {
		return RecorderManager.getInstance().getBrightnessRatio();
	}

	/**
	 * 是否美颜
	 *
	 */

	public static boolean isBeautifyEnabled() {
		return RecorderManager.getInstance().isBeautifyEnabled();
	}

	/**
	 * 单独控制设置美颜
	 *
	 */
	public static void enableBeautify(boolean pEnable) {
		RecorderManager.getInstance().setBeautifyEnabled(pEnable);
	}

	/**
	 * Flash state maps to the manager's preview flag: getFlashMode reads isPreviewActive, and
	 * setFlashMode returns the result of setPreviewEnabled.
	 */
	public static boolean getFlashMode() {
		return RecorderManager.getInstance().isPreviewActive();
	}

	public static boolean setFlashMode(boolean pIsOn) {
		return RecorderManager.getInstance().setPreviewEnabled(pIsOn);
	}

	public static void setCameraTarget(RectF rect) {
		RecorderManager.getInstance().setFocusRect(rect);
	}

    public static boolean setShowList(ArrayList<RectF> setShowList) {
        return RecorderManager.getInstance().setFocusRects(setShowList);
    }


    /**
     * Exposure calls map as follows: the setter goes through setRecordMode, the maximum and
     * minimum come from getFrameCount and getSegmentCount, and the current value comes from
     * getExposureCompensation.
     */
    public static boolean setExposureCompensation(int compensation) {
		return RecorderManager.getInstance().setRecordMode(compensation);
	}

	public static int getMaxExposureCompensation() {
		return RecorderManager.getInstance().getFrameCount();
	}

	public static int getMinExposureCompensation() {
		return RecorderManager.getInstance().getSegmentCount();
	}

	public static int getExposureCompensation() {
		return RecorderManager.getInstance().getExposureCompensation();
	}




    /**
	 * 设置摄像机参数
	 */
    public static void setCameraTargetOff(float offIndex) {
		RecorderManager.getInstance().setSharpness(offIndex);
    }


	/**
     * 设置mask路径
     *
     * @param pMaskPath
	 */
	public static void setMaskPath(String pMaskPath) {
		RecorderManager.getInstance().setUserId(pMaskPath);
	}


	/**
	 * 切换前后置摄像头
	 *
	 */
    public static boolean switchCamera() {
        return RecorderManager.getInstance().switchCamera();
    }

	/**
	 * 设置静音
	 *
	 */
	public static void setMute(boolean pMute) {
		// Inverts the flag, so muting disables audio and unmuting enables it.
		RecorderManager.getInstance().setAudioEnabled(!pMute);
	}

	public static boolean isMute() {
		return RecorderManager.getInstance().isBackendReady();
	}

	/**
	 * 获取当前是否前置摄像头
	 *
	 */
	public static boolean isFaceFront() {
		return RecorderManager.getInstance().isCameraAvailable();
	}

	/**
	 * 准备摄像机显示的View
	 *
	 */

	public static void onPrepare(RelativeLayout rlVE, IRecorderCallBack callBack) {
		RecorderManager.getInstance().bind(rlVE, callBack);
	}



	/**
	 * 开始录制
	 *
	 * @param pAudioPath
	 */
	public static boolean startRecord(String pAudioPath) {
		// With an empty output path and a ratio of 1.0 both checks pass, so this overload always
		// returns true.
		return startRecord(pAudioPath, "", 1.0);
	}
	/**
	 * 开始录制
	 * @param pAudioPath
	 * @param pOutputPath
	 *            可为空；不为空时须以mp4或m4a结尾，为空时pRatio须为1.0
	 * @param pRatio 音频合成-视频倍数
	 */
	public static boolean startRecord(String pAudioPath, String pOutputPath, double pRatio) {
		// TextUtils.isEmpty treats both null and "" as empty.
		boolean empty = TextUtils.isEmpty(pOutputPath);
		// A ratio other than 1.0 needs an output file, so ("a.aac", "", 1.5) returns false before
		// anything starts.
		if (pRatio != 1.0 && empty)
			return false;
		// The suffix test is case-sensitive and has no dot. So "clip.mp4" and "clip.m4a" pass,
		// "clip.MP4" and "clip.mov" are rejected, and any name ending in those three letters
		// passes.
		if (!empty && !pOutputPath.endsWith("mp4") && !pOutputPath.endsWith("m4a"))
			return false;
		RecorderManager.getInstance().startRecording(pAudioPath, null, null, pOutputPath, pRatio);
		// true only means the arguments passed the checks above; the outcome of startRecording is
		// not reported here.
		return true;
	}

	/**
	 * 停止录制
	 *
	 */
	public static void stopRecord() {
		RecorderManager.getInstance().stopRecording();
	}

	/**
	 * 继续录制
	 *
	 */
	public static int onContinueRecord() {
		return RecorderManager.getInstance().getDuration();
	}
	
	/**
	 * 暂停录制
	 *
	 */
	public static int onPauseRecord() {
		return RecorderManager.getInstance().pauseRecord();
	}

	/**
	 * 混音/混屏
	 *
	 * @param pEnable
	 */
	public static void enableMixAudio(boolean pEnable) {
		// The mix switch is stored through the manager's zoom-enabled setting, and
		// isEnableMixAudio reads it back through isZoomEnabled, so the two stay paired.
		RecorderManager.getInstance().setZoomEnabled(pEnable);
	}

	/**
	 * 混屏
	 *
	 * @param pEnable
	 */
	public static boolean enableMixEncode(boolean pEnable) {
		return RecorderManager.getInstance().enableMixEncode(pEnable);
	}

	/**
	 * 是否允许混音/混屏
	 *
	 */
	public static boolean isEnableMixAudio() {
		return RecorderManager.getInstance().isZoomEnabled();
	}

	/**
	 * 设置混音比例
	 *
	 * @param pFactor
	 */
	public static void setMixFactor(int pFactor) {
		// The mix factor round-trips through setZoomLevel and getZoomLevel.
		RecorderManager.getInstance().setZoomLevel(pFactor);
	}

	/**
	 * 获取混音比例
	 *
	 */
	public static int getMixFactor() {
		return RecorderManager.getInstance().getZoomLevel();
	}

	/**
	 * 滤镜水平
	 *
	 */
	public static void setLookupFilter(String pFilterName, String pFamilyName,
									   double pFilterLevel) {
		// Unlike the two-string setColorEffect, these names are passed on as strings without
		// parsing.
		RecorderManager.getInstance().queueEventStr(pFilterName, pFamilyName, pFilterLevel);
	}

	/**
	 * 设置lookup滤镜
	 *
	 * @param pFilterPath
	 */
	public static void setLookFilter(String pFilterPath) {
		RecorderManager.getInstance().setFilterName(pFilterPath);
	}

	/**
	 * 设置滤镜程度
	 *
	 * @param pValue
	 */
	public static void setFilterValue(float pValue) {
		// Filter strength round-trips through setAudioMixRatio and getAudioMixRatio.
		RecorderManager.getInstance().setAudioMixRatio(pValue);
	}

	/**
	 * 获取滤镜程度
	 *
	 */
	public static float getFilterValue() {
		return RecorderManager.getInstance().getAudioMixRatio();
	}

	/**
	 * 获取模糊度
	 *
	 */
	public static float getBlur() {
		return RecorderManager.getInstance().getSmoothRatio();
	}

	/**
	 * 设置模糊度
	 *
	 */

	public static void setBlur(float pBlurVal) {
		// Blur is set with setSmoothLevel, and getBlur reads it back through getSmoothRatio.
		RecorderManager.getInstance().setSmoothLevel(pBlurVal);
	}

	/**
	 * 是否支持美颜
	 *
	 * @return true 支持 false不支持
	 */
	public static boolean isSupportBeautify() {
		return RecorderManager.getInstance().isTextureBackend();
	}

	/**
	 * 设置水印
	 *
	 */
	public static void registerOSD(OSDBuilder pOsd) {
		// registerOSD stores a builder instance and registerOSDBuilder stores a class;
		// isRegistedOsd reports through hasOsdSource.
		RecorderManager.getInstance().setOsdBuilder(pOsd);
	}

	/**
	 * 是否已注册水印
	 */
	public static boolean isRegistedOsd() {
		return RecorderManager.getInstance().hasOsdSource();
	}

	/**
	 * 设置水印
	 *
	 */
	public static void registerOSDBuilder(Class<?> paramClass) {
		RecorderManager.getInstance().setOsdClass(paramClass);
	}

	public static boolean isOsded() {
		return RecorderManager.getInstance().isRenderReady();
	}

	/**
	 * 是否预览中
	 * 
	 */
	public static boolean isPreparing() {
		return RecorderManager.getInstance().isLiveActive();
	}

	/**
	 * 是否录制中
	 * 
	 */
	public static boolean isRecording() {
		return RecorderManager.getInstance().isRecording();
	}

	/**
	 * 是否暂停中
	 * 
	 */
	public static boolean isPausing() {
		return  RecorderManager.getInstance().isBackendActive();
	}

	/**
	 * 截图
	 * @param pIsWithOSD
	 *            是否包含水印
	 * @param pOutputPath
	 *            导出路径
	 *            
	 * @param mWidth
	 *            导出宽度
	 * @param height
	 *            导出高度
	 * @param pSaveNumber
	 *            保存的张数
	 */
	public static void screenshot(boolean pIsWithOSD, String pOutputPath,
								  int mWidth, int height, int pSaveNumber) {
		// All five arguments go unchanged to takeShot; the size and count are not checked here.
		RecorderManager.getInstance().takeShot(pIsWithOSD, pOutputPath, mWidth, height, pSaveNumber);
	}

	/**
	 * 监听摄像头数据
	 *
	 */
	public static void setPreviewCallBack(IRecorderPreivewCallBack pCallBack) {
		RecorderManager.getInstance().setPreviewCallback(pCallBack);
	}

	/**
	 * 设置自定义数据源并准备
	 *
	 */

	public static IRecorderSourceCustom setCustomSourceAndPrepare(
			Context pContext) {

		return RecorderManager.getInstance().getRecorderSource(pContext);

	}

	/**
	 * 设置输出角度
	 * @param i
	 */
	public static void setOrientation(int i) {
		// The angle is passed unchanged, with no range enforced here.
		RecorderManager.getInstance().setOrientation(i);
	}

	public static void setCameraZoomHandler(ICameraZoomHandler handler) {
		RecorderManager.getInstance().setZoomHandler(handler);
	}

	public static void UnnableOrientation() {
		// Calls setModernBackend(false); no method here sets it back to true.
		RecorderManager.getInstance().setModernBackend(false);
	}

    public static int apiIsRDEncyptVideo(String videoPath) {
        return RecorderManager.getInstance().isEncryptedVideo(videoPath);
    }

    public static int apiRDVideoEncypt(String videoPath) {
        return RecorderManager.getInstance().encryptVideo(videoPath);
    }

    public static void setTextureCallBack(IRecorderTextureCallBack pCallBack) {
        RecorderManager.getInstance().setTextureCallback(pCallBack);
    }

    public static void enableFaceU(boolean isOpen) {
        RecorderManager.getInstance().enableFaceU(isOpen);
    }
    public static boolean isSupportFaceU() {
        return RecorderManager.getInstance().isSupportFaceU();
    }


		public static void unRegisterReceiver() {
			RecorderManager.getInstance().unregisterPushReceiver();
	}

	/**
	 * 自己决定释放
	 *
	 * @param pContext
	 */
	@Deprecated
	public static void onExit(Context pContext) {
		// Ignores pContext and does the same release as onDestory.
		RecorderManager.getInstance().release();
	}

	/**
	 * 销毁
	 *
	 */
	public static void onDestory() {
		RecorderManager.getInstance().release();
	}

	/**
	 * 设置可用音频过滤
	 */
	public static void setAudioFilter(AudioFilter audioFilter) {
		// A null filter is dropped here and the manager is not called.
		if (audioFilter != null){
			RecorderManager.getInstance().setAudioFilter(audioFilter);
		}
	}

	/**
	 * 设置降噪等级
	 *
	 * @param audioNSLevel 降噪等级
	 *                      [0,getAudioNsMaxLevel]
	 * @return 成功：true；失败：false
	 */
	public static boolean setAudioNsLevel(int audioNSLevel) {
		// Short-circuits, so outside 0 to getAudioNsMaxLevel() it returns false without calling
		// the manager. For example, 4 or -1 give false, while 2 returns whatever the manager's
		// setAudioNsLevel reports.
		return audioNSLevel >= 0 && audioNSLevel <= getAudioNsMaxLevel() && RecorderManager.getInstance().setAudioNsLevel(audioNSLevel);
	}

	/**
	 * 获取降噪等级最大值
	 * @return 最大降噪等级
	 */
	public static int getAudioNsMaxLevel() {
		// This fixed upper bound is used by the range check in setAudioNsLevel, so the valid
		// levels are 0, 1, 2 and 3.
		return 3;
	}
}

/*
 * Builds a playable fragment timeline from a template's layers and the scene media. prepare starts
 * an asynchronous load of the current theme's fragment folder and passes the result to
 * LoadCallback. buildTimeline, called directly or through prepareAll, then fills one
 * FragmentTimeLine: it flattens the scene media into mediaObjects, records the layer refIds in
 * refIds, and adds a media group for each visual layer. It then installs a Lottie image delegate
 * and registers media and overlay clip entries before calling end(). mediaObjects and refIds are
 * instance state rebuilt on every buildTimeline call, so refId lookups match only the timeline
 * built last.
 */
package com.alvaza.utils.p028do;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alvaza.AlvaZa;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.internal.LayerInfoImpl;
import com.alvaza.models.internal.FragmentInfoImpl;
import com.alvaza.models.internal.FragmentTimeLine;
import com.alvaza.models.theme.ThemeInfo;
import com.alvaza.utils.AEFragmentUtils;
import com.alvaza.utils.MiscUtils;
import com.alvaza.utils.helper.MediaObjectHelper;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AEFragmentTimelineBuilder {
  public String TAG = "ApplyLottieHandler";
  /**
   * Set by prepare. buildTimeline flattens each scene's media, in order, into mediaObjects; null
   * means there is no scene media at all.
   */
  public List<Scene> scenes;

  /**
   * Theme resolved in prepare. It supplies the frame rate, the folder path (its title) and the
   * image paths searched for audio layers.
   */
  public ThemeInfo currentMV;
  /**
   * Distinct non-empty layer refIds in first-seen clip order. Position i pairs with position i of
   * mediaObjects in findMediaObjectByRefId.
   */
  public List<String> refIds;
  public List<MediaObject> mediaObjects;

  /**
   * When set, layer ranges are copied onto scene 0's media, speed scaling is skipped, and the
   * Lottie delegate never supplies media pictures. releaseAll resets it.
   */
  public boolean timelineFromScenes = false;
  /**
   * When set, each group runs from 0 to the media's trim end, capped by the timeline's total
   * duration, instead of the layer's own start and end.
   */
  public boolean useTrimRange = false;

  public AEFragmentTimelineBuilder() {
    refIds = new ArrayList<>();
  }

  /**
   * Falls back to 30 when prepare found no theme.
   */
  public int getFrameRate() {
    return currentMV != null ? currentMV.getFrameRate() : 30;
  }

  public void setUseTrimRange(boolean useTrimRange) {
    this.useTrimRange = useTrimRange;
  }

  public void setTimelineFromScenes(boolean timelineFromScenes) {
    this.timelineFromScenes = timelineFromScenes;
  }

  /**
   * "Zishuo" (talking-words) templates: the fragments run to their own end past the project.
   */
  public boolean zishuo;
  public boolean videoAnimation;

  public boolean isZishuo() {
    return zishuo;
  }

  public void setZishuo(boolean zishuo) {
    this.zishuo = zishuo;
  }

  public void setVideoAnimation(boolean videoAnimation) {
    this.videoAnimation = videoAnimation;
  }

  public boolean isUseTrimRange() {
    return useTrimRange;
  }

  /**
   * Returns true when nothing asynchronous was started: no theme, an empty title, no callback, a
   * missing folder, or an InvalidArgumentException from the loader. Returns false once the load is
   * under way; the callback then receives the loaded info, or null on failure. The theme's title
   * serves as the folder path.
   */
  public boolean prepare(Context context, int theme, List<Scene> scenes, LoadCallback callback) {
    currentMV = AlvaZa.getCurrentMV(theme);
    this.scenes = scenes;
    String folder = currentMV != null ? currentMV.getTitle() : null;
    if (TextUtils.isEmpty(folder) || callback == null || !FileUtils.isExist(folder)) {
      return true;
    }

    try {
      AEFragmentUtils.load(folder, new AEFragmentUtils.AEFragmentListener() {
        @Override
        public void onLoadComplete(AEFragmentInfo info1) {
          callback.onLoaded((FragmentInfoImpl) info1);
        }

        @Override
        public void onLoadFailed(int errorCode, String msg) {
          callback.onLoaded(null);
        }
      });
      return false;
    } catch (InvalidArgumentException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * Releases each timeline, then clears timelineFromScenes so the next build starts in the default
   * mode.
   */
  public void releaseAll(List<FragmentTimeLine> timeLines) {
    for (FragmentTimeLine timeLine : timeLines) {
      timeLine.release();
    }
    timelineFromScenes = false;
  }

  /**
   * Every timeline gets the same zOrder, written after its build.
   */
  public void prepareAll(Context context, List<FragmentTimeLine> timeLines, int zOrder, boolean useWithTimeline) {
    for (FragmentTimeLine timeLine : timeLines) {
      buildTimeline(context, timeLine, useWithTimeline);
      timeLine.info.zOrder = zOrder;
    }
  }

  /**
   * Null entries are skipped.
   */
  public void finishAll(List<FragmentTimeLine> timeLines) {
    for (FragmentTimeLine timeline : timeLines) {
      if (timeline != null)
        timeline.finish();
    }
  }

  /**
   * Maps a refId to scene media by position: the index of refId in refIds selects the same index
   * in mediaObjects. With refIds [a, b] and three media, b returns the second media. An unknown
   * refId, or one whose index lies past the shorter list, returns null.
   */
  private MediaObject findMediaObjectByRefId(String refId, List<LayerInfoImpl> clips) {
    int index = -1;
    for (int i = 0, len = Math.min(mediaObjects.size(), refIds.size()); i < len; i++) {
      if (refId.equals(refIds.get(i))) {
        index = i;
        break;
      }
    }

    return (index != -1 && mediaObjects.size() > index) ? mediaObjects.get(index) : null;
  }

  /**
   * Searches only layers with the given refId. The layer name up to its first dot is the key, so a
   * layer named img_3.png gives img_3, and the first theme image path containing that key wins.
   * Returns null when there is no theme or no image paths.
   */
  private String findPathByRefId(String refId, List<LayerInfoImpl> fragmentClips) {
    for (LayerInfoImpl info : fragmentClips) {
      if (info.getRefId().equals(refId) && currentMV != null && currentMV.getImagePaths() != null) {
        String keyWord = info.getName().substring(0, info.getName().indexOf("."));
        for (String path : currentMV.getImagePaths()) {
          if (!TextUtils.isEmpty(path) && path.contains(keyWord)) {
            return path;
          }
        }
      }
    }
    return null;
  }

  /**
   * The steps must run in this order. init and classifyLayers supply the clips, and mediaObjects
   * and refIds are rebuilt before any lookup. clearLayers drops earlier groups before new ones are
   * added, and end() runs last inside addClipEntries.
   */
  public void buildTimeline(Context context, FragmentTimeLine fragmentTimeLine, boolean useWithTimeline) {
    fragmentTimeLine.init(context, useWithTimeline);
    fragmentTimeLine.info.classifyLayers();
    List<LayerInfoImpl> clips = fragmentTimeLine.info.getClips();
    List<LayerInfoImpl> audioClips = fragmentTimeLine.info.getAudioClips();
    // The time scale stays 1 unless the use-all-scene branch finds a slower layer that has no
    // media.
    float scaledDuration = 1;
    mediaObjects = new ArrayList<>();
    if (scenes != null) {
      for (int j = 0, size1 = scenes.size(); j < size1; j++) {
        Scene scene = scenes.get(j);
        if (scene != null && scene.getAllMedia() != null) {
          for (int i = 0, size = scene.getAllMedia().size(); i < size; i++) {
            mediaObjects.add(scene.getAllMedia().get(i));
          }
        }
      }
    }
    // refIds persists across builds, so it is cleared before refilling. Duplicate and empty ids
    // are skipped.
    refIds.clear();

    for (int i = 0, size = clips.size(); i < size; i++) {
      LayerInfoImpl clip = clips.get(i);
      if (clip != null) {
        String refId = clip.getRefId();
        if (!TextUtils.isEmpty(refId) && !refIds.contains(refId)) {
          refIds.add(refId);
        }
      }
    }

    fragmentTimeLine.clearLayers();
    boolean isUseAllScene = fragmentTimeLine.info.isUseAllScene();
    // Per-layer mode: each layer supplies its own media object or file path.
    if (!isUseAllScene) {
      // Marks the timeline as visual at the first visual layer that overlaps; one such layer is
      // enough, hence the break.
      for (LayerInfoImpl clip : clips) {
        MediaObject mediaObject = clip.getMediaObject();
        if ((mediaObject != null && isVisualMedia(mediaObject)) || (!TextUtils.isEmpty(clip.getPath()) && findMediaByPath(clip.getPath()))) {
          if (clip.hasOverlap()) {
            fragmentTimeLine.setHasVisual(true);
            break;
          }
        }
      }
      for (LayerInfoImpl clip : clips) {
        if (clip != null) {
          MediaObject mediaObject = clip.getMediaObject();
          // A layer with only a path gets a new MediaObject; if that throws
          // InvalidArgumentException, the object stays null and the layer is skipped. The log line
          // runs for each layer that already has a media object or has no path.
          if (mediaObject == null && !TextUtils.isEmpty(clip.getPath())) {
            try {
              mediaObject = new MediaObject(clip.getPath());
            } catch (InvalidArgumentException e) {
            }
          } else {
            LogUtil.i(TAG, "prepareAEFragTimeLineInfo:  isUseAllScene:" + isUseAllScene + " , no data , refId:" + clip.getRefId());
          }
          if (mediaObject != null) {
            // Only visual media get a group; all layers still get clip entries later in
            // addClipEntries.
            if (isVisualMedia(mediaObject)) {
              addGroup(fragmentTimeLine, clip, mediaObject);
            }
          }
        }
      }
    } else {
      // Use-all-scene mode: the i-th scene media fills the i-th layer.
      int timelineSize = mediaObjects.size();
      if (timelineFromScenes) {
        // Precondition: clips holds at least as many entries as scene 0 has media, since each
        // index is read directly.
        for (int i = 0; i < scenes.get(0).getAllMedia().size(); i++) {
          LayerInfoImpl clip = clips.get(i);
          scenes.get(0).getAllMedia().get(i).setTimelineRange(clip.getStartTime(), clip.getEndTime());
        }
      }
      int clipSize = clips.size();
      // With fewer media than layers, the speed of the first layer without media becomes the time
      // scale. This applies only if the speed lies strictly between 0 and 1 and the timeline is
      // neither from scenes nor fixed length. With 3 media, 5 layers and layers[3] at speed 0.6,
      // the scale is 0.6; a speed of 0 or 1 leaves it at 1.
      if (timelineSize < clipSize) {
        LayerInfoImpl minSpeedClip = clips.get(timelineSize);
        float min = minSpeedClip.getSpeed();
        if (!(min <= 0) && !(min >= 1) && !timelineFromScenes && !fragmentTimeLine.fixedLength) { // adjust speed
          scaledDuration = min;
        }
      }
      // Pairs only up to the shorter list, so surplus media or layers get no group.
      int min = Math.min(mediaObjects.size(), clips.size());
      for (int i = 0; i < min; i++) {
        if (isVisualMedia(mediaObjects.get(i))) {
          LayerInfoImpl currentClip = clips.get(i);
          if (currentClip.hasOverlap()) {
            fragmentTimeLine.setHasVisual(true);
            break;
          }
        }
      }

      for (int i = 0; i < min; i++) {
        MediaObject mediaObject = mediaObjects.get(i);
        if (isVisualMedia(mediaObject)) {
          LayerInfoImpl currentClip = clips.get(i);
          addGroup(fragmentTimeLine, currentClip, mediaObject);
        }
      }
      fragmentTimeLine.setTimeScale(scaledDuration);
    }
    // The delegate reads the media and overlay clip lists only at fetch time, so it can be
    // installed before addClipEntries fills them.
    attachLottieCallback(fragmentTimeLine);
    addClipEntries(isUseAllScene, fragmentTimeLine, audioClips, clips);
  }

  /**
   * Builds one group tagged with the layer's refId and adds one child per timeline entry of the
   * layer, all showing the same media. More than one entry turns on non-default output and merged
   * media loading.
   */
  private void addGroup(FragmentTimeLine fragmentTimeLine, LayerInfoImpl fragmentClipInfo, MediaObject mediaObject) {
    MGroup mediaGroup = new MGroup();
    List<AEFragmentInfo.TimeLine> infoFrames = fragmentClipInfo.getTimeLine();
    float startTime = fragmentClipInfo.getStartTime();
    float endTime = fragmentClipInfo.getEndTime();
    mediaGroup.setTag(fragmentClipInfo.getRefId());
    if (infoFrames.size() > 1) {
      mediaGroup.enableNoneDefaultOutput(true);
      mediaGroup.enableMergeMediaLoad(true);
    }

    if (useTrimRange) {
      mediaGroup.setTimelineRange(MiscUtils.s2ms(0), MiscUtils.s2ms(Math.min(mediaObject.getTrimEnd(), fragmentTimeLine.getTotalDuration())));
    } else {
      mediaGroup.setTimelineRange(MiscUtils.s2ms(startTime), MiscUtils.s2ms(endTime));
    }

    int size1 = infoFrames.size();
    for (int j = 0; j < size1; j++) {
      AEFragmentInfo.TimeLine frameInfo = infoFrames.get(j);
      ImageObject clip;
      // Video and image children take the same path, duration and size; only videos get decoder,
      // mute and dubbing settings.
      clip = (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) ? new VideoObject(mediaObject.getMediaPath(),
              MiscUtils.s2ms(mediaObject.getIntrinsicDuration()),
              mediaObject.getWidthInternal(), mediaObject.getHeightInternal(), false)
              : new ImageObject(mediaObject.getMediaPath(),
              MiscUtils.s2ms(mediaObject.getIntrinsicDuration()),
              mediaObject.getWidthInternal(), mediaObject.getHeightInternal());
      if (clip instanceof VideoObject) {
        ((VideoObject) clip).enableForceSW(
                AlvaZa.isForceSWDecoder());
      }
      // The trim window is used only when it is non-empty. A trim of 2 to 2 falls back to 0
      // through the full intrinsic duration.
      if (mediaObject.getTrimStart() < mediaObject.getTrimEnd()) {
        clip.setTimeRange(MiscUtils.s2ms(mediaObject.getTrimStart()), MiscUtils.s2ms(mediaObject.getTrimEnd()));
      } else {
        clip.setTimeRange(0, MiscUtils.s2ms(mediaObject.getIntrinsicDuration()));
      }
      clip.setAngle(mediaObject.getAngleInternal());
      MediaObjectHelper.applyFilters(clip, mediaObject, 0f);
      MediaObjectConverter.applyFlip(clip, mediaObject);
      clip.setLayoutMode(M.MEDIA_LAYOUT_MODE_NONE);
      // A non-empty crop on the media is truncated to whole pixels. Otherwise a crop is computed
      // from the layer's aspect ratio and the media size.
      if (mediaObject.getClipRectF() != null && !mediaObject.getClipRectF().isEmpty()) {
        RectF clipFRect = mediaObject.getClipRectF();
        Rect clipRect = new Rect((int) clipFRect.left, (int) clipFRect.top, (int) clipFRect.right, (int) clipFRect.bottom);
        clip.setClipRectangle(clipRect, clipRect);
      } else {
        Rect clipRectangle = new Rect();
        MiscUtils.fixClipRect(fragmentClipInfo.getAspectRatio(),
                mediaObject.getWidth(), mediaObject.getHeight(), clipRectangle);
        clip.setClipRectangle(clipRectangle, clipRectangle);
      }
      // Child timing is relative to the layer start: a layer starting at 2 s with an entry from
      // 2.5 s to 4 s gives 0.5 s to 2 s before s2ms.
      int fromTime = MiscUtils.s2ms(frameInfo.getStartTime() - startTime);
      int endTimeMs = MiscUtils.s2ms(frameInfo.getEndTime() - startTime);
      clip.setTimelineRange(fromTime, endTimeMs);
      SubtitleUtils.applyAspect(clip, mediaObject, fragmentClipInfo.getAspectRatio());
      clip.enableRepeat(true);
      // The video's own sound is muted. When the timeline is not selected and the media is not
      // muted, that sound is added as a separate dubbing audio track.
      if (clip instanceof VideoObject) {
        ((VideoObject) clip).setAudioMute(true);

        if (!fragmentTimeLine.isSelected() && !mediaObject.isAudioMute()) {
          M mediaObject2 = EnhanceVideoEditor.createMediaObject(null, clip.getMediaFilePath(), true);
          if (mediaObject2 instanceof AudioObject) {
            AudioObject audio = (AudioObject) mediaObject2;
            int trimStart = MiscUtils.s2ms(mediaObject.getTrimStart());
            audio.setTimeRange(clip.getTimelineFrom() + trimStart, clip.getTimeEnd());
            float intrinsicDuration = mediaObject.getIntrinsicDuration();
            // Unlike the picture, the audio uses absolute entry times, capped by the media length:
            // an entry from 1 s to 5 s with 3 s of media runs from 1 s to 4 s.
            int accumulatedStart = MiscUtils.s2ms(frameInfo.getStartTime());
            int accumulatedEnd = MiscUtils.s2ms(Math.min(frameInfo.getStartTime() + intrinsicDuration, frameInfo.getEndTime()));
            audio.setTimelineRange(accumulatedStart, accumulatedEnd);
            audio.setAudioType(AudioObject.AUDIO_TYPE_DUBBING);
            audio.setMixFactor(mediaObject.getMixFactor());
            fragmentTimeLine.addAudio(audio);
          }
        }
      }

      mediaGroup.addChild(clip);
    }

    fragmentTimeLine.addGroup(mediaGroup);
  }

  /**
   * True only when the path opens as a MediaObject that is visual; an InvalidArgumentException
   * counts as not visual.
   */
  private boolean findMediaByPath(String currentPath) {
    try {
      return isVisualMedia(new MediaObject(currentPath));
    } catch (InvalidArgumentException e) {
    }
    return false;
  }

  /**
   * Visual means a video, any media with a real filter (see hasNoFilters), or an image flagged as
   * a motion image. A plain image without a filter is not visual.
   */
  private boolean isVisualMedia(MediaObject mediaObject) {
    return (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) || (!hasNoFilters(mediaObject)
            || (mediaObject.isMotionImage() && mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE));
  }


  /**
   * missingData is the full layer list. Each layer becomes a media clip from its media object,
   * else from its path, else, in use-all-scene mode only, from the scene media found by its refId,
   * which may be null. Other layers get no entry. Audio layers become overlay clips spanning 0 to
   * the fragment duration, and end() closes the timeline.
   */
  private void addClipEntries(boolean isUseAllScene, FragmentTimeLine fragmentTimeLine,
                              List<LayerInfoImpl> audioData, List<LayerInfoImpl> missingData) {
    final float videoDuration = fragmentTimeLine.info.getDuration();
    for (int i = 0, size = missingData.size(); i < size; i++) {
      MediaObject mediaObject;
      LayerInfoImpl fragmentClipInfo = missingData.get(i);
      float startTime = fragmentClipInfo.getStartTime();
      float endTime = fragmentClipInfo.getEndTime();
      if (fragmentClipInfo.getMediaObject() != null) {
        mediaObject = fragmentClipInfo.getMediaObject();
        fragmentTimeLine.getMediaClips().add(new TimelineClip(startTime,
                endTime, fragmentClipInfo.getRefId(), mediaObject, fragmentClipInfo));
      } else if (!TextUtils.isEmpty(fragmentClipInfo.getPath())) {
        fragmentTimeLine.getMediaClips().add(new TimelineClip(startTime,
                endTime, fragmentClipInfo.getRefId(), fragmentClipInfo.getPath(), fragmentClipInfo));
      } else if (isUseAllScene) {
        String currentRefId = fragmentClipInfo.getRefId();
        mediaObject = findMediaObjectByRefId(currentRefId, missingData);
        fragmentTimeLine.getMediaClips().add(new TimelineClip(startTime,
                endTime, fragmentClipInfo.getRefId(), mediaObject, fragmentClipInfo));
      }
    }
    // Collections.sort is stable, so clips with equal start times keep their insertion order.
    Collections.sort(fragmentTimeLine.getMediaClips(), new Comparator<TimelineClip>() {

      @Override
      public int compare(TimelineClip o1, TimelineClip o2) {
        return Float.compare(o1.getStartTime(), o2.getStartTime());
      }
    });

    if (null != audioData && audioData.size() > 0) {
      for (int i = 0; i < audioData.size(); i++) {
        LayerInfoImpl audioInfo = audioData.get(i);
        if (audioInfo.getMediaObject() != null) {
          fragmentTimeLine.getOverlayClips().add(new TimelineClip(0, videoDuration,
                  audioInfo.getRefId(), audioInfo.getMediaObject(), audioInfo));
        } else if (!TextUtils.isEmpty(audioInfo.getPath())) {
          fragmentTimeLine.getOverlayClips().add(new TimelineClip(0, videoDuration,
                  audioInfo.getRefId(), audioInfo.getPath(), audioInfo));
        } else {
          String path = findPathByRefId(audioInfo.getRefId(), audioData);
          if (!TextUtils.isEmpty(path)) {
            fragmentTimeLine.getOverlayClips().add(new TimelineClip(0, videoDuration,
                    audioInfo.getRefId(), path, audioInfo));
          }
        }
      }
    }
    fragmentTimeLine.end();

  }

  private void attachLottieCallback(final FragmentTimeLine fragmentTimeline) {
    // Answers Lottie image requests by matching the asset id against each clip's Lottie key in the
    // lists filled by addClipEntries.
    fragmentTimeline.setImageAssetDelegate(new ImageAssetDelegate() {
      /**
       * Cache the failed key to avoid reloading it again
       */
      public ArrayList<String> skippedKeys = new ArrayList<>();

      /**
       * A media clip's picture first, then an overlay clip's, then the template's own image.
       */
      @Override
      public Bitmap fetchBitmap(LottieImageAsset asset) {
        Bitmap bitmap = media(asset);
        return bitmap != null ? bitmap : overlay(asset);
      }

      // Returns null at once in scenes mode, so fetchBitmap goes straight to overlay. Otherwise
      // the first media clip whose key matches supplies a media object, then a path, and finally
      // the template folder is tried.
      public Bitmap media(LottieImageAsset asset) {
        if (timelineFromScenes) {
          return null;
        }
        Bitmap bitmapInfo = null;
        // A key that failed once, keyed by the file name, is not retried until This() clears the
        // list.
        if (skippedKeys.contains(asset.getFileName())) {
          return bitmapInfo;
        }
        MediaObject mediaObject = findMediaObject(fragmentTimeline.getMediaClips(), asset.getId());
        if (null != mediaObject) {
          bitmapInfo = LayerBitmapLoader.load(mediaObject, asset);
        } else {
          String path = findPath(fragmentTimeline.getMediaClips(), asset.getId());
          if (!TextUtils.isEmpty(path)) {
            bitmapInfo = LayerBitmapLoader.load(path, asset);
          } else {
            bitmapInfo = loadFromFolder(asset);
          }
        }
        // Only a failed decode is cached as failed.
        if (bitmapInfo == null) {
          skippedKeys.add(asset.getFileName());
          return null;
        }
        return bitmapInfo;
      }

      // Failures here are not cached, so a failed overlay lookup is retried on every fetch.
      public Bitmap overlay(LottieImageAsset asset) {
        Bitmap bitmapInfo = null;
        String path = findPath(fragmentTimeline.getOverlayClips(), asset.getId());
        if (!TextUtils.isEmpty(path)) {
          bitmapInfo = LayerBitmapLoader.load(path, asset);
        } else {
          bitmapInfo = loadFromFolder(asset);
        }
        return bitmapInfo;
      }

      private Bitmap loadFromFolder(LottieImageAsset asset) {
        Bitmap bitmapInfo = null;
        String folder = fragmentTimeline.getInfo().getFolder();
        // The folder is used only when it starts with "/". The file name is the asset's directory
        // followed by its file name, and any exception yields null.
        if (!TextUtils.isEmpty(folder) && folder.startsWith("/")) {
          try {
            File file = new File(folder, asset.getDirName() + asset.getFileName());
            String path = file.getAbsolutePath();
            if (FileUtils.isExist(path)) {
              bitmapInfo = LayerBitmapLoader.load(path, asset);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        return bitmapInfo;
      }


      // The first match wins; a matching clip without a path yields null, which the callers treat
      // like no match.
      private String findPath(List<TimelineClip> missingData, String id) {
        for (int i = 0, len = missingData.size(); i < len; i++) {
          TimelineClip data = missingData.get(i);
          if (data.getLottieKey().equals(id)) {
            return data.getPath();
          }
        }
        return null;
      }

      // The first match wins even if its media object is null, in which case media falls back to
      // the path lookup.
      private MediaObject findMediaObject(List<TimelineClip> missingData, String id) {
        for (int i = 0, len = missingData.size(); i < len; i++) {
          TimelineClip data = missingData.get(i);
          if (data.getLottieKey().equals(id)) {
            return data.getMediaObject();
          }
        }
        return null;
      }

      public void This() {
        skippedKeys.clear();
      }
    });
  }


  /**
   * Null and empty lists count as no filter, and so does a list whose only filter has id 0.
   */
  private boolean hasNoFilters(MediaObject mediaObject) {
    return mediaObject.getFilterList() == null || mediaObject.getFilterList().size() <= 0 || (mediaObject.getFilterList().size() == 1 && mediaObject.getFilterList().get(0).getId() == 0);
  }


  public interface LoadCallback {
    void onLoaded(FragmentInfoImpl aeFragmentInfo);
  }
}

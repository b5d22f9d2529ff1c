/*
 * Holds a large set of option values as public fields with defaults and lets them be passed
 * between Android components as a Parcelable. writeToParcel writes every field from
 * enableLegacyMode through confirmExit in one fixed sequence. CREATOR.createFromParcel reads them
 * back in that same sequence into a new instance. Booleans travel as single bytes, strings through
 * writeString and readString, and the two RectF fields as nested Parcelables. The fields declared
 * from configured onward are not written at all.
 */
package com.valnotec.master.dialog;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parcel has no field names or markers, only values in order. Adding a field therefore means
 * adding its write and its read at the same position in both methods. A write without a matching
 * read moves every later read onto the wrong data.
 */
public class ConfigData implements Parcelable {
    /**
     * Marked deprecated, yet still written and read near the end of the parcel, so it round-trips
     * like the other fields.
     */
    @Deprecated
    public boolean enableLegacyMode = true;
    /**
     * This default survives only until unparcelling: the copy takes whatever string the sender
     * held, including null.
     */
    public String configUrl = "http://files.example/filemanage2/public/file_en/file/appData";
    /**
     * Starts as null. writeString and readString carry null through, so a copy made before a name
     * is set also has null.
     */
    public String configName = null;
    public boolean enableFilter = false;
    public boolean enableSticker = false;
    public boolean enableText = false;
    public boolean enableMusic = true;
    public boolean enableEffect = true;
    public boolean enableTransition = true;
    public boolean enableSpeed = true;
    public boolean enableCrop = true;
    public boolean enableRotate = true;
    public boolean enableFlip = true;
    public boolean enableVoice = true;
    public boolean enableSubtitle = true;
    public boolean enableBlur = true;
    public boolean enableFade = true;
    public boolean showIntro = true;
    public boolean showTitle = true;
    public boolean showOutro = true;
    public boolean enableZoom = true;
    public boolean enableShadow = true;
    public boolean enableBorder = true;
    public boolean enableGlow = true;
    public boolean enableMask = true;
    public boolean enableFrame = true;
    public boolean enableLogo = true;
    public boolean enableOverlay = true;
    public boolean enableAnimation = true;
    public boolean enableSound = true;
    public boolean enableHint = true;
    public boolean enableStroke = true;
    public int maxWidth = 0;
    public int maxHeight = 0;
    public int minDuration = 0;
    /**
     * repeatCount and quality are the only ints in this group with nonzero defaults (1 and 3).
     * Like the others, they are carried as plain ints, with no range check when writing or
     * reading.
     */
    public int repeatCount = 1;
    public int quality = 3;
    public boolean useHardwareEncoder = true;
    public boolean useSoftwareDecoder = true;
    public boolean debugMode = false;
    public boolean isPremium = false;
    /**
     * Starts as an empty RectF, so a real rectangle is normally written. Unparcelling builds a new
     * RectF for the copy, so it does not share the sender's object.
     */
    public RectF cropRect = new RectF();
    public float scaleFactor = 0.0f;
    public boolean snapToGrid = false;
    public boolean showGuides = false;
    public boolean lockAspect = false;
    public boolean autoSave = false;
    public boolean autoPlay = true;
    public boolean loopPlayback = false;
    public boolean showWatermark = true;
    public boolean hasAudio = false;
    public int thumbWidth = 0;
    public int thumbHeight = 0;
    public int previewWidth = 0;
    public int previewHeight = 0;
    public boolean useCache = false;
    public boolean useProxy = false;
    public boolean allowRetry = false;
    public boolean showProgress = true;
    public boolean vibrate = false;
    public boolean keepScreenOn = true;
    public boolean offlineMode = false;
    public RectF safeArea = new RectF();
    public double volumeLevel = 0.0d;
    public int fontSize = 25;
    public int startPosition = 0;
    public int endPosition = 0;
    public int bitrate = 0;
    public int sampleRate = 0;
    public int channelCount = 0;
    public int retryCount = 0;
    public int timeoutSeconds = 0;
    public boolean compressed = false;
    public float alpha = 0.0f;
    public int layerIndex = 0;
    public boolean visibleOnStart = true;
    public boolean animateTransitions = true;
    public boolean debugLogging = false;
    public boolean trimSilence = false;
    /**
     * Starts as the empty string, but a copy holds null if the sender's title was null.
     */
    public String title = "";
    public boolean showBanner = true;
    public boolean enableCache = true;
    public boolean confirmExit = false;
    /**
     * The read order mirrors writeToParcel field for field. Fields with no matching read or write
     * in the other method are not carried over and keep their field defaults in the new object.
     */
    // Options read by the splash's UI/export configuration and the home screen's camera
    // configuration; like the fields above, only their defaults are used.
    public boolean configured = false;
    public boolean disableWizard = false, disableAutoRepeat = false, disableLocalMusic = false,
            disableAlbumCamera = false, disableMv = false, enableNewApi = false;
    public int videoOrientation = 0, albumMediaType = 2, albumFormat = 0, editMode = 0, maxDuration = 0;
    public boolean cameraEnabled = true, albumEnabled = true, previewEnabled = true;
    public boolean soundtrackEnabled = true, dubbingEnabled = true, specialEffectsEnabled = true,
            clipEditingEnabled = true, imageDurationEnabled = true, editEnabled = true, trimEnabled = true,
            splitEnabled = true, copyEnabled = true, proportionEnabled = true, sortEnabled = true,
            reverseEnabled = true;
    public boolean useCustomServer = false;
    public int mediaSetting = 0, albumOption = 0, editOption = 0;
    public float exportDuration = 0.0f;
    public boolean hideMv = false, hideMusic = false;
    public int cameraUiType = 0, cameraOrientation = 0;
    public boolean enableBeauty = true, enablePlayMusic = true, enableFrontMirror = false, useMultiShoot = false,
            saveToAlbum = true, enableWatermark = false, enableWatermarkEnd = false, enableAntiShake = false;
    /**
     * Neither value is in the parcel, so every unparcelled copy has minRecordTime 0 and
     * maxRecordTime 15, whatever the sender held.
     */
    public int minRecordTime = 0, maxRecordTime = 15;
    public boolean enableAlbum = true;
    public float endWatermarkDuration = 0.0f;
    public boolean enableLocalMusic = true, enableDraft = true;
    public int beautyLevel = 0;
    public boolean enableSoundEffect = true, enableCloudMusic = false;
    /**
     * Also absent from the parcel, so a copy always has the empty string here.
     */
    public String cloudMusicUrl = "";
    /**
     * Must stay public, static, final and named CREATOR so that Parcel can find it when rebuilding
     * a ConfigData.
     */
    public static final Parcelable.Creator<ConfigData> CREATOR = new Parcelable.Creator<ConfigData>() {
        @Override
        public ConfigData createFromParcel(Parcel parcel) {
            // Built with the no-argument constructor Java provides because the class declares no
            // constructor, so every field starts from its initializer before the reads below.
            ConfigData data = new ConfigData();
            // Any nonzero byte reads as true here. With the writer's values, showWatermark false
            // is written as 0 and comes back false.
            data.showWatermark = parcel.readByte() != 0;
            data.hasAudio = parcel.readByte() != 0;
            data.showIntro = parcel.readByte() != 0;
            data.showOutro = parcel.readByte() != 0;
            data.showTitle = parcel.readByte() != 0;
            // The sixth value in the stream, a string read between the showTitle and enableFilter
            // bytes. A written null comes back as null.
            data.configName = parcel.readString();
            data.enableFilter = parcel.readByte() != 0;
            data.enableSticker = parcel.readByte() != 0;
            data.enableText = parcel.readByte() != 0;
            data.enableMusic = parcel.readByte() != 0;
            data.enableEffect = parcel.readByte() != 0;
            data.enableTransition = parcel.readByte() != 0;
            data.enableSpeed = parcel.readByte() != 0;
            data.enableCrop = parcel.readByte() != 0;
            data.enableRotate = parcel.readByte() != 0;
            data.enableFlip = parcel.readByte() != 0;
            data.enableVoice = parcel.readByte() != 0;
            data.enableSubtitle = parcel.readByte() != 0;
            data.enableBlur = parcel.readByte() != 0;
            data.enableZoom = parcel.readByte() != 0;
            data.enableShadow = parcel.readByte() != 0;
            data.enableBorder = parcel.readByte() != 0;
            data.enableGlow = parcel.readByte() != 0;
            data.enableMask = parcel.readByte() != 0;
            data.enableFrame = parcel.readByte() != 0;
            data.enableLogo = parcel.readByte() != 0;
            data.maxWidth = parcel.readInt();
            data.maxHeight = parcel.readInt();
            data.minDuration = parcel.readInt();
            data.repeatCount = parcel.readInt();
            data.quality = parcel.readInt();
            data.useHardwareEncoder = parcel.readByte() != 0;
            data.useSoftwareDecoder = parcel.readByte() != 0;
            data.debugMode = parcel.readByte() != 0;
            data.isPremium = parcel.readByte() != 0;
            // Passing RectF's class loader lets Parcel locate RectF's CREATOR. A null written by
            // writeParcelable is returned here as null.
            data.cropRect = (RectF) parcel.readParcelable(RectF.class.getClassLoader());
            data.scaleFactor = parcel.readFloat();
            data.snapToGrid = parcel.readByte() != 0;
            data.showGuides = parcel.readByte() != 0;
            data.lockAspect = parcel.readByte() != 0;
            data.autoSave = parcel.readByte() != 0;
            data.autoPlay = parcel.readByte() != 0;
            data.loopPlayback = parcel.readByte() != 0;
            data.thumbWidth = parcel.readInt();
            data.thumbHeight = parcel.readInt();
            data.previewWidth = parcel.readInt();
            data.previewHeight = parcel.readInt();
            data.useCache = parcel.readByte() != 0;
            data.useProxy = parcel.readByte() != 0;
            data.allowRetry = parcel.readByte() != 0;
            data.showProgress = parcel.readByte() != 0;
            data.vibrate = parcel.readByte() != 0;
            data.keepScreenOn = parcel.readByte() != 0;
            data.offlineMode = parcel.readByte() != 0;
            // Same nested read as cropRect, at the position where safeArea was written after
            // offlineMode.
            data.safeArea = (RectF) parcel.readParcelable(RectF.class.getClassLoader());
            data.volumeLevel = parcel.readDouble();
            data.startPosition = parcel.readInt();
            data.endPosition = parcel.readInt();
            data.bitrate = parcel.readInt();
            data.sampleRate = parcel.readInt();
            data.channelCount = parcel.readInt();
            data.retryCount = parcel.readInt();
            data.timeoutSeconds = parcel.readInt();
            data.compressed = parcel.readByte() != 0;
            data.alpha = parcel.readFloat();
            // From here, booleans are tested with == 1 instead of != 0. The writer only emits 0 or
            // 1, so both tests agree; a stray byte of 2 would read as true above and false here.
            data.animateTransitions = parcel.readByte() == 1;
            data.debugLogging = parcel.readByte() == 1;
            // A string in the middle of boolean bytes, read at the same point writeToParcel wrote
            // it, between debugLogging and trimSilence.
            data.title = parcel.readString();
            data.trimSilence = parcel.readByte() == 1;
            data.layerIndex = parcel.readInt();
            data.enableCache = parcel.readByte() == 1;
            data.confirmExit = parcel.readByte() == 1;
            data.visibleOnStart = parcel.readByte() == 1;
            data.showBanner = parcel.readByte() == 1;
            data.configUrl = parcel.readString();
            data.enableOverlay = parcel.readByte() == 1;
            data.enableFade = parcel.readByte() == 1;
            data.enableAnimation = parcel.readByte() == 1;
            data.enableSound = parcel.readByte() == 1;
            data.fontSize = parcel.readInt();
            // Read here, after fontSize and before enableHint, though it is the first field
            // declared. Read order follows the writer, not the declarations.
            data.enableLegacyMode = parcel.readByte() == 1;
            data.enableHint = parcel.readByte() == 1;
            data.enableStroke = parcel.readByte() == 1;
            return data;
        }

        @Override
        public ConfigData[] newArray(int i) {
            return new ConfigData[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each boolean becomes exactly 1 or 0, the two values both kinds of test in
        // createFromParcel expect.
        parcel.writeByte((byte) (this.showWatermark ? 1 : 0));
        parcel.writeByte((byte) (this.hasAudio ? 1 : 0));
        parcel.writeByte((byte) (this.showIntro ? 1 : 0));
        parcel.writeByte((byte) (this.showOutro ? 1 : 0));
        parcel.writeByte((byte) (this.showTitle ? 1 : 0));
        // writeString accepts null, which matters because configName defaults to null.
        parcel.writeString(this.configName);
        parcel.writeByte((byte) (this.enableFilter ? 1 : 0));
        parcel.writeByte((byte) (this.enableSticker ? 1 : 0));
        parcel.writeByte((byte) (this.enableText ? 1 : 0));
        parcel.writeByte((byte) (this.enableMusic ? 1 : 0));
        parcel.writeByte((byte) (this.enableEffect ? 1 : 0));
        parcel.writeByte((byte) (this.enableTransition ? 1 : 0));
        parcel.writeByte((byte) (this.enableSpeed ? 1 : 0));
        parcel.writeByte((byte) (this.enableCrop ? 1 : 0));
        parcel.writeByte((byte) (this.enableRotate ? 1 : 0));
        parcel.writeByte((byte) (this.enableFlip ? 1 : 0));
        parcel.writeByte((byte) (this.enableVoice ? 1 : 0));
        parcel.writeByte((byte) (this.enableSubtitle ? 1 : 0));
        parcel.writeByte((byte) (this.enableBlur ? 1 : 0));
        parcel.writeByte((byte) (this.enableZoom ? 1 : 0));
        parcel.writeByte((byte) (this.enableShadow ? 1 : 0));
        parcel.writeByte((byte) (this.enableBorder ? 1 : 0));
        parcel.writeByte((byte) (this.enableGlow ? 1 : 0));
        parcel.writeByte((byte) (this.enableMask ? 1 : 0));
        parcel.writeByte((byte) (this.enableFrame ? 1 : 0));
        parcel.writeByte((byte) (this.enableLogo ? 1 : 0));
        parcel.writeInt(this.maxWidth);
        parcel.writeInt(this.maxHeight);
        parcel.writeInt(this.minDuration);
        parcel.writeInt(this.repeatCount);
        parcel.writeInt(this.quality);
        parcel.writeByte((byte) (this.useHardwareEncoder ? 1 : 0));
        parcel.writeByte((byte) (this.useSoftwareDecoder ? 1 : 0));
        parcel.writeByte((byte) (this.debugMode ? 1 : 0));
        parcel.writeByte((byte) (this.isPremium ? 1 : 0));
        // Written as a nested Parcelable with its class name, which is what readParcelable needs
        // to rebuild it.
        parcel.writeParcelable(this.cropRect, i);
        parcel.writeFloat(this.scaleFactor);
        parcel.writeByte((byte) (this.snapToGrid ? 1 : 0));
        parcel.writeByte((byte) (this.showGuides ? 1 : 0));
        parcel.writeByte((byte) (this.lockAspect ? 1 : 0));
        parcel.writeByte((byte) (this.autoSave ? 1 : 0));
        parcel.writeByte((byte) (this.autoPlay ? 1 : 0));
        parcel.writeByte((byte) (this.loopPlayback ? 1 : 0));
        parcel.writeInt(this.thumbWidth);
        parcel.writeInt(this.thumbHeight);
        parcel.writeInt(this.previewWidth);
        parcel.writeInt(this.previewHeight);
        parcel.writeByte((byte) (this.useCache ? 1 : 0));
        parcel.writeByte((byte) (this.useProxy ? 1 : 0));
        parcel.writeByte((byte) (this.allowRetry ? 1 : 0));
        parcel.writeByte((byte) (this.showProgress ? 1 : 0));
        parcel.writeByte((byte) (this.vibrate ? 1 : 0));
        parcel.writeByte((byte) (this.keepScreenOn ? 1 : 0));
        parcel.writeByte((byte) (this.offlineMode ? 1 : 0));
        parcel.writeParcelable(this.safeArea, i);
        // The only double in the stream, so both sides must use the double form here to keep every
        // later position aligned.
        parcel.writeDouble(this.volumeLevel);
        parcel.writeInt(this.startPosition);
        parcel.writeInt(this.endPosition);
        parcel.writeInt(this.bitrate);
        parcel.writeInt(this.sampleRate);
        parcel.writeInt(this.channelCount);
        parcel.writeInt(this.retryCount);
        parcel.writeInt(this.timeoutSeconds);
        parcel.writeByte((byte) (this.compressed ? 1 : 0));
        parcel.writeFloat(this.alpha);
        parcel.writeByte((byte) (this.animateTransitions ? 1 : 0));
        parcel.writeByte((byte) (this.debugLogging ? 1 : 0));
        parcel.writeString(this.title);
        parcel.writeByte((byte) (this.trimSilence ? 1 : 0));
        parcel.writeInt(this.layerIndex);
        parcel.writeByte((byte) (this.enableCache ? 1 : 0));
        parcel.writeByte((byte) (this.confirmExit ? 1 : 0));
        parcel.writeByte((byte) (this.visibleOnStart ? 1 : 0));
        parcel.writeByte((byte) (this.showBanner ? 1 : 0));
        // configUrl sits after the showBanner byte and before the enableOverlay byte;
        // createFromParcel reads it at that same point.
        parcel.writeString(this.configUrl);
        parcel.writeByte((byte) (this.enableOverlay ? 1 : 0));
        parcel.writeByte((byte) (this.enableFade ? 1 : 0));
        parcel.writeByte((byte) (this.enableAnimation ? 1 : 0));
        parcel.writeByte((byte) (this.enableSound ? 1 : 0));
        parcel.writeInt(this.fontSize);
        parcel.writeByte((byte) (this.enableLegacyMode ? 1 : 0));
        parcel.writeByte((byte) (this.enableHint ? 1 : 0));
        // The final value. A new field added after this write needs its read added after the
        // enableStroke read, just before createFromParcel returns.
        parcel.writeByte((byte) (this.enableStroke ? 1 : 0));
    }
}

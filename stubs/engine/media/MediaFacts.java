// Stand-in for the device's media decoders, which the host lacks: it reads a media file's facts
// (duration, video size, audio format) from the file itself, from MP4/M4A boxes (moov/mvhd,
// trak/tkhd, mdia/hdlr) and MP3 frame headers, and hands them to the host's MediaPlayer,
// MediaMetadataRetriever and VideoView (shadows registered in robolectric.properties). Nothing is
// decoded or shown.
package media;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Map;

public class MediaFacts {
    /** Bit rates (kbit/s) of MPEG-1 layers I-III, then MPEG-2/2.5 layer I and layers II-III. */
    public static final int[][] BITRATES = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    public static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    /** Milliseconds, -1 when the file gives none. */
    public int duration = -1;
    public int width;
    public int height;
    public boolean hasAudio;
    public int sampleRate;
    public int channels;
    public int bitRate;

    /** The facts of a file path, file:, content: or http(s) address; null when it is no MP4 or MP3. */
    public static MediaFacts of(String source) {
        try (InputStream in = open(source)) {
            ByteBuffer data = ByteBuffer.wrap(in.readAllBytes());
            MediaFacts facts = new MediaFacts();
            if (data.remaining() >= 8 && data.getInt(4) == 0x66747970) { // ftyp
                facts.boxes(data, 0, data.limit());
            } else {
                facts.frames(data);
            }
            // Only MP4-family and MP3 files give facts; any other file, or one that fails to read,
            // gives null, so the shadows below keep Robolectric's own defaults.
            return facts.duration >= 0 ? facts : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static InputStream open(String source) throws IOException {
        if (source.startsWith("http:") || source.startsWith("https:")) {
            return new URL(source).openStream();
        }
        if (source.startsWith("content:")) {
            return RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(source));
        }
        return new FileInputStream(source.startsWith("file:") ? Uri.parse(source).getPath() : source);
    }

    public void boxes(ByteBuffer data, int start, int end) {
        for (int at = start; at + 8 <= end; ) {
            long size = data.getInt(at) & 0xffffffffL;
            int type = data.getInt(at + 4);
            int header = 8;
            if (size == 1) {
                size = data.getLong(at + 8);
                header = 16;
            } else if (size == 0) {
                size = end - at;
            }
            if (size < header || at + size > end) {
                return;
            }
            int body = at + header;
            int version = size > header ? data.get(body) : 0;
            if (type == 0x6d6f6f76 || type == 0x7472616b || type == 0x6d646961) { // moov, trak, mdia
                boxes(data, body, (int) (at + size));
            } else if (type == 0x6d766864) { // mvhd
                long timescale = data.getInt(body + (version == 1 ? 20 : 12)) & 0xffffffffL;
                long units = version == 1 ? data.getLong(body + 24) : data.getInt(body + 16) & 0xffffffffL;
                duration = timescale > 0 ? (int) (units * 1000 / timescale) : -1;
            } else if (type == 0x746b6864 && width == 0) { // tkhd: the first track with a size
                int offset = body + (version == 1 ? 88 : 76);
                width = data.getInt(offset) >> 16;
                height = data.getInt(offset + 4) >> 16;
            } else if (type == 0x68646c72 && data.getInt(body + 8) == 0x736f756e) { // hdlr "soun"
                hasAudio = true;
            }
            at += size;
        }
    }

    /** MP3: skips an ID3v2 tag, then adds up the frames' samples. */
    public void frames(ByteBuffer data) {
        int at = 0;
        if (data.remaining() >= 10 && data.get(0) == 'I' && data.get(1) == 'D' && data.get(2) == '3') {
            at = 10 + ((data.get(6) & 0x7f) << 21 | (data.get(7) & 0x7f) << 14 | (data.get(8) & 0x7f) << 7 | data.get(9) & 0x7f);
        }
        long micros = 0;
        int frames = 0;
        while (at + 4 <= data.limit()) {
            int header = data.getInt(at);
            int version = header >> 19 & 3; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
            int layer = 4 - (header >> 17 & 3);
            int bitIndex = header >> 12 & 15;
            int rateIndex = header >> 10 & 3;
            if ((header & 0xffe00000) != 0xffe00000 || version == 1 || layer == 4 || bitIndex == 0 || bitIndex == 15 || rateIndex == 3) {
                break;
            }
            int bits = BITRATES[version == 3 ? layer - 1 : layer == 1 ? 3 : 4][bitIndex] * 1000;
            int rate = SAMPLE_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int padding = header >> 9 & 1;
            int samples = layer == 1 ? 384 : layer == 3 && version != 3 ? 576 : 1152;
            at += layer == 1 ? (12 * bits / rate + padding) * 4 : samples / 8 * bits / rate + padding;
            micros += samples * 1000000L / rate;
            if (frames++ == 0) {
                sampleRate = rate;
                channels = (header >> 6 & 3) == 3 ? 1 : 2;
                bitRate = bits;
            }
        }
        if (frames > 0) {
            duration = (int) (micros / 1000);
            hasAudio = true;
        }
    }

    /** The text MediaMetadataRetriever gives for a key, null where the file has no such fact. */
    public String metadata(int key) {
        boolean video = width > 0 && height > 0;
        switch (key) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return String.valueOf(duration);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return video ? String.valueOf(width) : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return video ? String.valueOf(height) : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                // Rotation is always reported as 0 for a video here, whereas the platform gives
                // the rotation stored in the track's header.
                return video ? "0" : null;
            case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                return video ? "yes" : null;
            case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO:
                return hasAudio ? "yes" : null;
            default:
                return null;
        }
    }

    public static String text(DataSource source) {
        return ReflectionHelpers.getField(source, "dataSource");
    }

    /** MediaPlayer: a source that no test describes gets its duration and video size from the file. */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Override
        public void doSetDataSource(DataSource source) {
            MediaFacts facts = getMediaInfo(source) == null ? of(text(source)) : null;
            if (facts != null) {
                addMediaInfo(source, new MediaInfo(facts.duration, 0));
                ReflectionHelpers.setField(ShadowMediaPlayer.class, this, "videoWidth", facts.width);
                ReflectionHelpers.setField(ShadowMediaPlayer.class, this, "videoHeight", facts.height);
            }
            super.doSetDataSource(source);
        }
    }

    /** MediaMetadataRetriever: a source that no test describes gets its keys from the file. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        public MediaFacts facts;

        @Override
        public void setDataSource(DataSource source) {
            super.setDataSource(source);
            Map<DataSource, ?> given = ReflectionHelpers.getStaticField(ShadowMediaMetadataRetriever.class, "metadata");
            facts = given.containsKey(source) ? null : of(text(source));
        }

        @Implementation
        @Override
        protected String extractMetadata(int key) {
            return facts != null ? facts.metadata(key) : super.extractMetadata(key);
        }
    }

    /** VideoView: plays its path or address through a MediaPlayer, as the platform's does. */
    @Implements(VideoView.class)
    public static class Video extends ShadowVideoView {
        public MediaPlayer player;
        public boolean prepared;
        public MediaPlayer.OnPreparedListener preparedListener;
        public MediaPlayer.OnCompletionListener completionListener;
        public MediaPlayer.OnErrorListener errorListener;

        @Implementation
        @Override
        protected void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
            super.setOnPreparedListener(listener);
            preparedListener = listener;
        }

        @Implementation
        @Override
        protected void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
            super.setOnCompletionListener(listener);
            completionListener = listener;
        }

        @Implementation
        @Override
        protected void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
            super.setOnErrorListener(listener);
            errorListener = listener;
        }

        @Implementation
        @Override
        protected void setVideoPath(String path) {
            super.setVideoPath(path);
            open(path);
        }

        @Implementation
        @Override
        protected void setVideoURI(Uri uri) {
            super.setVideoURI(uri);
            open(uri.toString());
        }

        public void open(String source) {
            release();
            final MediaPlayer opened = new MediaPlayer();
            player = opened;
            opened.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (preparedListener != null) {
                        preparedListener.onPrepared(mp);
                    }
                }
            });
            opened.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (completionListener != null) {
                        completionListener.onCompletion(mp);
                    }
                }
            });
            // The player's own errors never reach errorListener; only a failure to open or prepare
            // does, while the platform's VideoView forwards the player's errors too.
            try {
                opened.setDataSource(source);
                opened.prepareAsync();
            } catch (IOException | RuntimeException e) {
                release();
                // With no error listener nothing is shown, unlike the platform's VideoView, which
                // shows an error dialog.
                if (errorListener != null) {
                    errorListener.onError(opened, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        }

        public void release() {
            if (player != null) {
                player.release();
            }
            player = null;
            prepared = false;
        }

        @Implementation
        @Override
        protected void start() {
            super.start();
            if (prepared) {
                player.start();
            }
        }

        @Implementation
        @Override
        protected void pause() {
            super.pause();
            if (prepared) {
                player.pause();
            }
        }

        @Implementation
        @Override
        protected void stopPlayback() {
            super.stopPlayback();
            release();
        }

        @Implementation
        @Override
        protected void seekTo(int msec) {
            super.seekTo(msec);
            if (prepared) {
                player.seekTo(msec);
            }
        }

        @Implementation
        @Override
        protected boolean isPlaying() {
            return prepared ? player.isPlaying() : super.isPlaying();
        }

        @Implementation
        @Override
        protected int getCurrentPosition() {
            return prepared ? player.getCurrentPosition() : super.getCurrentPosition();
        }

        @Implementation
        @Override
        protected int getDuration() {
            return prepared ? player.getDuration() : super.getDuration();
        }
    }
}

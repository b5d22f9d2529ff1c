// Stand-in for the device's microphone (the host has none): a source for Robolectric's
// AudioRecord shadow that hears a steady tone, delivered as fast as a real microphone would.
package media;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * A 440 Hz tone at 44.1 kHz, mono, 16 bit; each read waits for the time its samples take.
 * install() makes every AudioRecord hear it.
 */
public class Microphone implements ShadowAudioRecord.AudioRecordSource {
    public static final int RATE = 44100;
    public long samples;

    public static void install() {
        ShadowAudioRecord.setSource(new Microphone());
    }

    @Override
    public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        try {
            // Waits even when isBlocking is false, unlike AudioRecord's non-blocking read.
            Thread.sleep(Math.max(1, sizeInShorts * 1000L / RATE));
        } catch (InterruptedException e) {
            return 0;
        }
        for (int i = 0; i < sizeInShorts; i++, samples++) {
            audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * samples / RATE));
        }
        return sizeInShorts;
    }
}

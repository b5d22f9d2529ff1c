package app.editor.media;

import java.util.Locale;

/** Formats a time in milliseconds for the players and timelines: "mm:ss", "h:mm:ss", optional tenths. */
public class TimeFormat {

    private TimeFormat() {
    }

    public static String format(long ms) {
        return format(ms, false, false);
    }

    /**
     * @param showHours  put hours in front ("h:mm:ss") when the time reaches an hour
     * @param showTenths add the tenth of a second (".t")
     */
    public static String format(long ms, boolean showHours, boolean showTenths) {
        // Negative times show as "00:00".
        if (ms < 0) {
            ms = 0;
        }
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        String text;
        if (showHours && hours > 0) {
            text = String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            // Without hours, minutes run past 59: 3,725,000 ms gives "62:05".
            text = String.format(Locale.US, "%02d:%02d", hours * 60 + minutes, seconds);
        }
        if (showTenths) {
            // Tenths are cut off, not rounded: 1,999 ms gives "00:01.9".
            text += "." + (ms % 1000) / 100;
        }
        return text;
    }

    /** A span in seconds with one decimal, e.g. 1500 gives "1.5". */
    public static String formatDelta(int ms) {
        return String.format(Locale.US, "%.1f", ms / 1000f);
    }
}

package lib.util.io.file.comparator;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by their last-modified time, oldest first.
 */
public class FileComparator implements Comparator<File> {

    public static final FileComparator INSTANCE = new FileComparator();

    @Override
    public int compare(File first, File second) {
        // A missing file reports 0 from lastModified, so it sorts first.
        return Long.compare(first.lastModified(), second.lastModified());
    }
}

/*
 * Resolves the storage root and tests whether it can be used. getRootPath prefers customRoot and
 * falls back to the external storage directory plus "/". isStorageReady checks that root,
 * optionally writing a probe file through canWriteDir.
 */
package app.editor.media;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StorageUtils {
    public static String customRoot;
    public static ArrayList<String> storageRoots;

    public static String getRootPath() {
        return TextUtils.isEmpty(customRoot) ? Environment
                .getExternalStorageDirectory().getPath() + "/" : customRoot;
    }

    /**
     * Creates a "17rd" folder under root, writes and deletes an empty ".probe" file in it, then
     * deletes the folder. Returns true only when the probe file could be created.
     */
    public static boolean canWriteDir(String root) {
        String pathFile = root + "/17rd";
        File dir = new File(pathFile);
        if ((dir.isDirectory() || dir.mkdirs())) {
            File temp = new File(pathFile, ".probe");
            try {
                // Remove stale file if any
                if (temp.exists()) {
                    temp.delete();
                }

                // Try to create the file
                if (!temp.createNewFile()) {
                    return false;
                }

                // Remove the file
                temp.delete();

                dir.delete();
            } catch (IOException e) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }


    public static boolean isStorageReady(boolean isWriteable) {
        String root = getRootPath();
        // A custom root is judged by the directory itself, without the external storage state.
        if (root.equals(StorageUtils.customRoot)) {
            if(isWriteable)
                return canWriteDir(root);
            File file = new File(root);
            return file.exists() && file.isDirectory() && file.canWrite();
        }

        final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return isWriteable ? canWriteDir(root) : true;
        } else if (!isWriteable
                && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }
}

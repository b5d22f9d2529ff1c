/*
 * Appends each message to crash.log in the app's storage folder, followed by a blank line.
 */
package app.editor.utils;

import com.valnotec.master.AppImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends crash reports to crash.log in the SDK's storage folder.
 */
public class CrashLog {
    public static void save(String message) throws IOException {
        File file = new File(AppImpl.instance.storagePath, "crash.log");
        // Creates missing parent folders first, because FileWriter cannot create them.
        file.getParentFile().mkdirs();
        // Opening in append mode keeps earlier reports.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(message);
            writer.write("\r\n\r\n");
        }
    }
}

/*
 * Reads a whole input stream into one UTF-8 string, line by line.
 */
package app.editor.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** Reads an HTTP answer body as text (the online music list). */
public class HttpHandler {
    public String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine drops line ends, so each line gets a '\n' back; a non-empty result
                // always ends with one.
                sb.append(line).append('\n');
            }
        } finally {
            // Runs even when reading throws, so the stream is closed either way.
            is.close();
        }
        return sb.toString();
    }
}

/*
 * Copies an input stream either into memory as UTF-8 text or into a file, in 4096-byte chunks.
 * readStream owns its stream and always closes it; writeSDFromInput closes only the file it writes
 * and leaves the input stream to the caller.
 */
package com.syvitia.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reading streams to text and saving them to files.
 */
public class FileHelper {

    /** The whole stream as UTF-8 text; the stream is closed. */
    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        // Decoding only after the last read keeps a multi-byte UTF-8 character that straddles two
        // buffers intact.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Saves the stream as dir/name, making dir if needed; null when it can't be written.
     */
    public static File writeSDFromInput(String dir, String name, InputStream in) {
        File folder = new File(dir);
        // An existing directory skips mkdirs; a path that exists as a plain file fails both tests
        // and gives null.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            // Removes the partly written file, so a failed copy leaves nothing behind under that
            // name.
            file.delete();
            return null;
        }
    }
}

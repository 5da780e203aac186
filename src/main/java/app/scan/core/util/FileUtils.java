/*
 * Reads the init file either from the app's assets or from the file system, chosen by the asset
 * prefix. It keeps the server copy under a fixed name in the app's private files directory. exists
 * and readText share that path rule. readText and writeText catch IO errors and report them as ""
 * and false instead of throwing.
 */
package app.scan.core.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the init file and keeps the copy last fetched from the server. A path that starts with
 * {@value #ASSET_PREFIX} names a file in the app's assets, any other path a file on disk.
 */
public class FileUtils {

    public static final String ASSET_PREFIX = "file:///android_asset/";

    private static final String LOCAL_FILE_NAME = "qn_init_file.qn";

    private FileUtils() {
    }

    /**
     * @return where the file fetched from the server is kept
     */
    public static String getLocalFilePath(Context context) {
        return new File(context.getFilesDir(), LOCAL_FILE_NAME).getAbsolutePath();
    }

    /**
     * The server copy is written only after a successful request, so its presence means one
     * succeeded before.
     */
    public static boolean hasPreviousSuccess(Context context) {
        File file = new File(getLocalFilePath(context));
        // A zero-length file does not count as a previous success, for example one left empty by a
        // write that failed after the file was opened.
        return file.isFile() && file.length() > 0;
    }

    public static boolean exists(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        if (path.startsWith(ASSET_PREFIX)) {
            // The asset can only be tested by opening it; try-with-resources closes the stream at
            // once.
            try (InputStream ignored = context.getAssets().open(path.substring(ASSET_PREFIX.length()))) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        // Only a regular file counts, so a directory at the path gives false.
        return new File(path).isFile();
    }

    /**
     * @return the file's text (UTF-8), or "" when it cannot be read
     */
    public static String readText(Context context, String path) {
        // path must not be null here, because startsWith is called on it directly.
        try (InputStream in = path.startsWith(ASSET_PREFIX)
                ? context.getAssets().open(path.substring(ASSET_PREFIX.length()))
                : new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads 4096 bytes at a time until read returns -1, so the whole file ends up in
            // memory.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding only after every byte is collected keeps intact any multi-byte UTF-8
            // character split across chunks.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Replaces the local server copy with text.
     *
     * @return whether the text was written
     */
    public static boolean writeText(Context context, String text) {
        if (text == null) {
            return false;
        }
        // FileOutputStream truncates the existing copy when it opens, so a failed write can leave
        // the file empty or partial.
        try (OutputStream out = new FileOutputStream(getLocalFilePath(context))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
